/*
 * Codes three placeholder highlight styles, none, underline and frame, as ints 0 to 2; getEnum
 * scans the array cached at class load and returns null when no constant has the code.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobSettingsPlaceholderHighlightEnum {
	AJSPHL_None(0),
	AJSPHL_Underline(1),
	AJSPHL_Frame(2);

	public final int value;
	private static AutoJobSettingsPlaceholderHighlightEnum[] enums = values();

	AutoJobSettingsPlaceholderHighlightEnum(final int value) {
		this.value = value;
	}

	public static AutoJobSettingsPlaceholderHighlightEnum getEnum(final int value) {
		AutoJobSettingsPlaceholderHighlightEnum retval = null;
		for (AutoJobSettingsPlaceholderHighlightEnum modeEnum : enums) {
			if (modeEnum.value == value) {
				retval = modeEnum;
				break;
			}
		}
		return retval;
	}
}
