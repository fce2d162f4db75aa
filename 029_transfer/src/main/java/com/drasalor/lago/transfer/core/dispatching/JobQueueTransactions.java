/*
 * Moves the database status of a queue's jobs between NOT_READY and READY, and prepares each job's
 * runner with its loaded configuration. Each public method is synchronized. It takes a cursor from
 * the context through enter, keeps it in a shared field for the private helpers, and hands it back
 * through leave in a finally block, so helpers may only run between those two calls. markReady
 * tries to flip every job or none: if any update matches no row, the jobs already flipped are set
 * back. initialize loads configurations, builds job contexts and then checks that the queue is
 * consistent.
 */
package com.drasalor.lago.transfer.core.dispatching;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.runners.JobContext;

import java.util.ArrayList;
import java.util.List;

final class JobQueueTransactions {

	private final TSContext context;
	/**
	 * Non-null only between enter and leave.
	 */
	private SQLAccess sqlAcc;
	/**
	 * Built on the current cursor during initialize and cleared in its finally block;
	 * setConfiguration depends on it.
	 */
	private DataSetLoader loader;

	public JobQueueTransactions(TSContext context) {
		this.context = context;
	}

	private void enter() throws ComoException {
		this.sqlAcc = this.context.getCursor();
	}

	/**
	 * Does nothing when enter failed before a cursor was set; nulling the field stops a later
	 * helper from reusing a closed cursor.
	 */
	private void leave() {
		if (this.sqlAcc != null) {
			this.sqlAcc.close();
			this.sqlAcc = null;
		}
	}

	/**
	 * Returns false both when a job could not be flipped and when a database error occurs; errors
	 * are logged, not thrown.
	 */
	public synchronized boolean markReady(RunningJobQueue queue) {
		try {
			this.enter();
			return this.markReadyWithException(queue.getAllJobs());

		} catch (ComoException e) {
			Logger.SERVER.error("Marking " + queue + " as ready failed.", e);
			return false;

		} finally {
			this.leave();
		}
	}

	private boolean markReadyWithException(List<RunningJob> runningJobs) throws ComoException {
		var ready = this.markReady(runningJobs);

		// Example: with three jobs where the second row is no longer NOT_READY, ready holds two;
		// those two are set back and false is returned.
		if (ready.size() != runningJobs.size()) {
			this.revertReady(ready);
			return false;
		}

		return true;
	}

	private List<RunningJob> markReady(List<RunningJob> runningJobs) throws ComoException {
		List<RunningJob> ready = new ArrayList<>();

		// @formatter:off
		this.sqlAcc.compile(
				"UPDATE tsj SET tsjstas = :1 " +
				"WHERE tsjstas = :2 " +
				"AND tsjkeyi = :3"
				);
		// @formatter:on

		this.sqlAcc.bind(0, TransferServerJobStatusEnum.READY.value);
		// The status parameters are bound once; only the key is rebound for each job, reusing the
		// compiled statement.
		this.sqlAcc.bind(1, TransferServerJobStatusEnum.NOT_READY.value);

		for (RunningJob runningJob : runningJobs) {
			this.sqlAcc.bind(2, runningJob.getJob().getKey());
			this.sqlAcc.execute();

			// A zero count means the row is missing or no longer NOT_READY, so that job's
			// in-memory status is left unchanged.
			if (this.sqlAcc.getCount() > 0) {
				runningJob.getJob().setJobStatus(TransferServerJobStatusEnum.READY);
				ready.add(runningJob);
			}
		}

		return ready;
	}

	/**
	 * Only the database rows are set back; the READY status that markReady set in memory stays.
	 */
	private void revertReady(List<RunningJob> readyJobs) throws ComoException {
		// @formatter:off
		this.sqlAcc.compile(
				"UPDATE tsj SET tsjstas = :1 " +
				"WHERE tsjstas = :2 " +
				"AND tsjkeyi = :3"
				);
		// @formatter:on

		this.sqlAcc.bind(0, TransferServerJobStatusEnum.NOT_READY.value);
		this.sqlAcc.bind(1, TransferServerJobStatusEnum.READY.value);

		for (RunningJob readyJob : readyJobs) {
			this.sqlAcc.bind(2, readyJob.getJob().getKey());
			this.sqlAcc.execute();
		}
	}

	/**
	 * Unlike markReady, database errors reach the caller; the loader and cursor are still
	 * released.
	 */
	public synchronized boolean initialize(RunningJobQueue queue) throws ComoException {
		this.enter();

		try {
			this.loader = new DataSetLoader(this.sqlAcc);

			for (RunningJob runningJob : queue.getAllJobs()) {
				this.initialize(runningJob);
			}

			return this.isConsistent(queue);

		} finally {
			this.loader = null;
			this.leave();
		}
	}

