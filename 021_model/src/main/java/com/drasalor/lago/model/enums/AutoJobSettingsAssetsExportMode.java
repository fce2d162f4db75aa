/*
 * Codes five asset export modes as ints 0 to 4; getEnum walks the array built at class load and
 * returns null for an unmatched code, so callers must check the result before using it.
 */
package com.drasalor.lago.model.enums;

public enum AutoJobSettingsAssetsExportMode {
	WITH_ORIGINAL_ASSETS(0),
	WITHOUT_ASSETS(1),
	WITHOUT_TIFF_ASSETS(2),
	WITHOUT_TIFF_AND_EPS_ASSETS(3),
	WITH_FPO_ASSETS(4);

	public final int value;
	private static AutoJobSettingsAssetsExportMode[] enums = values();

	AutoJobSettingsAssetsExportMode(final int value) {
		this.value = value;
	}

	public static AutoJobSettingsAssetsExportMode getEnum(final int value) {
		AutoJobSettingsAssetsExportMode retval = null;
		for (AutoJobSettingsAssetsExportMode modeEnum : enums) {
			if (modeEnum.value == value) {
				retval = modeEnum;
				break;
			}
		}
		return retval;
	}
}
