/*
 * Carries the settings of one automated history-report export job, exposed through
 * IAutoJobSettingsTO. To the shared job members it adds a history view configuration key, a target
 * path and a file name. Fields are plain storage: setters copy the argument in, and getters return
 * it unchanged.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class AutoJobHistoryReportExportSettingTO implements IAutoJobSettingsTO {

	private String automateName = "";
	private String fileName = "";
	/**
	 * Starts at 0 like the other int fields. A record whose key was never set therefore cannot be
	 * told apart from one explicitly set to 0.
	 */
	private int historyViewConfigKey = 0;
	private String inac = "";
	private String name = "";
	/**
	 * The path and fileName are held as two separate strings, and this class never joins them.
	 */
	private String path = "";
	private int priority = 0;
	private int key = 0;
	private int type = 0;
	private int[] clusterKeys;
	private int[] verificationConfigKeys;

	public String getAutomateName() {
		return automateName;
	}

	public void setAutomateName(String automateName) {
		this.automateName = automateName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getHistoryViewConfigKey() {
		return historyViewConfigKey;
	}

	public void setHistoryViewConfigKey(int historyViewConfigKey) {
		this.historyViewConfigKey = historyViewConfigKey;
	}

	public String getInac() {
		return inac;
	}

	public void setInac(String inac) {
		this.inac = inac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int[] getClusterKeys() {
		return clusterKeys;
	}

	public void setClusterKeys(int[] clusterKeys) {
		this.clusterKeys = clusterKeys;
	}

	public int[] getVerificationConfigKeys() {
		return verificationConfigKeys;
	}

	/**
	 * Keeps the array reference itself rather than a copy. Passing null restores the unset state
	 * the field starts in.
	 */
	public void setVerificationConfigKeys(int[] verificationConfigKeys) {
		this.verificationConfigKeys = verificationConfigKeys;
	}
}