	private void initialize(RunningJob runningJob) throws ComoException {
		// A job without a runner gets no configuration or context; isConsistent then rejects the
		// whole queue.
		if (runningJob.getRunner() == null) {
			return;
		}

		this.setConfiguration(runningJob);

		JobContext jobContext = runningJob.createJobContext(this.context);
		runningJob.getRunner().setContext(jobContext);
	}

	private boolean isConsistent(RunningJobQueue queue) {
		if (queue.getAllJobs().size() == 0) {
			return true;
		}

		// in master/slave jobs, master has type
		int masterCatalogType = 0;

		// The first nonzero catalog type is taken as the master's; jobs without a configuration
		// report 0.
		for (RunningJob runningJob : queue.getAllJobs()) {
			masterCatalogType = runningJob.getCatalogType();
			if (masterCatalogType != 0) {
				break;
			}
		}

		for (RunningJob runningJob : queue.getAllJobs()) {
			if (runningJob.getRunner() == null) {
				Logger.SERVER.trace("Job queue rejected: " + queue);
				return false;
			}

			// Every job must match that type, so a job with type 0 fails whenever another job has
			// a type, even if it needs no configuration.
			if (!JobQueueTransactions.isCatalogTypeValid(runningJob) //
					|| runningJob.getCatalogType() != masterCatalogType) {

				Logger.SERVER.error("Job ID=" + runningJob.getJob().getKey() + " has no catalog type." + " The whole job queue will be omitted.");
				return false;
			}
		}

		return true;
	}

	private void setConfiguration(RunningJob runningJob) throws ComoException {
		UntData config = null;
		TransferServerJob job = runningJob.getJob();
		UntKeyObj configKey = job.getConfigKey();

		// A key of 0 is skipped without a load, leaving config null.
		if (configKey.getUntkeyi() != 0) {
			config = (UntData) this.loader.load(job.getConfigKey());
		}

		if (config != null) {
			runningJob.setConfig(config);

		} else if (runningJob.getJob().isConfigRequired()) {
			// A missing required configuration marks the job FAILED and writes it to its tsj row;
			// the runner still gets a context, with no configuration in it.
			Logger.APPLICATION.error("Job ID=" + job.getKey() + " has no configuration.");
			job.setJobStatus(TransferServerJobStatusEnum.FAILED);
			job.setErrorCount(1);
			job.setErrorMessage("Job configuration missing.");

			TsjData tsjData = job.createTsjData();
			DataHandler.updRow(tsjData, this.sqlAcc);
			job.assign(tsjData);
		}
	}

	public synchronized void revert(RunningJobQueue queue) throws ComoException {
		this.enter();

		try {
			// If the caller already holds a transaction, it owns it, and no commit or rollback
			// happens here.
			boolean ownTransaction = !this.sqlAcc.isInTransaction();
			if (ownTransaction) {
				this.sqlAcc.beginWork();
			}

			boolean commit = false;
			boolean voteCommit = true;

			try {
				// @formatter:off
				this.sqlAcc.compile(
						"UPDATE tsj SET tsjstas = :1 " +
						"WHERE tsjstas = :2 " +
						"AND tsjkeyi = :3"
						);
				// @formatter:on

				this.sqlAcc.bind(0, TransferServerJobStatusEnum.NOT_READY.value);
				this.sqlAcc.bind(1, TransferServerJobStatusEnum.READY.value);

				for (RunningJob runningJob : queue.getAllJobs()) {
					this.sqlAcc.bind(2, runningJob.getJob().getKey());
					this.sqlAcc.execute();

					// A job that is not READY stops the loop; in an own transaction, all updates
					// made so far are rolled back.
					if (this.sqlAcc.getCount() < 1) {
						voteCommit = false;
						break;
					}
				}

				// Reached only without an exception, so an exception also leads to rollback.
				commit = voteCommit;

			} finally {
				if (ownTransaction) {
					if (commit) {
						this.sqlAcc.commit();
						Logger.SERVER.log("Job queue " + queue + " reverted.");
					} else {
						this.sqlAcc.rollBack();
					}
				}
			}

		} finally {
			this.leave();
		}
	}

	/**
	 * Only jobs that need a configuration must have a nonzero catalog type.
	 */
	private static boolean isCatalogTypeValid(RunningJob runningJob) {
		if (runningJob.getJob().isConfigRequired()) {
			return runningJob.getCatalogType() != 0;
		}

		return true;
	}
}
