/*
 * Gathers the pending jobs of one run and settles their files once the database outcome is known:
 * commit only logs each accepted file, while rollback moves each file back to its source directory
 * and deletes the temporary directory it sat in. It also carries the key of the last inserted job,
 * handed to the next task as parent, and a flag raised when a mandatory task yielded no job.
 */
package com.drasalor.lago.transfer.core.jobs;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.lago.model.datasets.TsjKeyObj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class PendingJobWatcher {

	private final List<PendingJob> pendingJobs = new ArrayList<PendingJob>();
	/**
	 * Null until the first task in a run creates a job.
	 */
	private TsjKeyObj lastInsertedJob;
	private boolean mandatoryFailed;

	public PendingJobWatcher() {
	}

	public void setLastInsertJob(TsjKeyObj lastInsertJob) {
		this.lastInsertedJob = lastInsertJob;
	}

	public TsjKeyObj getLastInsertJob() {
		return lastInsertedJob;
	}

	public void setMandatoryFailed(boolean failed) {
		this.mandatoryFailed = failed;
	}

	public boolean isMandatoryFailed() {
		return mandatoryFailed;
	}

	public void add(PendingJob newPendingJob) {
		pendingJobs.add(newPendingJob);
	}

	public void addAll(List<PendingJob> newPendingJobs) {
		pendingJobs.addAll(newPendingJobs);
	}

	public int getPendingJobCount() {
		return pendingJobs.size();
	}

	public void commit() {
		for (PendingJob pendingJob : pendingJobs) {
			File file = pendingJob.getTransferFile();
			if (file != null) {
				Logger.SERVER.log("File accepted: " + file.getName());
			}
		}
	}

	public void rollback() {
		for (PendingJob pendingJob : pendingJobs) {
			File file = pendingJob.getTransferFile();
			File source = pendingJob.getSourceDirectory();
			// Jobs without a file or source directory, such as export jobs and fileless jobs, have
			// nothing to return and are skipped.
			if (file != null && source != null) {
				Logger.SERVER.log("File rejected: " + file.getName());
				// The file keeps its own name in the source directory, run through makeUnique
				// before the move.
				source = new File(source, file.getName());
				source = FileTools.makeUnique(source);
				try {
					FileTools.move(file, source);
				} catch (IOException e) {
					Logger.SERVER.error("Rollback failed: " + source, e);
				} finally {
					// The parent directory is deleted only once the file has left it, so when the
					// move fails the file and its directory stay where they are.
					if (!file.exists()) {
						File temp = file.getParentFile();
						FileTools.deleteDir(temp);
					}
				}
			}
		}
	}

}
