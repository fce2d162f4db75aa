package com.drasalor.lago.lfc.centralconfig.enums;

/**
 * Case handling options for searches, each with an int value.
 *
 */
public enum IgnoreCaseBySearchEnum {
	
	SHOW_UI_CONTROL (0),
	
	HONOR_CASE (1),

	IGNORE_CASE (2);
	
	/** The value. */
	public final int value;

	private static IgnoreCaseBySearchEnum[] values = null;

	/**
	 * Constructor.
	 * @param input the input
	 */
	IgnoreCaseBySearchEnum(final int input) {
		value = input;
	}

	/**
	 * Gets the IgnoreCaseBySearchEnum for a value.
	 * @param number the number for comparation.
	 * @return an enum
	 */
	public static IgnoreCaseBySearchEnum getEnum(int number) {
		// values() copies the array on every call, so the copy is cached on first use and reused
		// by later lookups.
		if (null == values) {
			values = IgnoreCaseBySearchEnum.values();
		}
		IgnoreCaseBySearchEnum result = null;
		for (IgnoreCaseBySearchEnum e: values) {
			if (e.value == number) {
				result = e;
				break;
			}
		}
		// Any number other than 0, 1 or 2 throws instead of returning null.
		if (null == result) {
			throw new IllegalArgumentException("Undefined IgnoreCaseBySearchEnum value: " + number);
		}
		return result;
	}
	
	
}
