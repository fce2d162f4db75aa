/*
 * Defines the supported square icon sizes, each carrying its edge length in pixels, and maps a
 * pixel value back to its constant.
 */
package com.drasalor.lago.lfc.layout.icons;

public enum IconSizeEnum {
	ICON_8X8 (8), 
	ICON_16X16 (16), 
	ICON_24X24 (24), 
	ICON_32X32 (32), 
	ICON_64X64 (64),
	ICON_128X128 (128),
	ICON_256X256 (256);
	
	private final int value;
	
	IconSizeEnum(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public static IconSizeEnum fromValue(int value) {
		for (IconSizeEnum enumVal : IconSizeEnum.values()) {
			if (enumVal.getValue() == value) {
				return enumVal;
			}
		}
		// Only the exact sizes 8, 16, 24, 32, 64, 128 and 256 match; for example, 48 returns null.
		return null;
	}

}
