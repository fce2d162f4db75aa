/*
 * Pairs a loaded job with the runner chosen for its transfer type, and carries the configuration
 * and scheduled flag that are set while the queue is prepared and run.
 */
package com.drasalor.lago.transfer.core.dispatching;

import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.runners.JobContext;
import com.drasalor.lago.transfer.runners.JobRunner;

final class RunningJob {

	private final TransferServerJob job;
	private final JobRunner runner;

	private UntData config;
	/**
	 * Set by signalScheduled and never reset.
	 */
	private boolean scheduled;

	public RunningJob(TransferServerJob job, JobRunner runner) {
		this.job = job;
		this.runner = runner;
	}

	public int getCatalogType() {
		// 0 when no configuration is set, which the queue checks treat as having no catalog type.
		return this.config != null ? config.getUntktykeyi() : 0;
	}

	public UntData getConfig() {
		return this.config;
	}

	public void setConfig(UntData config) {
		this.config = config;
	}

	public void signalScheduled() {
		this.scheduled = true;
	}

	public boolean isScheduled() {
		return this.scheduled;
	}

	public TransferServerJob getJob() {
		return this.job;
	}

	public JobRunner getRunner() {
		return this.runner;
	}

	public boolean isFailed() {
		return this.job.getJobStatus() == TransferServerJobStatusEnum.FAILED;
	}

	public JobContext createJobContext(TSContext tsContext) {
		// Uses the configuration present at call time, so setConfig must come first, as
		// JobQueueTransactions.initialize does.
		return new JobContext(this.job, this.config, tsContext);
	}

	@Override
	public String toString() {
		return "Job ID=" + this.job.getKey() + ", type=" + this.job.getTransferType() + ", scheduled=" + this.scheduled;
	}
}
