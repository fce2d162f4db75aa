/*
 * Orders five priorities by short code from -2 to 2, with AJSPrio_Middle at 0; getEnum scans the
 * array filled at class load, stops at the first match and returns null for any other code.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobPriorityEnum {
	AJSPrio_VeryLow((short) -2),
	AJSPrio_Low((short) -1),
	AJSPrio_Middle((short) 0),
	AJSPrio_High((short) 1),
	AJSPrio_VeryHigh((short) 2);

	public final short value;
	private static AutoJobPriorityEnum[] enums = values();

	AutoJobPriorityEnum(final short value) {
		this.value = value;
	}

	public static AutoJobPriorityEnum getEnum(final short value) {
		AutoJobPriorityEnum retval = null;
		for (AutoJobPriorityEnum priorityEnum : enums) {
			if (priorityEnum.value == value) {
				retval = priorityEnum;
				break;
			}
		}
		return retval;
	}
}
