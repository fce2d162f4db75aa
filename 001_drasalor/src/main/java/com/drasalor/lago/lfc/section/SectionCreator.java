/*
 * Inserts a section row through DataHandler and returns the same StrData instance that was passed
 * in.
 */
package com.drasalor.lago.lfc.section;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StrData;

public class SectionCreator  {

	private SQLAccess sqlAcc;

	public SectionCreator(SQLAccess sqlAcc) {
		this.sqlAcc	= sqlAcc;
	}
	
	public StrData add(StrData section) throws ComoException {
		// The key is cleared to 0 before the insert, so any key the caller set is discarded.
		section.setStrkeyi(0);
		DataHandler.insRow(section, sqlAcc, true);
		return section;
	}

}
