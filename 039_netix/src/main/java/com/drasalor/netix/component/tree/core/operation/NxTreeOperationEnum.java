package com.drasalor.netix.component.tree.core.operation;

/**
 * The tree operations.
 */
public enum NxTreeOperationEnum {

	SELECTION_CHANGED("SELECTION_CHANGED");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxTreeOperationEnum(final String value) {
		this.value = value;
	}
}
