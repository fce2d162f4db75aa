/*
 * Text area bean with a label, a text value and three display flags, each flag false until set.
 */
package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Text area unit.
 */
public class NxBridgeTextAreaUnitDTO extends NxBridgeUnitDTO {

	private String label;
	private String value;
	/**
	 * Has the same name as the flag in the input DTO but is declared separately, since the two
	 * classes share only the base unit fields.
	 */
	private boolean withoutLabel;
	private boolean scrollToBottom;
	private boolean growing;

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

	public boolean isWithoutLabel() {
		return withoutLabel;
	}

	public void setWithoutLabel(boolean withoutLabel) {
		this.withoutLabel = withoutLabel;
	}

	public boolean isScrollToBottom() {
		return scrollToBottom;
	}

	public void setScrollToBottom(boolean scrollToBottom) {
		this.scrollToBottom = scrollToBottom;
	}

	public boolean isGrowing() {
		return growing;
	}

	public void setGrowing(boolean growing) {
		this.growing = growing;
	}
}
