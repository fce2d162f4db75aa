/*
 * Codes two page export modes, AJS_LikeCatDocs as 0 and AJS_AsSinglePages as 1; getEnum scans the
 * cached array and returns null for any other int.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobSettingsPagesExportMode {
	AJS_LikeCatDocs(0),
	AJS_AsSinglePages(1);

	public final int value;
	private static AutoJobSettingsPagesExportMode[] enums = values();

	AutoJobSettingsPagesExportMode(final int value) {
		this.value = value;
	}

	public static AutoJobSettingsPagesExportMode getEnum(final int value) {
		AutoJobSettingsPagesExportMode retval = null;
		for (AutoJobSettingsPagesExportMode modeEnum : enums) {
			if (modeEnum.value == value) {
				retval = modeEnum;
				break;
			}
		}
		return retval;
	}
}
