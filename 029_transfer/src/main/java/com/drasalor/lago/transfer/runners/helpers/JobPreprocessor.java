/*
 * Runs an import's preprocess command before transfer and decides which file the job continues
 * with. A command that parses to the id of a registered message-bus process runs in-process. Any
 * other command runs as a shell command, with the import path and key appended when the import
 * flags ask for them, and its output lines are saved to a unique pre_out log. Extra files produced
 * by either route are copied into the import folder. The result is the transfer file when no
 * command is set, the single output of an integrated run, null for a skipped file, and otherwise
 * the import file's .tmp sibling if it exists.
 */
package com.drasalor.lago.transfer.runners.helpers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.files.FileMetaData;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.ShellExec;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.report.ReportHandler;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.transfer.config.TransferProcessCall;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.processes.IProcess;
import com.drasalor.lago.messagebus.processes.ProcessEvent;
import com.drasalor.lago.transfer.core.TSContext;
import com.drasalor.lago.transfer.runners.JobContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

public class JobPreprocessor extends JobHelper<File> {
	/**
	 * Supplies the preprocess command, import flags, import path and key used throughout.
	 */
	private final ICommonImportConfig config;

	public JobPreprocessor(ICommonImportConfig config) {
		this.config = config;
	}

	@Override
	protected File doAccept() throws ComoException {
		try {
			return doPreprocess();
		} catch (IOException e) {
			// IO failures are rethrown as a ComoException with type IO_EXCEPTION, so callers only
			// deal with ComoException.
			throw new ComoException(ErrorType.IO_EXCEPTION, e);
		}
	}

	protected File doPreprocess() throws IOException, ComoException {
		String command = config.getPreprocessCommand();
		if (command == null || command.length() == 0) {
			return getContext().getTransferFile(); // nothing to do!
		}
		TransferProcessCall call = TransferProcessCall.parseCall(command);
		// A command that does not parse as a call, or names no registered process, falls through
		// to the shell route.
		if (call != null) {
			JobContext jc = getContext();
			TSContext tsc = jc.getTransferContext();
			LMBContext mbc = tsc.getMessageBusContext();
			IProcess process = mbc.getProcess(call.getProcessId());
			if (process != null) {
				return doPreprocessIntegrated(process, call.getArgs());
			}
		}
		return doPreprocessCommand(command);
	}

	private File doPreprocessIntegrated(IProcess process, String[] args) throws IOException, ComoException {
		ProcessEvent event = new ProcessEvent(getContext().getJob(), args);
		try {
			process.process(event);
			if (event.getLogFile() != null && event.getLogFile().isFile()) {
				// The process's log file goes to the job's log archive rather than to a pre_out
				// log.
				getContext().addExternalToLogArchive(event.getLogFile());
			}
			// Exactly one output file is returned as is, bypassing the copy and .tmp handling.
			// Zero or several outputs go through doPreprocessOutput.
			if (event.getOutput().size() == 1) {
				return event.getOutput().get(0);
			}
			return doPreprocessOutput(event.getOutput());
		} catch (IOException | ComoException e) {
			throw e;
		} catch (Exception e) {
			throw new ComoException("Preprocess failed.", ErrorType.PRECONDITION_FAILED, e);
		}
	}

	private File doPreprocessCommand(String command) throws IOException, ComoException {
		ShellExec shell = new ShellExec(getCommand(command));
		int rc = shell.execute();
		// Output is logged and the return code stored before the code is judged, so both survive
		// the error case.
		logIfNecessary(shell.getOutputLines());
		getContext().setPreprocessReturnCode(rc);
		switch (rc) {
		// Code 1 skips the file. If the metadata names a source path that no longer exists, the
		// file and its metadata file are moved back there, and null is returned.
		case 1:
			// skip file
			FileMetaData meta = new FileMetaData(getContext().getTransferFile());
			String source = meta.getProperty("source");
			if (!StringTools.isEmpty(source)) {
				File fSource = new File(source);
				if (!fSource.exists()) {
					// move file and its metafile back to where they were
					// taken from
					FileTools.move(FileMetaData.getMetaDataFile(getContext().getTransferFile()),
							FileMetaData.getMetaDataFile(fSource));
					FileTools.move(getContext().getTransferFile(), fSource);
				}
			}
			getContext().getJob().setJobMessage("Import file skipped.");
			return null;
		case 2:
			// Code 2 aborts the job with PRECONDITION_FAILED.
			throw new ComoException("Preprocess reported an error.", ErrorType.PRECONDITION_FAILED);
		default:
			List<File> preOutList = FileTools
					.findFiles(getContext().getTransferFile().getParent() + File.separator + "*"
							+ getContext().getTransferFile().getName() + "*", false);
			return doPreprocessOutput(preOutList);
		}
	}

