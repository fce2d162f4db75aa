/*
 * Maps int codes 0 and 1 to manual or automatic constants; getEnum scans values() on each call and
 * returns null for any other code, e.g. 2.
 */
package com.drasalor.lago.model.enums;

public enum CatchwordAssignmentFlagEnum {

	MANUAL(0), AUTOMATIC(1);

	public final int value;

	private CatchwordAssignmentFlagEnum(int value) {
		this.value = value;
	}

	public static CatchwordAssignmentFlagEnum getEnum(int value) {
		CatchwordAssignmentFlagEnum foundEnumValue = null;
		for (CatchwordAssignmentFlagEnum enumValue : CatchwordAssignmentFlagEnum.values()) {
			if (enumValue.value == value) {
				foundEnumValue = enumValue;
				break;
			}
		}

		return foundEnumValue;
	}
}
