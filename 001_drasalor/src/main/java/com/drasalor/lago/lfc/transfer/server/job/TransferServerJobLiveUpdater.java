/*
 * Keeps an in-memory TransferServerJob and its tsj row in step. Each setter changes the object and
 * writes that one field through a fresh cursor from the factory, in most cases only when the value
 * differs. storeJobWithCursor adds the last change date, status-driven extra fields and the key
 * fields, then updates the row. A failed write is logged rather than thrown, while isCanceled
 * reads the cancel flag back from the database.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.util.Date;

/**
 * Sets status, progress, message and other info of a job live in the database.
 * All methods of this class open a cursor separately.
 */
public class TransferServerJobLiveUpdater {

	private final CMCursorFactory cursors;
	private final TransferServerJob job;

	public TransferServerJobLiveUpdater(CMCursorFactory cursors, TransferServerJob job) {
		this.cursors = cursors;
		this.job = job;
	}

	public void setJobMessage(String message) {
		if (!job.getJobMessage().equals(message)) {
			job.setJobMessage(message);
			storeJob(9, null);
		}
	}

	public void setErrorMessage(String message) {
		if (!job.getErrorMessage().equals(message)) {
			job.setErrorMessage(message);
			storeJob(10, null);
		}
	}

	public void setJobProgress(int progress) {
		// Clamps the value to 0..100 before comparing, so 150 stores 100 and -5 stores 0; an equal
		// value causes no write.
		short p = (short) Math.max(0, Math.min(100, progress));
		if (p != job.getProgress()) {
			job.setProgress(p);
			storeJob(16, null);
		}
	}

	public void setJobStatus(TransferServerJobStatusEnum status) {
		if (status != job.getJobStatus()) {
			job.setJobStatus(status);
			storeJob(7, status);
		}
	}

	/**
	 * Writes on every call, even when the flag is unchanged.
	 */
	public void setJobCanceled(boolean canceled) {
		job.setCanceled(canceled);
		storeJob(8, null);
	}

	public void logErrors(int numErrors) {
		if (numErrors > 0) {
			job.setErrorCount(job.getErrorCount() + numErrors);
			storeJob(20, null);
		}
	}

	public void logWarnings(int numWarnings) {
		if (numWarnings > 0) {
			// With TREAT_WARNINGS_AS_ERROR set, warnings raise the error count instead, and the
			// warning count stays unchanged.
			if (FlagTools.isFlag(job.getFlags(), TransferServerJobFlags.TREAT_WARNINGS_AS_ERROR.value)) {
				logErrors(numWarnings);
			} else {
				job.setWarningCount(job.getWarningCount() + numWarnings);
				storeJob(21, null);
			}
		}
	}

	private void storeJob(int fieldIndex, TransferServerJobStatusEnum status) {
		// Each store opens and closes its own cursor; a ComoException is logged together with the
		// job key and then swallowed.
		try (SQLAccess sqlAcc = cursors.getCursor()) {
			storeJobWithCursor(sqlAcc, fieldIndex, status);
		} catch (ComoException e) {
			Logger.APPLICATION.error(String.format("Updating Job ID=%d failed.", job.getKey()), e);
		}
	}

	private void storeJobWithCursor(SQLAccess sqlAcc, int fieldIndex, TransferServerJobStatusEnum status) throws ComoException {
		IntArray fields = IntArray.newInstance(new int[] { fieldIndex });
		Date time = sqlAcc.getCurrentDate();

		// Status changes write extra fields: COMPLETED forces progress to 100 and sets a finish
		// date, CANCELED and FAILED set only a finish date, and IN_WORK resets progress to 0 and
		// sets a start date. For example, setJobStatus(COMPLETED) writes fields 7, 16, 14 and 15
		// plus the key fields.
		if (status != null) {
			switch (status) {
			case COMPLETED:
				job.setProgress((short) 100);
				job.setFinishDate(time);
				fields.addUni(16);
				fields.addUni(14);
				break;
			case CANCELED:
			case FAILED:
				job.setFinishDate(time);
				fields.addUni(14);
				break;
			case IN_WORK:
				job.setProgress((short) 0);
				job.setStartDate(time);
				fields.addUni(16);
				fields.addUni(13);
				break;
			default:
				break;
			}
		}

		job.setLastChangeDate(time);
		// The last change date is written with every update, whatever field triggered it.
		fields.addUni(15);

		TsjData tsjData = job.createTsjData();
		// The key fields are appended so that updRow can find the row to update.
		fields.addAll(tsjData.getKeyList());
		DataHandler.updRow(tsjData, fields.getArray(), sqlAcc);
	}

	public boolean isCanceled() throws ComoException {
		// Once the job is canceled in memory, the flag is never read again; otherwise the row is
		// reloaded and any nonzero tsjcafs counts as canceled. Unlike the setters, a failed read
		// here throws.
		if (!job.isCanceled()) {
			TsjData tsjData = job.createTsjData();
			try (SQLAccess sqlAcc = cursors.getCursor()) {
				DataHandler.selRow(tsjData, sqlAcc);
			}
			job.setCanceled(tsjData.getTsjcafs() != 0);
		}
		return job.isCanceled();
	}

}
