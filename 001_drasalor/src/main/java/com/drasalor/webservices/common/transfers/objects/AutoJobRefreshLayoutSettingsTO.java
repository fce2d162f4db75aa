/*
 * Carries the settings of one automated layout-refresh job, exposed through IAutoJobSettingsTO. It
 * adds a three-state document-status flag to the shared job members. Values are stored and
 * returned exactly as given.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class AutoJobRefreshLayoutSettingsTO implements IAutoJobSettingsTO {

	private String automateName = "";
	private String name = "";
	private int priority = 0;
	/**
	 * A Boolean object rather than a primitive, so it has a third state. It is null until set,
	 * while false and true are explicit choices.
	 */
	private Boolean setDocStatus;
	private String inac = "";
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns null when the flag was never set. Unboxing that result into a boolean throws
	 * NullPointerException, so callers must check for null first.
	 */
	public Boolean getSetDocStatus() {
		return setDocStatus;
	}

	public void setSetDocStatus(Boolean setDocStatus) {
		this.setDocStatus = setDocStatus;
	}

	public String getInac() {
		return inac;
	}

	public void setInac(String inac) {
		this.inac = inac;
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

	public void setVerificationConfigKeys(int[] verificationConfigKeys) {
		this.verificationConfigKeys = verificationConfigKeys;
	}
}
