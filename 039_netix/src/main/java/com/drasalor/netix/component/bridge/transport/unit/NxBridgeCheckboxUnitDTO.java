/*
 * Checkbox transport bean with a label and a boolean value that stays false until set. The common
 * unit fields are inherited.
 */
package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Checkbox unit with its yes/no value.
 */
public class NxBridgeCheckboxUnitDTO extends NxBridgeUnitDTO {

	private String label;
	private boolean value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
