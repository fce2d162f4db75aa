/*
 * Writes each given section back with DataHandler.updRow, in array order.
 */
package com.drasalor.lago.lfc.section;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.StrData;

public class SectionUpdater {

	private SQLAccess	sqlAcc;

	public SectionUpdater(SQLAccess sqlAcc) {
		this.sqlAcc	= sqlAcc;
	}

	public void update(StrData[] sections) throws ComoException {

		// No transaction is opened here. If one update throws, the loop stops and later sections
		// are not written.
		for (int i = 0; i < sections.length; i++) {
			DataHandler.updRow(sections[i], sqlAcc);
		}

	}

}