	private File doPreprocessOutput(List<File> preOutList) throws IOException, ComoException {
		// The transfer file is used if it exists, otherwise the configured import path.
		File importFile = getImportFile();
		File preOutTMP = new File(importFile.getAbsolutePath() + ".tmp");
		File preOutLOG = new File(importFile.getAbsolutePath() + ".log");
		// The import file and its .tmp and .log siblings are removed from the list, so only extra
		// outputs are copied.
		preOutList.remove(importFile);
		preOutList.remove(preOutTMP);
		preOutList.remove(preOutLOG);
		if (preOutList.size() > 0) {
			// find folder where the files can be put
			List<File> folders = FileTools.filter(FileTools.findFiles(config.getImportFilePath(), true), true, false);
			if (folders.size() == 0) { // if import path doesn't exist
										// (wildcard end)
				File file = new File(config.getImportFilePath());
				file = file.getParentFile();
				if (file != null && file.isDirectory()) {
					folders = Arrays.asList(new File[] { file });
				}
			}
			if (folders.size() > 0) {
				File importFolder = folders.get(0);
				for (File file : preOutList) {
					// Metadata files are not copied. Each copy gets metadata naming its new file
					// name and the current user as owner.
					if (!FileMetaData.isMetaFile(file)) {
						File target = new File(importFolder, file.getName());
						FileTools.copy(file, target, false);
						FileMetaData meta = new FileMetaData(target);
						meta.setFilename(target.getName());
						meta.setOwner(getContext().getCurrentUser());
					}
				}
			} else {
				// A missing folder only records an error message and one logged error; the log and
				// report steps still run.
				getContext().getJob()
						.setErrorMessage("Target folder for preprocess output not found: " + config.getImportFilePath());
				getContext().getLogger().logErrors(1);
			}
		}

		if (preOutLOG.isFile()) {
			getContext().addExternalToLogArchive(preOutLOG);
		}
		ReportHandler report = getContext().getReportHandler();
		if (report != null) {
			// The report gets the import file's line count, not a row count.
			int lineCount = FileTools.countLines(importFile); // lines
			// only

			// TODO: How do we get the real number of rows?

			report.setLineCount(lineCount);
		}
		// Without a .tmp sibling the result is null, the same value returned for a skipped file.
		return preOutTMP.isFile() ? preOutTMP : null;
	}

	private void logIfNecessary(List<String> lines) throws IOException {
		// No output lines means no pre_out log is written and none is recorded in the context.
		if (lines.size() == 0) {
			return; // nothing to do
		}
		TransferServerJob job = getContext().getJob();
		String path = job.getTransferFile();
		// With no transfer file path, the configured export or import path is used depending on
		// the job type. A token parse failure leaves that path unparsed.
		if (StringTools.isEmpty(path)) {
			if (job.isExport()) {
				path = getContext().getTransferConfiguration().getUntexpc();
			} else if (job.isImport()) {
				path = getContext().getTransferConfiguration().getUntimpc();
			}
			if (!StringTools.isEmpty(path)) {
				try {
					path = getContext().parseTokens(path);
				} catch (ComoException e) {
				} // if the actual file token is used -> ignore it
			}
		}
		File fPath = new File(path);
		// A path that is not a directory is replaced by its parent, so the log lands beside the
		// file.
		if (!fPath.isDirectory()) {
			fPath = fPath.getParentFile();
		}
		final File file = FileTools.makeUnique(fPath, "pre_out", ".log");
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
			for (String line : lines) {
				writer.write(line);
				writer.newLine();
			}
		}
		getContext().setPreprocessLog(file);
	}

	private String getCommand(String command) throws ComoException {
		command = getContext().parseTokens(command);
		// Flag 1 appends the import file's absolute path in quotes with backslashes doubled, so
		// C:\in\a.csv becomes "C:\\in\\a.csv". Flag 2 then appends the key.
		if (FlagTools.isFlag(config.getImportFlags(), 1)) {
			String path = getImportFile().getAbsolutePath();
			path = path.replace("\\", "\\\\"); // must be escaped on
												// windows systems
			command += " \"" + path + "\""; // enclosed in quotes for
											// whitespace
		}
		if (FlagTools.isFlag(config.getImportFlags(), 2)) {
			command += " " + config.getUntkeyi();
		}
		return command;
	}

	private File getImportFile() {
		File file = getContext().getTransferFile();
		if (!file.exists()) {
			file = new File(config.getImportFilePath());
		}
		return file;
	}

}
