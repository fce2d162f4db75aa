/*
 * Search criteria holding an article number, empty by default, and a case-insensitivity flag,
 * false by default, each read and set through plain accessors.
 */
package com.drasalor.webservices.common.transfers.objects.media;

/**
 * Transfer-Objekt für die Verschneidung Asset <-> Artikel
 */
public class ArticleAssignmentsMediaSearchCriteriaTO {
	
	private boolean ignoreCase = false;

	private String artNumber = "";

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public String getArtNumber() {
		return artNumber;
	}

	public void setArtNumber(String artNumber) {
		this.artNumber = artNumber;
	}
	
}
