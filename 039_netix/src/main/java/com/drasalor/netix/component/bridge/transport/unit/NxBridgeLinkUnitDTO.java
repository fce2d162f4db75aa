/*
 * Link bean with a label, a target href and display text. All three are Strings that stay null
 * until set and are stored unchecked.
 */
package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Link unit.
 */
public class NxBridgeLinkUnitDTO extends NxBridgeUnitDTO {

	private String label;
	private String href;
	private String text;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
