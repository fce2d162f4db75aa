package com.drasalor.netix.component.toolbar.transport.operation;

/**
 * Toolbar operation naming the group it applies to.
 */
public class NxToolbarGroupOperationDTO extends NxToolbarOperationDTO {

	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
