package com.drasalor.netix.component.bridge.core.operation;

/**
 * Whether a bridge operation concerns a group or a unit.
 */
public enum NxBridgeOperationTypeEnum {

	GROUP_OPERATION("GROUP_OPERATION"), UNIT_OPERATION("UNIT_OPERATION");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxBridgeOperationTypeEnum(final String value) {
		this.value = value;
	}
}
