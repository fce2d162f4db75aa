/*
 * Collects the keys and text a catalog table load needs, with defaults that leave an unset object
 * readable: catalog key -1, empty strings, and project variants loaded by default. toString prints
 * every field by name and value.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata;

public class CatalogTableInitializationTO {

	private int catalogTypeKey;
	/**
	 * Starts at -1, unlike the other int keys, which start at 0.
	 */
	private int catalogKey = -1;
	private int saiKey;
	private int clusterKey;
	private int hirKey = 0;
	private int stoKey = 0;

	/**
	 * Both string fields start empty rather than null, so toString and callers calling string
	 * methods on them meet no null unless a setter passes one.
	 */
	private String lastOpenedCatalogs = "";
	private int searchFolderKey;
	private int threadingGroupKey;
	private int threadingRequestId;
	private String quickSearchText = "";
	
	/**
	 * True unless setLoadAllProjectVariants(false) is called.
	 */
	private boolean loadAllProjectVariants = true;

	public int getThreadingGroupKey() {
		return threadingGroupKey;
	}

	public void setThreadingGroupKey(int threadingGroupKey) {
		this.threadingGroupKey = threadingGroupKey;
	}

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	/**
	 * Writes catalogTypeKey only; despite its parameter name, the catalogKey field is left
	 * unchanged.
	 */
	public void setCatalogTypeKey(int catalogKey) {
		this.catalogTypeKey = catalogKey;
	}

	public int getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(int catalogKey) {
		this.catalogKey = catalogKey;
	}
	
	public int getSaiKey() {
		return saiKey;
	}

	public void setSaiKey(int saiKey) {
		this.saiKey = saiKey;
	}

	public String getLastOpenedCatalogs() {
		return lastOpenedCatalogs;
	}

	public void setLastOpenedCatalogs(String lastOpenedCatalogs) {
		this.lastOpenedCatalogs = lastOpenedCatalogs;
	}

	public int getSearchFolderKey() {
		return searchFolderKey;
	}

	public void setSearchFolderKey(int searchFolderKey) {
		this.searchFolderKey = searchFolderKey;
	}

	public int getThreadingRequestId() {
		return threadingRequestId;
	}

	public void setThreadingRequestId(int threadingRequestId) {
		this.threadingRequestId = threadingRequestId;
	}

	public int getClusterKey() {
		return clusterKey;
	}

	public void setClusterKey(int clusterKey) {
		this.clusterKey = clusterKey;
	}

	public String getQuickSearchText() {
		return quickSearchText;
	}

	public void setQuickSearchText(String quickSearchText) {
		this.quickSearchText = quickSearchText;
	}

	public void setLoadAllProjectVariants(boolean loadAllProjectVariants) {
		this.loadAllProjectVariants = loadAllProjectVariants;
	}

	public boolean isLoadAllProjectVariants() {
		return loadAllProjectVariants;
	}

	public int getHirKey() {
		return hirKey;
	}

	public void setHirKey(int hirKey) {
		this.hirKey = hirKey;
	}

	public int getStoKey() {
		return stoKey;
	}

	public void setStoKey(int stoKey) {
		this.stoKey = stoKey;
	}

	/**
	 * Concatenates all twelve fields in declaration order. For example, a fresh object prints
	 * "CatalogTableInitializationTO [catalogTypeKey=0, catalogKey=-1, saiKey=0, ...
	 * quickSearchText=, loadAllProjectVariants=true]", with empty strings showing as nothing after
	 * the equals sign.
	 */
	@Override
	public String toString() {
		return "CatalogTableInitializationTO [catalogTypeKey="
				+ catalogTypeKey + ", catalogKey=" + catalogKey + ", saiKey="
				+ saiKey + ", clusterKey=" + clusterKey + ", hirKey=" + hirKey
				+ ", stoKey=" + stoKey + ", lastOpenedCatalogs="
				+ lastOpenedCatalogs + ", searchFolderKey=" + searchFolderKey
				+ ", threadingGroupKey=" + threadingGroupKey
				+ ", threadingRequestId=" + threadingRequestId
				+ ", quickSearchText=" + quickSearchText
				+ ", loadAllProjectVariants=" + loadAllProjectVariants + "]";
	}
}
