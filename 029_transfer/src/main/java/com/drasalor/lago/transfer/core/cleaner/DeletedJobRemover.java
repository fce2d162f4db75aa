/*
 * Erases each job whose status is DELETED and whose server name is this server's, empty or NULL.
 * The jobs are erased through a job eraser that works on a second cursor and on an LFS client set
 * up from the configured URL and credentials.
 */
package com.drasalor.lago.transfer.core.cleaner;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobEraser;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.core.config.LfsSettings;

public class DeletedJobRemover implements OperativeCleaner {
	@Override
	public void clean(SQLAccess sqlAcc, TSContext context) throws ComoException {
		// The eraser gets its own cursor so its work stays apart from sqlAcc, which holds the open
		// result set during the loop; only this cursor is closed here, because the caller owns
		// sqlAcc.
		SQLAccess delAcc = sqlAcc.getDb().getCursor();
		try {
			LFSClient lfsClient = new LFSClient();
			LfsSettings lfsSettings = context.getSettings().getLfsSettings();
			lfsClient.setServlet(lfsSettings.getLfsUrl(), lfsSettings.getLfsUsername(), lfsSettings.getLfsPassword());
			TransferServerJobEraser eraser = new TransferServerJobEraser(delAcc, lfsClient);

			TsjData tsjData = new TsjData();
			// A job with an empty or NULL server name counts as unassigned and is erased by
			// whichever server runs this.
			sqlAcc.compile(DataHandler.parseSQL(tsjData, "SELECT %A FROM tsj WHERE tsjstas = :1 AND ( tsjjdnc = :2 OR tsjjdnc = '' OR tsjjdnc IS NULL )", null, null, false));
			sqlAcc.bind(0, TransferServerJobStatusEnum.DELETED.value);
			sqlAcc.bind(1, context.getSettings().getServerName());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// One tsjData object is refilled from each row before it is erased.
				DataHandler.getRow(tsjData, sqlAcc, 0);
				eraser.erase(tsjData);
			}
		} finally {
			delAcc.close();
		}
	}
}
