/*
 * Holds one shop record as mutable int keys, a name and two synchronisation flags; each setter
 * stores its argument unchanged and no method combines fields.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ShopTO {

	/**
	 * The int keys default to 0 and name to "", so an object that was never filled reports zero
	 * keys rather than null.
	 */
	private int groupKey = 0;
	private String name = "";
	private int shoKey = 0;
	private boolean syncAssignmentsNoConfirm = false;
	private boolean syncFieldsNoConfirm = false;
	private int varKey = 0;
	/**
	 * masterKey, masterType and parentKey are independent ints; nothing here checks that they
	 * refer to an existing record or that parentKey differs from shoKey.
	 */
	private int masterKey = 0;
	private int masterType = 0;
	private int parentKey = 0;

	public int getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(int groupKey) {
		this.groupKey = groupKey;
	}

	public String getName() {
		return name;
	}

	/**
	 * setName stores the reference as given, so passing null replaces the "" default and getName
	 * then returns null.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getShoKey() {
		return shoKey;
	}

	public void setShoKey(int shoKey) {
		this.shoKey = shoKey;
	}

	public void setSyncAssignmentsNoConfirm(boolean syncAssignmentsNoConfirm) {
		this.syncAssignmentsNoConfirm = syncAssignmentsNoConfirm;
	}

	public void setSyncFieldsNoConfirm(boolean syncFieldsNoConfirm) {
		this.syncFieldsNoConfirm = syncFieldsNoConfirm;
	}

	public int getVarKey() {
		return varKey;
	}

	public void setVarKey(int varKey) {
		this.varKey = varKey;
	}

	public int getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(int masterKey) {
		this.masterKey = masterKey;
	}

	public int getMasterType() {
		return masterType;
	}

	public int getParentKey() {
		return parentKey;
	}

	public void setParentKey(int parentKey) {
		this.parentKey = parentKey;
	}
}
