package com.drasalor.common.tools.fields;

/**
 * The types of user fields (value as stored in the database).
 */
public enum FieldTypesEnum {
	FIELDTYPE_UNUSED(0), FIELDTYPE_CHAR(1), FIELDTYPE_INTEGER(2), FIELDTYPE_FLOAT(3), FIELDTYPE_DATE(4), FIELDTYPE_DATETIME(5),
	FIELDTYPE_MONEY(6);

	public final short value;

	FieldTypesEnum(int value) {
		this.value = (short) value;
	}

	/** The type of the value, FIELDTYPE_UNUSED for an unknown value. */
	public static FieldTypesEnum getEnum(int value) {
		for (FieldTypesEnum type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return FIELDTYPE_UNUSED;
	}

	/** True for integer, float and money. */
	public boolean isNumeric() {
		return this == FIELDTYPE_INTEGER || this == FIELDTYPE_FLOAT || this == FIELDTYPE_MONEY;
	}
}
