/*
 * Per-run state passed to a process: transfer job and arguments are fixed at construction, while
 * output files, a main output, a log file and a message are filled in during processing.
 */
package com.drasalor.lago.messagebus.processes;

import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessEvent {

	private final TransferServerJob transferJob;
	private final String[] args;
	private final List<File> output;
	private File mainOutput;
	
	private File logFile;
	private String message;

	public ProcessEvent(final TransferServerJob transferJob, final String[] args) {
		this.transferJob = transferJob;
		// Null args become an empty array, so callers can read length without a null check.
		this.args = args != null ? args : new String[] {};
		this.output = new ArrayList<File>();
	}

	public TransferServerJob getTransferJob() {
		return transferJob;
	}

	public String[] getArgs() {
		return args;
	}

	public List<File> getOutput() {
		// Each read removes one occurrence of the main output from the live list itself, so the
		// returned list normally holds only secondary files and keeps that change.
		if (mainOutput != null) {
			output.remove(mainOutput);
		}
		return output;
	}

	public void setMainOutput(File mainOutput) {
		this.mainOutput = mainOutput;
	}

	public File getMainOutput() {
		return mainOutput;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}
	public File getLogFile() {
		return logFile;
	}
	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}
}
