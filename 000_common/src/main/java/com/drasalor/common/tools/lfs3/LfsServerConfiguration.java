package com.drasalor.common.tools.lfs3;

/**
 * The LfsConfig[x] group as the LagoFS servlet itself needs it: the client values plus LinkURL,
 * LogFilesDir, LogLevel and the maintenance login.
 */
public class LfsServerConfiguration extends LfsClientConfiguration {

	private final String linkUrl;
	private final String logFilesDir;
	private final int logLevel;
	private final String maintenanceUserName;
	private final String maintenancePassword;

	public LfsServerConfiguration(LfsClientConfiguration client, String linkUrl, String logFilesDir, int logLevel,
			String maintenanceUserName, String maintenancePassword) {
		super(client);
		this.linkUrl = linkUrl;
		this.logFilesDir = logFilesDir;
		this.logLevel = logLevel;
		this.maintenanceUserName = maintenanceUserName;
		this.maintenancePassword = maintenancePassword;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLogFilesDir() {
		return logFilesDir;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public String getMaintenanceUserName() {
		return maintenanceUserName;
	}

	public String getMaintenancePassword() {
		return maintenancePassword;
	}
}
