/*
 * Event bean saying one item's visibility changed in an edit session; it defaults to session 0, an
 * empty item id and visible.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

public class PEVisibilityChangedEventTO implements IPEViewEventTO{
	private long editSessionId = 0L;
	private String itemId = "";
	private boolean visible = true;
	
	public String getItemId() {
		return itemId;
	}
	/**
	 * The parameter is named groupId, but it is stored as the item id.
	 */
	public void setItemId(String groupId) {
		this.itemId = groupId;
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
