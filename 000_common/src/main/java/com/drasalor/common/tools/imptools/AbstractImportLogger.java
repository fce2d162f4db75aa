package com.drasalor.common.tools.imptools;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The protocol of an import: messages, infos, warnings and errors, one line each, with the
 * location (part of the import) they come from. Warnings and errors are counted.
 */
public abstract class AbstractImportLogger {

	private boolean logInfo = true;
	private boolean logWarn = true;
	private int errorCount;
	private int warningCount;

	/** writes one line to the protocol */
	public abstract void log(String line);

	/** where the protocol is written (file or name) */
	public abstract String getLogLocation();

	public void logMessage(String message, String location) {
		log(format("", message, location));
	}

	public void logInfo(String message, String location) {
		if (logInfo) {
			log(format("INFO: ", message, location));
		}
	}

	public void logWarning(String message, String location) {
		warningCount++;
		if (logWarn) {
			log(format("WARNING: ", message, location));
		}
	}

	public void logError(String message, String location) {
		errorCount++;
		log(format("ERROR: ", message, location));
	}

	/** Callers pass no throwable (null) where only the message counts. */
	public void logError(String message, String location, Throwable t) {
		if (t == null) {
			logError(message, location);
			return;
		}
		errorCount++;
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		log(format("ERROR: ", message + ": " + t, location));
		log(sw.toString());
	}

	private static String format(String kind, String message, String location) {
		return location == null || location.isEmpty() ? kind + message : kind + message + " [" + location + "]";
	}

	public void setLogInfo(boolean logInfo) {
		this.logInfo = logInfo;
	}

	public void setLogWarn(boolean logWarn) {
		this.logWarn = logWarn;
	}

	public boolean getLogWarn() {
		return logWarn;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getWarningCount() {
		return warningCount;
	}
}
