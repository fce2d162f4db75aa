/*
 * Maps the strings "ids" and "details" to result modes and back.
 */
package com.drasalor.lago.link.v2.definitions.common;

public enum ResultModeEnum {
	IDS_ONLY("ids"), DETAILS("details");

	public final String value;

	ResultModeEnum(String value) {
		this.value = value;
	}

	public static ResultModeEnum getEnum(String value) {
		for (ResultModeEnum e : ResultModeEnum.values()) {
			if (e.value.equals(value)) {
				return e;
			}
		}
		throw new IllegalArgumentException("No ResultModeEnum with value '" + value + "' found");
	}
	
	public static ResultModeEnum getEnum(String value, ResultModeEnum defaultValue) {
		// Null or empty input yields defaultValue, but any other unknown string still makes
		// getEnum throw IllegalArgumentException.
		return value != null && value.length() > 0 ? getEnum(value) : defaultValue; 
	}
}
