/*
 * Carries one group's access to an object: the group key and name, plus visible, editable and
 * parent-property flags that all start false.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class ObjAccessTO {

	private int groupKey = 0;
	private String groupName = "";
	/**
	 * The three flags are independent booleans, and nothing here forces visible to be true when
	 * editable is.
	 */
	private boolean parentProperty = false;
	/**
	 * Starts false, so an entry whose flags were never set reads as neither editable nor visible.
	 */
	private boolean editable = false;
	private boolean visible = false;

	public int getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(int groupKey) {
		this.groupKey = groupKey;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isParentProperty() {
		return parentProperty;
	}

	public void setParentProperty(boolean parentProperty) {
		this.parentProperty = parentProperty;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
