package com.drasalor.netix.component.view.transport.operation;

/**
 * Operation name of a view operation.
 */
public class NxViewOperationDTO {

	private String operation;

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
