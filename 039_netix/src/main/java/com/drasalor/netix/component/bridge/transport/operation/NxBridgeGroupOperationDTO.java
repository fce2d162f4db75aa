package com.drasalor.netix.component.bridge.transport.operation;

/**
 * Bridge operation naming the group it applies to.
 */
public class NxBridgeGroupOperationDTO extends NxBridgeOperationDTO {

	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
