/*
 * Describes one registered process for the monitoring view: application id, name and version,
 * display name, info text, service name and URL, status, login and last update times, and numbered
 * user fields. Each field is a plain value with a setter, and only some also have getters. No
 * setter checks or converts its argument, so the values are read back exactly as written.
 */
package com.drasalor.webservices.common.transfers.objects.monitoring;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class RegisteredProcessInfoTO {

	/**
	 * The application id is a raw int here, not an enum, and reads 0 when it was never set.
	 */
	private int applicationId = 0;
	private String applicationName = "";
	private String applicationVersion = "";
	private String displayName = "";
	private String info = "";
	/**
	 * key is a plain int that defaults to 0. The class does not implement ITransferObject, so it
	 * has no string key.
	 */
	private int key = 0;
	/**
	 * Both dates are longs that default to 0 and are stored as given; this class does no
	 * conversion.
	 */
	private long lastUpdateDate = 0;
	private long loginDate = 0;
	private String messageDescription = "";
	/**
	 * There are five numeric user fields and four string ones. The string numbering starts at 2,
	 * so there is no stringUserField1.
	 */
	private int numberUserField1 = 0;
	private int numberUserField2 = 0;
	private int numberUserField3 = 0;
	private int numberUserField4 = 0;
	private int numberUserField5 = 0;
	private String serviceName = "";
	private String serviceUrl = "";
	/**
	 * status is a raw int that defaults to 0, and this class gives no meaning to its values.
	 */
	private int status = 0;
	private String stringUserField2 = "";
	private String stringUserField3 = "";
	private String stringUserField4 = "";
	private String stringUserField5 = "";

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setLastUpdateDate(long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setLoginDate(long loginDate) {
		this.loginDate = loginDate;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}

	public void setNumberUserField1(int numberUserField1) {
		this.numberUserField1 = numberUserField1;
	}

	public void setNumberUserField2(int numberUserField2) {
		this.numberUserField2 = numberUserField2;
	}

	public void setNumberUserField3(int numberUserField3) {
		this.numberUserField3 = numberUserField3;
	}

	public void setNumberUserField4(int numberUserField4) {
		this.numberUserField4 = numberUserField4;
	}

	public void setNumberUserField5(int numberUserField5) {
		this.numberUserField5 = numberUserField5;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStringUserField2(String stringUserField2) {
		this.stringUserField2 = stringUserField2;
	}

	public void setStringUserField3(String stringUserField3) {
		this.stringUserField3 = stringUserField3;
	}

	public void setStringUserField4(String stringUserField4) {
		this.stringUserField4 = stringUserField4;
	}

	public void setStringUserField5(String stringUserField5) {
		this.stringUserField5 = stringUserField5;
	}
}
