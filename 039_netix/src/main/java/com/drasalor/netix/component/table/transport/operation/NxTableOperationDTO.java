package com.drasalor.netix.component.table.transport.operation;

/**
 * Operation name of a table operation.
 */
public class NxTableOperationDTO {

	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
