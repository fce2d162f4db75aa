/*
 * Holds the logging section of the configuration as nine plain String properties, each with a
 * getter and setter, plus a NAME constant of "logging". Nothing here parses, defaults or validates
 * a value, so flag-like entries stay text and any field left unset reads as null. ConfigSystem
 * keeps one instance through getLogging and setLogging, and its setValues shares the same object
 * reference rather than copying it.
 */
package com.drasalor.aem.configuration.configs.system;

public class ConfigLogging 
{		
	public static final String NAME 					= "logging";

	/**
	 * Directory path exactly as configured; nothing here checks that it exists or ends with a
	 * separator.
	 */
	private String logFilesDir;
	private String filterApplication;
	private String filterDatabase;
	private String filterFile;
	private String filterHttp;
	private String filterServer;
	private String filterPerformance;
	/**
	 * Kept as a String, not a boolean, so every reader has to interpret the text itself.
	 */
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
