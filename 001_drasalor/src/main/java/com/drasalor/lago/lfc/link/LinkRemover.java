/*
 * Deletes one link row, identified by its key object, through the SQL access object given at
 * construction; the access object and the key are each checked against null before use.
 */
package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.LnkKeyObj;

public class LinkRemover {

	private SQLAccess sqlAcc;

	public LinkRemover(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	public void delete(LnkKeyObj lnkKey) throws ComoException {
		SafeGuard.notNull(lnkKey, "Link key is missing");
		DataHandler.delRow(lnkKey, sqlAcc);
	}
}
