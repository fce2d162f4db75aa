/*
 * Holds the logging settings as plain strings, each bound to its property key and setter by a
 * PropertyEntry, so a loader fills a field by calling setValue on the matching entry. No value is
 * parsed or checked here, not even the console flag. Getters return the trimmed text, or null when
 * the property was never set. Six filter entries, one per category (application, database, file,
 * http, server, performance), sit beside the directory, console and log entries.
 */
package com.drasalor.dashboard.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class ConfigLogging {

	public final PropertyEntry PROPERTY_LOG_FILES_DIR = new PropertyEntry("LogFilesDir",
			this::setLogFilesDir);

	/**
	 * Filter keys start with LogFilter while their fields and setters drop the Log prefix, so
	 * search by the key rather than by the field name.
	 */
	public final PropertyEntry PROPERTY_LOG_FILTER_APPLICATION = new PropertyEntry("LogFilterApplication",
			this::setFilterApplication);

	public final PropertyEntry PROPERTY_LOG_FILTER_DATABASE = new PropertyEntry("LogFilterDatabase",
			this::setFilterDatabase);

	public final PropertyEntry PROPERTY_LOG_FILTER_FILE = new PropertyEntry("LogFilterFile",
			this::setFilterFile);

	public final PropertyEntry PROPERTY_LOG_FILTER_HTTP = new PropertyEntry("LogFilterHttp",
			this::setFilterHttp);

	public final PropertyEntry PROPERTY_LOG_FILTER_SERVER = new PropertyEntry("LogFilterServer",
			this::setFilterServer);

	public final PropertyEntry PROPERTY_LOG_FILTER_PERFORMANCE = new PropertyEntry("LogFilterPerformance",
			this::setFilterPerformance);

	/**
	 * Stored as text rather than a boolean; any conversion is left to the code that reads it.
	 */
	public final PropertyEntry PROPERTY_LOG_TO_CONSOLE = new PropertyEntry("LogToConsole",
			this::setLogToConsole);

	public final PropertyEntry PROPERTY_LOG = new PropertyEntry("Log",
			this::setLog);

	private String logFilesDir;
	private String filterApplication;
	private String filterDatabase;
	private String filterFile;
	private String filterHttp;
	private String filterServer;
	private String filterPerformance;
	private String logToConsole;
	private String log;

	

	public String getLogFilesDir() {
		return logFilesDir;
	}

	public void setLogFilesDir(String logFilesDir) {
		this.logFilesDir = logFilesDir;
	}

	public String getFilterApplication() {
		return filterApplication;
	}

	public void setFilterApplication(String filterApplication) {
		this.filterApplication = filterApplication;
	}

	public String getFilterDatabase() {
		return filterDatabase;
	}

	public void setFilterDatabase(String filterDatabase) {
		this.filterDatabase = filterDatabase;
	}

	public String getFilterFile() {
		return filterFile;
	}

	public void setFilterFile(String filterFile) {
		this.filterFile = filterFile;
	}

	public String getFilterHttp() {
		return filterHttp;
	}

	public void setFilterHttp(String filterHttp) {
		this.filterHttp = filterHttp;
	}

	public String getFilterServer() {
		return filterServer;
	}

	public void setFilterServer(String filterServer) {
		this.filterServer = filterServer;
	}

	public String getFilterPerformance() {
		return filterPerformance;
	}

	public void setFilterPerformance(String filterPerformance) {
		this.filterPerformance = filterPerformance;
	}

	public String getLogToConsole() {
		return logToConsole;
	}

	public void setLogToConsole(String logToConsole) {
		this.logToConsole = logToConsole;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
