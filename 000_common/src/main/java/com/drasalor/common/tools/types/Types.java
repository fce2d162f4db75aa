package com.drasalor.common.tools.types;

/**
 * The type codes of dataset fields (FieldInfo type).
 */
public class Types {
	public static final int DB_SHORT = 1;
	public static final int DB_LONG = 2;
	public static final int DB_DOUBLE = 4;
	public static final int DB_DATETIME = 8;
	public static final int DB_BLOB = 9;
	public static final int DB_WSTRING = 14;
	public static final int DB_LONGLONG = 16;

	/** The type codes as enum. */
	public enum DbType {
		UNDEF(0), SHORT(DB_SHORT), LONG(DB_LONG), FLOAT(3), DOUBLE(DB_DOUBLE), STRING(5), DATE(6), TIME(7), DATETIME(DB_DATETIME),
		BLOB(DB_BLOB), DATASET(10), NULL(11), NUMBER(12), WSTRING(DB_WSTRING);

		private final int value;

		DbType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static DbType valueOf(int value) {
			return getEnum(value);
		}

		/** The type of the code, UNDEF for an unknown code. */
		public static DbType getEnum(int value) {
			for (DbType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return UNDEF;
		}
	}

	private Types() {
	}
}
