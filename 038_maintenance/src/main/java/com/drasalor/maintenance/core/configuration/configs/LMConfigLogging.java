/*
 * Holds logging settings as strings in a Spring-managed bean: the output directory, a filter value
 * for each of six areas, a console switch and a general log value. Each PropertyEntry constant
 * binds a key name to the setter of one field, so a value supplied under that key lands in that
 * field. Nothing is parsed or validated here, fields stay null until set, and readers convert the
 * values as they need.
 */
package com.drasalor.maintenance.core.configuration.configs;

import org.springframework.stereotype.Component;

@Component
public class LMConfigLogging {
	
	public final PropertyEntry PROPERTY_LOG_FILES_DIR = new PropertyEntry("LogFilesDir", this::setLogFilesDir);
	/**
	 * Filter keys carry a "Log" prefix that the setters drop, so "LogFilterApplication" maps to
	 * setFilterApplication; keep each key and setter paired when renaming either.
	 */
	public final PropertyEntry PROPERTY_LOG_FILTER_APPLICATION = new PropertyEntry("LogFilterApplication", this::setFilterApplication);
	public final PropertyEntry PROPERTY_LOG_FILTER_DATABASE = new PropertyEntry("LogFilterDatabase", this::setFilterDatabase);
	public final PropertyEntry PROPERTY_LOG_FILTER_FILE = new PropertyEntry("LogFilterFile", this::setFilterFile);
	public final PropertyEntry PROPERTY_LOG_FILTER_HTTP = new PropertyEntry("LogFilterHttp", this::setFilterHttp);
	public final PropertyEntry PROPERTY_LOG_FILTER_SERVER = new PropertyEntry("LogFilterServer", this::setFilterServer);
	public final PropertyEntry PROPERTY_LOG_FILTER_PERFORMANCE = new PropertyEntry("LogFilterPerformance", this::setFilterPerformance);
	/**
	 * Unlike Dev.SkipHealthCheck, this flag is not converted to a boolean, so "true" and "TRUE"
	 * stay distinct strings and any comparison is left to callers of getLogToConsole.
	 */
	public final PropertyEntry PROPERTY_LOG_TO_CONSOLE = new PropertyEntry("LogToConsole", this::setLogToConsole);
	public final PropertyEntry PROPERTY_LOG = new PropertyEntry("Log", this::setLog);
	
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
