/*
 * Holds one candidate job: its task, the file to transfer, the directory that file came from, a
 * private working directory, and the job object once it has been built and stored.
 */
package com.drasalor.lago.transfer.core.jobs;

import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;

import java.io.File;

final class PendingJob {

	private final TransferServerTask task;
	private final File transferFile;
	/**
	 * Folder an imported file was taken from, where a rollback moves it back; null for export jobs
	 * and for jobs without a file.
	 */
	private final File sourceDirectory;
	private final File workingDirectory;
	/**
	 * Null until SingleJobCreator.insertJob stores the built job, which TransferJobCreator then
	 * reads for the parent key.
	 */
	private TransferServerJob job;

	public PendingJob(TransferServerTask task , File transferFile , File sourceDirectory , File workingDirectory) {
		this.task = task;
		this.transferFile = transferFile;
		this.sourceDirectory = sourceDirectory;
		this.workingDirectory = workingDirectory;
	}

	public TransferServerTask getTask() {
		return task;
	}

	public File getTransferFile() {
		return transferFile;
	}

	public File getSourceDirectory() {
		return sourceDirectory;
	}

	public File getWorkingDirectory() {
		return workingDirectory;
	}

	public TransferServerJob getJob() {
		return job;
	}

	public void setJob(TransferServerJob job) {
		this.job = job;
	}

}
