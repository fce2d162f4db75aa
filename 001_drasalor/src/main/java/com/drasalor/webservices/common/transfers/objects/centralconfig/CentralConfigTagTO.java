/*
 * Holds one central configuration entry as a mutable bean; each accessor touches only its own
 * field, so there is no shared state or call order.
 */
package com.drasalor.webservices.common.transfers.objects.centralconfig;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class CentralConfigTagTO {

	/**
	 * clusterKey and clusterKeys are independent; setting one never updates the other.
	 */
	private int clusterKey = 0;
	private String configuration = "";
	private String name = "";
	private String section = "";
	/**
	 * state is a short, so callers holding an int must cast it, and values beyond the short range
	 * wrap.
	 */
	private short state = 0;
	private String value = "";
	private boolean globalIncluded = false;
	/**
	 * No default, so clusterKeys is null until set; the setter keeps the caller's array, not a
	 * copy.
	 */
	private int[] clusterKeys;

	public int getClusterKey() {
		return clusterKey;
	}

	public void setClusterKey(int clusterKey) {
		this.clusterKey = clusterKey;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setGlobalIncluded(boolean globalIncluded) {
		this.globalIncluded = globalIncluded;
	}

	public int[] getClusterKeys() {
		return clusterKeys;
	}

	public void setClusterKeys(int[] clusterKeys) {
		this.clusterKeys = clusterKeys;
	}
}
