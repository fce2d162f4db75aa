/*
 * Adapts ICMProgressMonitor calls to a TransferServerJobLiveUpdater: task names become the job
 * message, worked units become a percentage of the item count, and errors become the error text
 * and a raised error count.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;

/**
 * Implementation of ICMProgressMonitor for TransferServerJobs.
 */
public class TransferServerJobProgressMonitor implements ICMProgressMonitor {

	private final TransferServerJobLiveUpdater updater;
	private int itemCount;
	private int workedTotal;

	public TransferServerJobProgressMonitor(CMCursorFactory cursors, TransferServerJob job) {
		updater = new TransferServerJobLiveUpdater(cursors, job);
	}

	@Override
	public void beginTask(String task) {
		updater.setJobMessage(task);
	}

	@Override
	public void setItemCount(int itemCount) {
		// Resets the worked total, so progress is measured against the latest item count.
		this.itemCount = itemCount;
		this.workedTotal = 0;
	}

	@Override
	public void worked(int amount) {
		workedTotal += amount;
		// Computes the integer percentage of items done; for example, 3 of 8 gives 37.
		// setItemCount must run first with a nonzero count, because a count of zero throws
		// ArithmeticException.
		int progress = (100 * workedTotal) / itemCount;
		updater.setJobProgress(progress);
	}

	@Override
	public void endTask() {
		updater.setJobMessage("");
	}

	@Override
	public void cancel() {
		updater.setJobCanceled(true);
	}

	@Override
	public boolean isCanceled() {
		try {
			return updater.isCanceled();
		} catch (ComoException e) {
			// A failed database read is reported as not canceled.
			return false;
		}
	}

	@Override
	public void errorOccurred(Exception exception) {
		updater.setErrorMessage(exception.getMessage());
		updater.logErrors(1);
	}

}
