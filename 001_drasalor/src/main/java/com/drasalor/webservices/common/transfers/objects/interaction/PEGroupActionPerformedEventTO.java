/*
 * Event message for a performed group action. It names the edit session, the group and the action,
 * plus an additional action id and a free context string, all held as plain fields without checks.
 */
package com.drasalor.webservices.common.transfers.objects.interaction;

/**
 * triggered, if a specific group action has been performed by the user
 */
public class PEGroupActionPerformedEventTO implements IPEViewEventTO {

	private long editSessionId = 0;
	private String groupId = "";
	private String actionId = "";
	private String additionalActionId = "";
	/**
	 * Unlike the other strings, context has no initializer and so starts null.
	 */
	private String context;
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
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

	public String getAdditionalActionId() {
		return additionalActionId;
	}

	public void setAdditionalActionId(String additionalActionId) {
		this.additionalActionId = additionalActionId;
	}
	
	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
