/*
 * Bean holding a bridge operation's type and operation name. The group and unit operation DTOs
 * extend it with ids.
 */
package com.drasalor.netix.component.bridge.transport.operation;

/**
 * Type and operation name of a bridge operation.
 */
public class NxBridgeOperationDTO {

	private String type;
	private String operation;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
