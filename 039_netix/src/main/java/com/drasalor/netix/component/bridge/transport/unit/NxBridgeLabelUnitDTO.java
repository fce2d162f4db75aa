/*
 * Bean for a read-only label whose only own field is its text value.
 */
package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Read-only text unit.
 */
public class NxBridgeLabelUnitDTO extends NxBridgeUnitDTO {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
