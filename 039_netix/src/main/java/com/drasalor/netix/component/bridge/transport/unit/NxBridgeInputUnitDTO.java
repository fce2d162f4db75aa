/*
 * Shared bean for text, number, float, currency and password inputs. Every value is a String, so
 * numeric inputs carry their numbers as text.
 */
package com.drasalor.netix.component.bridge.transport.unit;

/**
 * Input unit (text, number, float, currency, password): the value travels as text.
 */
public class NxBridgeInputUnitDTO extends NxBridgeUnitDTO {

	private String label;
	private String value;
	private boolean withoutLabel;
	/**
	 * Plain flag that defaults to false; nothing derives it from the type field of the base class.
	 */
	private boolean password;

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

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}
}
