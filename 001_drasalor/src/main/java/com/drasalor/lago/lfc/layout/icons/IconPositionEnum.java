/*
 * Defines eight icon anchor positions, numbered 0 to 7 clockwise from the top-left corner, and
 * maps those numbers back to constants.
 */
package com.drasalor.lago.lfc.layout.icons;

public enum IconPositionEnum {
	TOP_LEFT (0), 
	TOP_CENTER (1), 
	TOP_RIGHT (2),
	RIGHT_CENTER (3),
	BOTTOM_RIGHT (4), 
	BOTTON_CENTER (5),
	BOTTOM_LEFT (6), 
	LEFT_CENTER (7);
	
	private final int value;
	
	IconPositionEnum(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public static IconPositionEnum fromValue(int value) {
		for (IconPositionEnum enumVal : IconPositionEnum.values()) {
			if (enumVal.getValue() == value) {
				return enumVal;
			}
		}
		// Any number outside 0 to 7 matches no constant, so callers get null rather than an
		// exception.
		return null;
	}
}
