/*
 * Inserts a prepared tsj job row after stamping its creation date from the database clock, and
 * exposes that clock to callers of the interface.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TsjData;

import java.util.Date;

public class TransferServerJobDataHandler implements ITransferServerJobDataHandler {

	private final SQLAccess sqlAcc;

	public TransferServerJobDataHandler(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	@Override
	public void createJob(TsjData tsjRow) throws ComoException {
		// Any creation date the caller set is overwritten before insertion.
		tsjRow.setTsjcred(sqlAcc.getCurrentDate());
		DataHandler.insRow(tsjRow, sqlAcc, true);
	}

	@Override
	public Date getCurrentDate() throws ComoException {
		return sqlAcc.getCurrentDate();
	}

}
