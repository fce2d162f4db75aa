/*
 * Carries an open-only flag, a user name and an array of asset keys for loading an asset order
 * table; the flag is read through getOnlyOpen rather than an is-getter.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class AssetOrderTableInitializationTO {

	private boolean onlyOpen;
	private String user;
	private int[] assetKeys;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean getOnlyOpen() {
		return onlyOpen;
	}

	public void setOnlyOpen(boolean onlyOpen) {
		this.onlyOpen = onlyOpen;
	}

	public int[] getAssetKeys() {
		return assetKeys;
	}

	public void setAssetKeys(int[] assetKeys) {
		this.assetKeys = assetKeys;
	}
}
