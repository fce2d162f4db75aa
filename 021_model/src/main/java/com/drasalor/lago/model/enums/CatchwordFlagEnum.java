/*
 * Maps int flag codes to constants; only 1 resolves, to RULES_NOT_APPLIED, and getEnum returns
 * null for anything else, such as 0.
 */
package com.drasalor.lago.model.enums;

public enum CatchwordFlagEnum {

	RULES_NOT_APPLIED(1);

	public final int value;

	private CatchwordFlagEnum(int value) {
		this.value = value;
	}

	public static CatchwordFlagEnum getEnum(int value) {
		CatchwordFlagEnum foundEnumValue = null;
		for (CatchwordFlagEnum enumValue : CatchwordFlagEnum.values()) {
			if (enumValue.value == value) {
				foundEnumValue = enumValue;
				break;
			}
		}

		return foundEnumValue;
	}
}
