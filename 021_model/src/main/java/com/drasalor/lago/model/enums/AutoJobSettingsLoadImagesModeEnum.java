/*
 * Codes five image loading modes as ints 0 to 4, with AJS_Originals at 0; getEnum loops over the
 * array made at class load and gives null for any code it does not find.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobSettingsLoadImagesModeEnum {
	AJS_Originals(0),
	AJS_Previews(1),
	AJS_LayoutImages(2),
	AJS_No(3),
	AJS_Adjust_Originals(4);

	public final int value;
	private static AutoJobSettingsLoadImagesModeEnum[] enums = values();

	AutoJobSettingsLoadImagesModeEnum(final int value) {
		this.value = value;
	}

	public static AutoJobSettingsLoadImagesModeEnum getEnum(final int value) {
		AutoJobSettingsLoadImagesModeEnum retval = null;
		for (AutoJobSettingsLoadImagesModeEnum modeEnum : enums) {
			if (modeEnum.value == value) {
				retval = modeEnum;
				break;
			}
		}
		return retval;
	}
}
