/*
 * Holds one project variant type as a plain mutable object: an integer key plus six display
 * strings, each read and written through package-private accessors.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Row of the project variant types list: the type's key and the texts shown in its columns. The
 * real key is the type key.
 */
class ProjectVariantType implements ITransferObject {

	/**
	 * Type key; it stays 0 until setKvtkeyi is called.
	 */
	private int kvtkeyi;
	private String name;
	private String importKey;
	private String cluster;
	private String language;
	private String master;
	/**
	 * Display text for the users column, stored exactly as set.
	 */
	private String assignedUsers;

	int getKvtkeyi() {
		return kvtkeyi;
	}

	void setKvtkeyi(int kvtkeyi) {
		this.kvtkeyi = kvtkeyi;
	}

	@Override
	public String getRealKey() {
		// The int key in decimal, so 42 gives "42"; an instance whose key was never set gives "0".
		return String.valueOf(kvtkeyi);
	}

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	String getImportKey() {
		return importKey;
	}

	void setImportKey(String importKey) {
		this.importKey = importKey;
	}

	String getCluster() {
		return cluster;
	}

	void setCluster(String cluster) {
		this.cluster = cluster;
	}

	String getLanguage() {
		return language;
	}

	void setLanguage(String language) {
		this.language = language;
	}

	String getMaster() {
		return master;
	}

	void setMaster(String master) {
		this.master = master;
	}

	String getAssignedUsers() {
		return assignedUsers;
	}

	void setAssignedUsers(String assignedUsers) {
		this.assignedUsers = assignedUsers;
	}
}
