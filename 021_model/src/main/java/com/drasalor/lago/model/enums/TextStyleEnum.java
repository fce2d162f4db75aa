/*
 * Gives character style the int code 1 and paragraph style the code 0.
 */
package com.drasalor.lago.model.enums;

public enum TextStyleEnum {

	VALUE_CHAR_STYLE( 1 ),
	VALUE_PARAGRAPGH_STYLE( 0);

	public final int value;

	/**
	 * Throws IllegalArgumentException for any code other than 0 or 1 instead of returning null.
	 */
	public static TextStyleEnum valueOf(int v) {
		for(TextStyleEnum type : values()) {
			if(type.value == v) return type;
		}
		throw new IllegalArgumentException("No such enum: " + v);
	}

	private TextStyleEnum(int value) {
		this.value = value;
	}

}
