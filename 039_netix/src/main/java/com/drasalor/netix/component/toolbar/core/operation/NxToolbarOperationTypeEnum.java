package com.drasalor.netix.component.toolbar.core.operation;

/**
 * Whether a toolbar operation concerns a group or a button.
 */
public enum NxToolbarOperationTypeEnum {

	GROUP_OPERATION("GROUP_OPERATION"), BUTTON_OPERATION("BUTTON_OPERATION");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxToolbarOperationTypeEnum(final String value) {
		this.value = value;
	}
}
