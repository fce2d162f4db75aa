/*
 * Carries the parameters for setting up a shop table: a master key, variant keys, a parent shop
 * key and parent variant key, and a request id.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

@SuppressWarnings("serial")
public class ShopTableInitializationTO {
	private int masterKey = 0;
	/**
	 * Starts as a zero-length array, so getVarKeys returns an empty array rather than null unless
	 * setVarKeys(null) is called.
	 */
	private int[] varKeys = new int[]{};
	private int parentShopKey = 0;
	private int parentVarKey = 0;
	/**
	 * Protected, so subclasses and same-package classes can set it directly without the setter.
	 */
	protected int requestId;

	public int getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(int masterKey) {
		this.masterKey = masterKey;
	}

	public int[] getVarKeys() {
		return varKeys;
	}

	public void setVarKeys(int[] varKeys) {
		this.varKeys = varKeys;
	}

	public int getParentShopKey() {
		return parentShopKey;
	}

	public void setParentShopKey(int parentShopKey) {
		this.parentShopKey = parentShopKey;
	}

	public int getParentVarKey() {
		return parentVarKey;
	}

	public void setParentVarKey(int parentVarKey) {
		this.parentVarKey = parentVarKey;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
}
