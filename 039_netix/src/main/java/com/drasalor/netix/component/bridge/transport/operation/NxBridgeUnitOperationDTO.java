package com.drasalor.netix.component.bridge.transport.operation;

/**
 * Bridge operation naming the group and unit it applies to.
 */
public class NxBridgeUnitOperationDTO extends NxBridgeOperationDTO {

	private String groupId;
	private String unitId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
}
