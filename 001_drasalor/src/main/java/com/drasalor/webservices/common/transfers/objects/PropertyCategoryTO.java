/*
 * Holds one property category as a mutable bean with plain accessors and no checks. Fields default
 * to 0 or an empty string, so a category whose parent key was never set reads as parent 0.
 */
package com.drasalor.webservices.common.transfers.objects;

public class PropertyCategoryTO {

	private String name = "";
	private int key = 0;
	private int catalogTypeKey = 0;
	private int parentPropertyCategoryKey = 0;
	/**
	 * The position is kept as given; nothing here orders or renumbers sibling categories.
	 */
	private int positionNumber = 0;
	/**
	 * This is a stored count, not computed from any list here, so the caller must keep it matching
	 * the real children.
	 */
	private int childrenCount = 0;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}
	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}
	public int getParentPropertyCategoryKey() {
		return parentPropertyCategoryKey;
	}
	public void setParentPropertyCategoryKey(int parentPropertyCategoryKey) {
		this.parentPropertyCategoryKey = parentPropertyCategoryKey;
	}
	public int getPositionNumber() {
		return positionNumber;
	}
	public void setPositionNumber(int positionNumber) {
		this.positionNumber = positionNumber;
	}
	public int getChildrenCount() {
		return childrenCount;
	}
	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}
}
