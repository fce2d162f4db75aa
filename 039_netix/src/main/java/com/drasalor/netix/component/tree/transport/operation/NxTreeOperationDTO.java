package com.drasalor.netix.component.tree.transport.operation;

/**
 * Operation name of a tree operation.
 */
public class NxTreeOperationDTO {

	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
