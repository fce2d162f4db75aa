/*
 * Holds the sort keys of one shop assignment: a product key, two numeric criteria, a group index
 * and a catalog name, which a comparator reads through the protected getters. A mutable neglect
 * flag, set before comparing, makes zero criteria sort after every other value; the order number
 * stays 0 until set after sorting.
 */
package com.drasalor.lago.lfc.shops.autoshopassignment;

/**
 * Models a shop assignment by the main criteria that lead to sorting.
 */
public class ComparableShopAssignment {

	private int pszProKey;
	private int crit1;
	private int crit2;
	private int pszNumi;
	private int wgi;
	private boolean sortByWgi;
	private String catalogName;
	/**
	 * Stored per object, so whichever caller set it last decides how the getters answer.
	 */
	private boolean neglectZeroVals = false;

	public ComparableShopAssignment(int pszkeyi, int werbNo, int rasNo, int wgi, boolean sortByWgi, String catalogName) {

		this.pszProKey = pszkeyi;
		this.crit1 = werbNo;
		this.crit2 = rasNo;
		this.wgi = wgi;
		this.sortByWgi = sortByWgi;
		this.catalogName = catalogName;
	}

	public int getPszNumi() {
		return pszNumi;
	}

	public void setPszNumi(int pszNumi) {
		this.pszNumi = pszNumi;
	}

	protected int getCrit1() {
		// With the flag on, a crit1 of 0 against 3 compares as Integer.MAX_VALUE against 3, so it
		// sorts after.
		if (this.neglectZeroVals && this.crit1 == 0) {
			return Integer.MAX_VALUE;
		}
		return crit1;
	}

	protected int getCrit2() {
		if (this.neglectZeroVals && this.crit2 == 0) {
			return Integer.MAX_VALUE;
		}
		return crit2;
	}

	protected int getWgi() {
		return wgi;
	}

	public int getPszProKey() {
		return pszProKey;
	}

	protected boolean isSortByWgi() {
		return sortByWgi;
	}

	protected String getCatalogName() {
		return this.catalogName;
	}

	public void setNeglectZeroVals(boolean neglect) {
		this.neglectZeroVals = neglect;
	}

	@Override
	public String toString() {

		String neglectNull = "";
		if (this.neglectZeroVals) {
			neglectNull = " (Values of '0' sorting to the end for crit1 and crit2."
					+ ")";
		}
		// Prints the stored criteria, not the Integer.MAX_VALUE substitutes.
		return "prokeyi: " + this.pszProKey + "\t crit1: " + this.crit1
				+ "\t crit2: " + this.crit2 + "\t wgi: " + this.wgi
				+ "\t order number: " + this.pszNumi + "\n" + neglectNull;
	}

}
