/*
 * Carries three catalog paging counters: a total, a per-page count and a request UID. Each starts
 * at 0, and the setters accept any int without checking its range or how it relates to the others.
 */
package com.drasalor.webservices.common.model.catalog;

public class CatalogsPagesCount {
	private int totalCatalogs = 0;
	private int catalogsProPage = 0;
	private int requestUID = 0;
	
	public int getTotalCatalogs() {
		return totalCatalogs;
	}
	public void setTotalCatalogs(int totalCatalogs) {
		this.totalCatalogs = totalCatalogs;
	}
	public int getCatalogsProPage() {
		return catalogsProPage;
	}
	public void setCatalogsProPage(int catalogsProPage) {
		this.catalogsProPage = catalogsProPage;
	}
	public int getRequestUID() {
		return requestUID;
	}
	public void setRequestUID(int requestUID) {
		this.requestUID = requestUID;
	}

	
	
}
