/*
 * Describes one common text entry in a hierarchy: its own key, its parent's key, its position and
 * a child count, plus the catalog type it belongs to, all through plain accessors.
 */
package com.drasalor.webservices.common.transfers.objects;

public class CommonTextTO {

	private String name = "";
	private int key = 0;
	private int catalogTypeKey = 0;
	/**
	 * 0 when never set; nothing here checks that the parent exists.
	 */
	private int parentCommonTextKey = 0;
	private int positionNumber = 0;
	/**
	 * A stored number, not counted from other objects, so it can disagree with the actual
	 * children.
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
	public int getParentCommonTextKey() {
		return parentCommonTextKey;
	}
	public void setParentCommonTextKey(int parentCommonTextKey) {
		this.parentCommonTextKey = parentCommonTextKey;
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
