/*
 * Event bean for an action run on one table row of a property in an edit session, with the action
 * id, property id, row key and whether the alt key was held.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public class RowActionPreformedEventTO implements IPEViewEventTO {
	private long editSessionId = 0L;
	private String actionId = "";
	private String propertyId = "";
	/**
	 * Has no initializer, so it is null until set, unlike actionId and propertyId, which start as
	 * empty strings.
	 */
	private String rowKey;
	/**
	 * False until set.
	 */
	private boolean altKey = false;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public long getEditSessionId() {
		return editSessionId;
	}

	public void setEditSessionId(long editSessionId) {
		this.editSessionId = editSessionId;
	}
	public String getRowKey() {
		return rowKey;
	}
	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}
	public String getPropertyId() {
		return propertyId;
	}
	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	public boolean isAltKey() {
		return altKey;
	}
	public void setAltKey(boolean altKey) {
		this.altKey = altKey;
	}
}
