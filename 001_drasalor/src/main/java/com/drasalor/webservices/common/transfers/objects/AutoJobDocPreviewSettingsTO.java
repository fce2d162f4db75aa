/*
 * Holds the settings of a document-preview auto job: the members overridden from
 * IAutoJobSettingsTO plus maximum size, JPEG quality and bleed amount. All are private fields with
 * plain accessors that store values without checks.
 */
package com.drasalor.webservices.common.transfers.objects;

public class AutoJobDocPreviewSettingsTO implements IAutoJobSettingsTO {

	/**
	 * Scalars start at 0 and strings as empty, so these getters return null only after a setter
	 * passes null.
	 */
	private int key = 0;
	private String name = "";
	private String inac = "";
	private int type = 0;
	private String automateName = "";
	private int priority = 0;
	private int maxSizeInMm = 0;
	/**
	 * Stored as given; no range such as 0 to 100 is enforced here.
	 */
	private int jpegQuality = 0;
	private int bleedAmountInMm = 0;
	/**
	 * No initializer, so null until set, the same as verificationConfigKeys.
	 */
	private int[] clusterKeys;
	private int[] verificationConfigKeys = null;

	@Override
	public int getKey() {
		return key;
	}

	@Override
	public void setKey(int key) {
		this.key = key;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getAutomateName() {
		return automateName;
	}

	@Override
	public void setAutomateName(String automateName) {
		this.automateName = automateName;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getMaxSizeInMm()
	{
		return maxSizeInMm;
	}
	
	public void setMaxSizeInMm(int maxSizeInMm)
	{
		this.maxSizeInMm = maxSizeInMm;
	}

	public int getJpegQuality() {
		return jpegQuality;
	}

	public void setJpegQuality(int jpegQuality) {
		this.jpegQuality = jpegQuality;
	}

	public int getBleedAmountInMm() {
		return bleedAmountInMm;
	}

	public void setBleedAmountInMm(int bleedAmountInMm) {
		this.bleedAmountInMm = bleedAmountInMm;
	}

	@Override
	public int[] getClusterKeys() {
		// Returns the stored array itself, so changes made by the caller show in this object.
		return clusterKeys;
	}

	@Override
	public void setClusterKeys(int[] clusterKeys) {
		this.clusterKeys = clusterKeys;
	}

	@Override
	public int[] getVerificationConfigKeys() {
		return verificationConfigKeys;
	}

	@Override
	public void setVerificationConfigKeys(int[] verificationConfigKeys) {
		this.verificationConfigKeys = verificationConfigKeys;
	}

	@Override
	public String getInac() {
		return inac;
	}

	@Override
	public void setInac(String inac) {
		this.inac = inac;
	}

}
