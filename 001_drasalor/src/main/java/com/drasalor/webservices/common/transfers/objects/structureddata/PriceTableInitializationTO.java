/*
 * Carries art and kav key arrays for setting up a price table; both start null and have package
 * access, so same-package code can bypass the accessors.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class PriceTableInitializationTO {
	int[] artKeys;
	int[] kavKeys;

	public int[] getArtKeys() {
		return artKeys;
	}

	public void setArtKeys(int[] artKeys) {
		this.artKeys = artKeys;
	}

	public int[] getKavKeys() {
		return kavKeys;
	}

	public void setKavKeys(int[] kavKeys) {
		this.kavKeys = kavKeys;
	}

}
