/*
 * Holds the inputs for setting up a property table: a PairIntArrayTO for art, kav and fty key
 * arrays, an int hir key and a compressed flag. The pair object and arrays default to null, hirKey
 * to 0 and compressed to false. The accessors store and return the references unchanged.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

public class PropertyTableInitializationTO {
	private PairIntArrayTO artPairIntTOStr = null;
	private int[] kavKeys;
	private int[] ftyKeys;
	private int hirKey;
	private boolean compressed;

	public int getHirKey() {
		return this.hirKey;
	}

	public void setHirKey(int hirKey) {
		this.hirKey = hirKey;
	}

	public PairIntArrayTO getArtPairIntTO() {
		return artPairIntTOStr;
	}

	public void setArtPairIntTO(PairIntArrayTO artPairIntTOStr) {
		this.artPairIntTOStr = artPairIntTOStr;
	}

	public int[] getKavKeys() {
		return kavKeys;
	}

	public void setKavKeys(int[] kavKeys) {
		this.kavKeys = kavKeys;
	}

	public int[] getFtyKeys() {
		return ftyKeys;
	}

	public void setFtyKeys(int[] ftyKeys) {
		this.ftyKeys = ftyKeys;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
