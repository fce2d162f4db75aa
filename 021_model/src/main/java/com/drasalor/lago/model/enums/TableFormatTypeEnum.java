/*
 * Uses a short code to say whether a table is stored as formatted text (0) or as an object or
 * serialized form (1).
 */
package com.drasalor.lago.model.enums;

public enum TableFormatTypeEnum {

	/*
	 * 0: text formatted table, 1: object or serialized table
	 */
	TYPE_TEXT((short) 0), TYPE_OBJECT((short) 1);

	public final short value;

	private TableFormatTypeEnum(short value) {
		this.value = value;
	}

	/**
	 * Copied once when the class is initialised, because values() returns a new array on every
	 * call.
	 */
	private static final TableFormatTypeEnum[] values = values();

	/**
	 * Any code other than 0 or 1 returns null.
	 */
	public static TableFormatTypeEnum getEnum(short formatType) {
		for (TableFormatTypeEnum type : values) {
			if (type.value == formatType) return type;
		}
		return null;
	}
}
