package com.drasalor.common.tools.database;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * A transaction on a cursor that only begins, commits and rolls back when no outer transaction is running.
 */
public class CMTransaction {

	private final SQLAccess sqlAcc;
	private boolean started;

	public CMTransaction(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public void beginWork() throws ComoException {
		if (!sqlAcc.isInTransaction()) {
			sqlAcc.beginWork();
			started = true;
		}
	}

	public void commit() throws ComoException {
		if (started) {
			started = false;
			sqlAcc.commit();
		}
	}

	public void rollBack() throws ComoException {
		if (started) {
			started = false;
			sqlAcc.rollBack();
		}
	}

	public boolean isStarted() {
		return started;
	}
}
