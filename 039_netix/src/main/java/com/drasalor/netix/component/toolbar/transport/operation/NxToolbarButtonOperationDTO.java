/*
 * Extends the common operation DTO with the ids of the group and button that an operation refers
 * to.
 */
package com.drasalor.netix.component.toolbar.transport.operation;

public class NxToolbarButtonOperationDTO extends NxToolbarOperationDTO {
	private String groupId;
	private String buttonId;
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getButtonId() {
		return buttonId;
	}
	public void setButtonId(String buttonId) {
		this.buttonId = buttonId;
	}
}
