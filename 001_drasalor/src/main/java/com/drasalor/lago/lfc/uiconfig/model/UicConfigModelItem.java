/*
 * Value object for one stored control: its id, an optional parent id and its visibility.
 */
package com.drasalor.lago.lfc.uiconfig.model;

public class UicConfigModelItem {

	private String id;
	private String parentId;
	private boolean isVisible;

	/**
	 * Top-level items use this constructor; their parent id stays null.
	 */
	public UicConfigModelItem(String id, boolean isVisible) {
		this.id = id;
		this.isVisible = isVisible;
	}

	public UicConfigModelItem(String id, String parentId, boolean isVisible) {
		this(id, isVisible);
		this.parentId = parentId;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	@Override
	public String toString() {
		// Prints all three fields, including a null parent id.
		return getClass().getSimpleName() + "[id:" + id + ", parentId:" + parentId + ", visible:" + isVisible + "]";
	}
}
