/*
 * Identifiers for server-sent event clients, each with a string value equal to its name; getEnum
 * matches exactly and returns null when nothing matches.
 */
package com.drasalor.maintenance.common;

public enum SseClientIdEnum {
	SYSTEM_CHECKS_CLIENT("SYSTEM_CHECKS_CLIENT"),
	SYSTEM_UPDATE_CLIENT("SYSTEM_UPDATE_CLIENT");

	private String value;
	
	SseClientIdEnum(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public static SseClientIdEnum getEnum(String v) {
		for (SseClientIdEnum value : SseClientIdEnum.values()) {
			if (value.value.equals(v)) return value;
		}
		return null;
	}
}
