/*
 * Runs a job's configured postprocess steps and stores what they print as postprocess.log inside
 * the job's zip archive. doAccept handles the integrated steps: it removes each one from the
 * context's postprocess list and runs it through a message-bus process. It returns true when
 * shell-based entries remain, and doPostprocess runs those if it is called after accept. A shell
 * exit code of 3 sets the updateArchive flag, which accept clears on each call. Any other nonzero
 * code marks the job as failed.
 */
package com.drasalor.lago.transfer.runners.helpers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.ShellExec;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.lfc.transfer.config.TransferProcessCall;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.processes.IProcess;
import com.drasalor.lago.messagebus.processes.ProcessEvent;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.runners.JobContext;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Executes the postprocess commands of a job That was set up within the
 * configuration of the import or export!
 */
public class JobPostprocessor extends JobHelper<Boolean> {
	/**
	 * Set only by doPostprocess on exit code 3 and cleared at the start of every accept, so
	 * isUpdateArchive reflects the latest run only.
	 */
	private boolean updateArchive;

	public JobPostprocessor() {
	}

	@Override
	public Boolean accept(JobRunner runner) {
		updateArchive = false;
		try {
			return super.accept(runner);
		} catch (ComoException e) {
			// A ComoException is reported as false, the same result as an empty list of remaining
			// shell steps.
			return false;
		}
	}

	@Override
	protected Boolean doAccept() {
		List<TransferProcess> processList = getContext().getPostprocessList();
		Iterator<TransferProcess> iter = processList.iterator();
		while (iter.hasNext()) {
			TransferProcess process = iter.next();
			if (process.isIntegrated()) {
				// Removing through the iterator shrinks the shared list in place without a
				// ConcurrentModificationException. A failing integrated step is logged, stays
				// removed, and the loop goes on to the next entry.
				iter.remove();
				try {
					doPostprocessIntegrated(process.getCall());
				} catch (Exception e) {
					Logger.SERVER.error("Post process failed: " + process, e);
				}
			}
		}
		// For example, two integrated entries and one shell entry leave one entry and give true.
		return processList.size() > 0;
	}

	private void doPostprocessIntegrated(TransferProcessCall call) throws Exception {
		JobContext jc = getContext();
		TSContext tsc = jc.getTransferContext();
		LMBContext mbc = tsc.getMessageBusContext();
		IProcess process = mbc.getProcess(call.getProcessId());
		// A process id with no registered process is skipped without a log entry.
		if (process != null) {
			ProcessEvent event = new ProcessEvent(getContext().getJob(), call.getArgs());
			try {
				process.process(event);
			} finally {
				if (event.getLogFile() != null && event.getLogFile().isFile()) {
					doWritePostprocessLog(event.getLogFile());
				}
				if (event.getMessage() != null) {
					doWritePostprocessLog(event.getMessage());
				}
			}
		}

	}

	public void doPostprocess() {
		for (TransferProcess process : getContext().getPostprocessList()) {
			ShellExec shell = process.getShell();
			try {
				int rc = shell.execute();
				// Code 0 is success and 3 requests an archive update. Any other value sets the
				// job's error message and counts one logged error.
				switch (rc) {
				case 0:
					break;
				case 3:
					updateArchive = true;
					break;
				default:
					getContext().getJob().setErrorMessage("Post process failed with return code " + rc + ".");
					getContext().getLogger().logErrors(1);
					break;
				}
			} catch (Exception e) {
				Logger.SERVER.error("Post process failed: " + process, e);
			} finally {
				// The shell output is archived even after an exception. A failure to write it is
				// only logged, so the loop still reaches the remaining entries.
				try {
					doWritePostprocessLog(shell.getOutput());
				} catch (IOException e) {
					Logger.SERVER.error("Writing post process log failed: " + process, e);
				}
			}
		}
	}

	private void doWritePostprocessLog(String output) throws IOException {
		// Empty output writes nothing. Other output is staged in a temp file, which is deleted
		// whether or not zipping succeeds.
		if (output.length() > 0) {
			File fLog = File.createTempFile("postprocess", ".log");
			try {
				try (OutputStream os = new FileOutputStream(fLog)) {
					os.write(output.getBytes("UTF-8"));
				}
				doWritePostprocessLog(fLog);
			} finally {
				fLog.delete();
			}
		}
	}

	private void doWritePostprocessLog(File fLog) throws IOException {
		File archive = null;
		// The job log file is preferred, but only if it is already a zip. Otherwise the job's
		// archive file is used.
		if (getContext().getJob().getJobLogFile() != null) {
			archive = new File(getContext().getJob().getJobLogFile());
			if (!FileTools.isZipFile(archive)) {
				archive = null;
			}
		}
		if (archive == null && getContext().getJob().getArchiveFile() != null) {
			archive = new File(getContext().getJob().getArchiveFile());
		}
		// Nothing is written when neither file is set or the chosen file is empty or missing,
		// because length() is 0 for a file that does not exist.
		if (archive != null && archive.length() > 0) {
			try (ZipArchiveWriter zip = new ZipArchiveWriter(archive, true, true)) {
				zip.addFile(fLog, new File("postprocess.log"));
			}
		}
	}

	public boolean isUpdateArchive() {
		return updateArchive;
	}

}
