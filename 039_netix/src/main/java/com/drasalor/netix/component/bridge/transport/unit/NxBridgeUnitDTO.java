/*
 * Base bean for every unit DTO, holding its id, owning group id, type name, read-only flag, error
 * message and dontcare flag. Subclasses add the fields of their unit type.
 */
package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Common transport fields of every bridge unit; subclasses add the fields of their unit type.
 */
public class NxBridgeUnitDTO {

	private String id;
	private String groupId;
	/**
	 * A free String, so nothing here checks it against the NxBridgeUnitTypeEnum values.
	 */
	private String type;
	private boolean readOnly;
	/**
	 * Stays null unless set, like every String field in this bean.
	 */
	private String errorMessage;
	private boolean dontcare;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isDontcare() {
		return dontcare;
	}

	public void setDontcare(boolean dontcare) {
		this.dontcare = dontcare;
	}
}
