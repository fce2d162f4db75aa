/*
 * Looks up the KomData component rows whose komprokeyi column matches a given key, running one
 * bound query through the SQLAccess handed in at construction.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KomData;

import java.util.List;

public class MediaAssignmentDataProvider implements IMediaAssignmentDataProvider
{
	private SQLAccess sqlAcc;
	
	public MediaAssignmentDataProvider(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	@Override
	public List<KomData> getComponents(int elementBaseKey) throws ComoException {
		final Query<KomData> query = new Query<KomData>("SELECT %A FROM %T WHERE komprokeyi = : 1", KomData.class, sqlAcc);
		// Binding is zero-based, so index 0 fills the statement's first placeholder.
		query.bind(0, elementBaseKey);
		return query.list();
	}

}
