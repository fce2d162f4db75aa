package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Select option; the value is the option UID, never the option value itself.
 */
public class NxBridgeSelectUnitOptionDTO {

	private String label;
	private String value;
	private boolean disable;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}
}
