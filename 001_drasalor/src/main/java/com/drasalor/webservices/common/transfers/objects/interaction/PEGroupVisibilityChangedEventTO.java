/*
 * Event message telling which group's visibility changed and to what, for a given edit session;
 * visible defaults to true, groupId to empty and the session id to zero.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

/**
 * triggered, if properties of a group has been set to visible or invisible 
 */
public class PEGroupVisibilityChangedEventTO implements IPEViewEventTO {

	private long editSessionId = 0;
	private String groupId = "";
	private boolean visible = true;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public long getEditSessionId() {
		return editSessionId;
	}
	public void setEditSessionId(long editSessionId) {
		this.editSessionId = editSessionId;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	
}
