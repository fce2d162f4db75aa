/*
 * Reads the favorites rows stored for one user name and returns them as an array.
 */
package com.drasalor.lago.lfc.suppliers.favorites;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.FadData;

import java.util.List;

public final class FavoritesLoader {

	private SQLAccess acc;
	
	private static final String sqlGetAll = "SELECT %A FROM fad WHERE fadbnunamc = :1";
	
	public FavoritesLoader(SQLAccess acc){
		this.acc = acc;
	}
	
	public FadData[] getFavorites(String userName) throws ComoException {
		List result = null;
		Query query = null;
			
			query = new Query(sqlGetAll, FadData.class, acc);
			// Bind index 0 fills the :1 placeholder, so only rows whose fadbnunamc equals userName
			// are selected.
			query.bind(0, userName);
		
		// An empty result gives a zero-length array, not null.
		result = query.list();
		return (FadData[]) result.toArray(new FadData[result.size()]);
	}
	
}
