package com.drasalor.netix.component.bridge.core.unit;

/**
 * The kinds of bridge units; the value tells the client which widget to draw.
 */
public enum NxBridgeUnitTypeEnum {

	CHECKBOX("CHECKBOX"), DATE("DATE"), DATE_TIME("DATE_TIME"),
	INPUT_TEXT("INPUT_TEXT"), INPUT_NUMBER("INPUT_NUMBER"), INPUT_FLOAT("INPUT_FLOAT"), INPUT_CURRENCY("INPUT_CURRENCY"),
	INPUT_PASSWORD("INPUT_PASSWORD"),
	LABEL("LABEL"), LINK("LINK"), SELECT("SELECT"), SEPARATOR("SEPARATOR"), SIMPLE_TABLE("SIMPLE_TABLE"), TEXTAREA("TEXTAREA");

	/**
	 * The value as String, as sent to the client.
	 */
	public final String value;

	NxBridgeUnitTypeEnum(final String value) {
		this.value = value;
	}
}
