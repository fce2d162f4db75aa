/*
 * Describes a running web service for REST: where it is reached, which configuration file and
 * version it runs with, a uid, and four memory figures. Strings start empty and numbers at 0, so
 * an instance filled only in part still carries no null string unless a setter stores one.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * REST model; (de)serialized through its getters and setters.
 */
@XmlRootElement
public class WebServiceInfoModel {

	private String configFile = "";
	/**
	 * The four memory values are independent longs: nothing here relates used, free, total and
	 * maximum or fixes their unit, so each holds exactly what its setter received.
	 */
	private long freeMemory = 0;
	private long maxMemory = 0;
	private long totalMemory = 0;
	private String uid = "";
	private String url = "";
	private long usedMemory = 0;
	private String version = "";

	public String getConfigFile() {
		return configFile;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long freeMemory) {
		this.freeMemory = freeMemory;
	}

	public long getMaxMemory() {
		return maxMemory;
	}

	public void setMaxMemory(long maxMemory) {
		this.maxMemory = maxMemory;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
