/*
 * Holds one value with its SQLAccess type code until SQLAccess.bind(int, DbBinding) maps the code
 * to a JDBC type; every setter overwrites both the type and the value.
 */
package com.drasalor.common.tools.database;

import java.util.Date;

/**
 * One typed bind value (SQLAccess type code and value).
 */
public class DbBinding {

	/**
	 * A binding that was never set therefore binds as NULL of TYPE_WSTRING, which maps to VARCHAR.
	 */
	private int type = SQLAccess.TYPE_WSTRING;
	private Object value;

	public void setShort(short value) {
		set(SQLAccess.TYPE_SHORT, value);
	}

	public void setLong(int value) {
		set(SQLAccess.TYPE_LONG, value);
	}

	public void setLongLong(long value) {
		set(SQLAccess.TYPE_LONGLONG, value);
	}

	public void setDouble(double value) {
		set(SQLAccess.TYPE_DOUBLE, value);
	}

	public void setString(String value) {
		set(SQLAccess.TYPE_WSTRING, value);
	}

	public void setDate(Date value) {
		set(SQLAccess.TYPE_DATETIME, value);
	}

	public void setBlob(byte[] value) {
		set(SQLAccess.TYPE_BLOB, value);
	}

	/** NULL of the type. */
	public void setNull(int type) {
		set(type, null);
	}

	private void set(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * True after setNull, for a binding that was never set, and after setString(null),
	 * setDate(null) or setBlob(null).
	 */
	public boolean isNull() {
		return value == null;
	}
}
