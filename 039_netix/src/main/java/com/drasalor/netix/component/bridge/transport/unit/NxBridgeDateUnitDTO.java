package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Date and date-time unit; the value is an ISO string, empty for no date.
 */
public class NxBridgeDateUnitDTO extends NxBridgeUnitDTO {

	private String label;
	private String value;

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
}
