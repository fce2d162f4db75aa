/*
 * Holds five int values for one shop assignment behind plain getters and setters; every value
 * starts at 0, and no setter checks its input, so 0 is both the default and a value a caller may
 * set.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ShopAssignmentTO {
	private int shoKey = 0, kavKey = 0, proKey = 0, pszNumi = 0, pszAfgs = 0;

	public int getShoKey() {
		return shoKey;
	}

	public void setShoKey(final int shoKey) {
		this.shoKey = shoKey;
	}

	public int getKavKey() {
		return kavKey;
	}

	public void setKavKey(final int kavKey) {
		this.kavKey = kavKey;
	}

	public int getProKey() {
		return proKey;
	}

	public void setProKey(final int proKey) {
		this.proKey = proKey;
	}

	public int getPszNumi() {
		return pszNumi;
	}

	public void setPszNumi(final int pszNumi) {
		this.pszNumi = pszNumi;
	}

	public int getPszAfgs() {
		return pszAfgs;
	}

	public void setPszAfgs(final int pszAfgs) {
		this.pszAfgs = pszAfgs;
	}
}
