/*
 * Creates the jobs for a whole task tree inside one database transaction. Each enabled or external
 * task, taken in tree order, gets jobs from SingleJobCreator, with the key of the last job
 * inserted so far as its parent. Nothing is created when no task is enabled or external, or when a
 * mandatory task is disabled. A mandatory task that yields no job rolls back the run, and
 * PendingJobWatcher settles the files to match the database outcome.
 */
package com.drasalor.lago.transfer.core.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.transfer.core.TSContext;

import java.util.List;

public class TransferJobCreator {

	private final TSContext context;
	private final SingleJobCreator creator;
	private SQLAccess sqlAcc;
	private boolean mandatoryDisabled;

	public TransferJobCreator(TSContext context) {
		this.context = context;
		this.creator = new SingleJobCreator(context);
	}

	/**
	 * Returns true at the first disabled, non-external mandatory task, and also when no task is
	 * enabled or external, including an empty tree.
	 */
	private boolean isDisabled(TransferServerTask tree) {
		if (mandatoryDisabled) {
			return true;
		}
		boolean allDisabled = true;
		for (TransferServerTask task : tree) {
			if (task.isEnabled() || task.isExternal()) {
				allDisabled = false;
			} else if (task.isMandatory()) {
				mandatoryDisabled = true;
				return true;
			}
		}
		return (allDisabled || mandatoryDisabled);
	}

	/**
	 * Synchronized because the shared creator and the sqlAcc field hold the state of one run.
	 */
	public synchronized int create(TransferServerTask tree) throws ComoException {
		sqlAcc = context.getCursor();
		try {
			return createWithContext(tree);
		} finally {
			sqlAcc.close();
			sqlAcc = null;
		}
	}

	private int createWithContext(TransferServerTask tree) throws ComoException {
		PendingJobWatcher pendingJobWatcher = new PendingJobWatcher();
		mandatoryDisabled = false;
		if (isDisabled(tree)) {
			return 0;
		}
		// Begins and ends a transaction only if none is open; inside a caller's transaction,
		// neither the database nor the files are settled here.
		boolean ownTransact = !sqlAcc.isInTransaction();
		if (ownTransact) {
			sqlAcc.beginWork();
		}
		// Starts as true so that an exception thrown while creating jobs rolls back both the
		// database and the files.
		boolean rollback = true;
		try {
			createInTransaction(tree , pendingJobWatcher);
			rollback = pendingJobWatcher.isMandatoryFailed();
			return pendingJobWatcher.getPendingJobCount();
		} finally {
			if (ownTransact) {
				try {
					if (rollback) {
						sqlAcc.rollBack();
					} else {
						// If commit throws, the flag is still true, so the files are moved back as
						// well.
						rollback = true;
						sqlAcc.commit();
						rollback = false;
					}
				} finally {
					if (rollback) {
						pendingJobWatcher.rollback();
					} else {
						pendingJobWatcher.commit();
					}
				}
			}
		}
	}

	private void createInTransaction(TransferServerTask tree , PendingJobWatcher pendingJobWatcher) throws ComoException {
		for (TransferServerTask task : tree) {
			if (task.isEnabled() || task.isExternal()) {
				List<PendingJob> newJobs = creator.create(pendingJobWatcher.getLastInsertJob() , task);
				if (newJobs.size() > 0) {
					// The last job of this task becomes the parent for the jobs of the next task.
					pendingJobWatcher.setLastInsertJob(newJobs.get(newJobs.size() - 1).getJob().createTsjKey());
					pendingJobWatcher.addAll(newJobs);
				} else if (task.isMandatory()) {
					pendingJobWatcher.setMandatoryFailed(true);
				}
			}
		}
	}

}
