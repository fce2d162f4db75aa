/*
 * Holds one link category: its catalog type key, category key and name, and its category type as
 * both a number and a name, starting at zero and empty text.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class LinkCategoryTO {

	private int catalogTypeKey = 0;
	private int categoryKey = 0;
	private String categoryName = "";
	/**
	 * categoryType and categoryTypeName are set separately, so a caller that changes one must also
	 * set the other to keep them matching.
	 */
	private int categoryType = 0;
	private String categoryTypeName = "";

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public int getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(int categoryKey) {
		this.categoryKey = categoryKey;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public void setCategoryTypeName(String categoryTypeName) {
		this.categoryTypeName = categoryTypeName;
	}
}
