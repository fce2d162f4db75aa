/*
 * Pairs a type code with a Java object and converts between them and the stream. read picks the
 * decoder by type: Short, Integer, Long and Double for the numeric codes, a Date from epoch
 * milliseconds, a BigDecimal parsed from a string, a byte array, and a String for the rest. write
 * applies the reverse encoding, so a value read and written again keeps its bytes.
 */
package com.drasalor.common.remotedb.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One typed value of the RemoteDB protocol (a column value or a bind value).
 */
public class DBValue {

	private short type;
	private Object value;

	public DBValue() {
	}

	public DBValue(short type, Object value) {
		this.type = type;
		this.value = value;
	}

	public void setNULL(short type) {
		this.type = type;
		this.value = null;
	}

	/**
	 * NULL is a null value alone; the type code is kept, so a NULL binding still sends its type.
	 */
	public boolean isNULL() {
		return value == null;
	}

	public short getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/** Reads a value of the type; strings longer than maxLength characters are cut. */
	public void read(DataInput in, short type, int maxLength) throws IOException {
		this.type = type;
		switch (type) {
		case DBTypes.RDB_SMALLINT -> value = in.readShort();
		case DBTypes.RDB_INTEGER -> value = in.readInt();
		case DBTypes.RDB_BIGINT -> value = in.readLong();
		case DBTypes.RDB_DOUBLE -> value = in.readDouble();
		case DBTypes.RDB_TIMESTAMP -> value = new Date(in.readLong());
		case DBTypes.RDB_NUMERIC -> value = new BigDecimal(DBTypes.readRDbString(in));
		case DBTypes.RDB_LONGVARBINARY -> value = DBTypes.readRDbBinary(in);
		case DBTypes.RDB_VARCHAR -> {
			String s = DBTypes.readRDbString(in);
			// With maxLength 3, "hello" becomes "hel"; a maxLength of 0 or less keeps the whole
			// string.
			value = s != null && maxLength > 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
		}
		// Every code without its own case, long varchar among them, is read as a length-prefixed
		// string.
		default -> value = DBTypes.readRDbString(in);
		}
	}

	/** Writes the value (not null) in the encoding of its type. */
	public void write(DataOutput out) throws IOException {
		switch (type) {
		// Casting to Number lets any numeric object go out under any numeric type; as SMALLINT,
		// 70000 is narrowed to 4464.
		case DBTypes.RDB_SMALLINT -> out.writeShort(((Number) value).shortValue());
		case DBTypes.RDB_INTEGER -> out.writeInt(((Number) value).intValue());
		case DBTypes.RDB_BIGINT -> out.writeLong(((Number) value).longValue());
		case DBTypes.RDB_DOUBLE -> out.writeDouble(((Number) value).doubleValue());
		case DBTypes.RDB_TIMESTAMP -> out.writeLong(((Date) value).getTime());
		// toPlainString keeps the decimal form, so 1E+3 is sent as "1000" and read back by the
		// BigDecimal string parser.
		case DBTypes.RDB_NUMERIC -> DBTypes.writeRDbString(out, ((BigDecimal) value).toPlainString());
		case DBTypes.RDB_LONGVARBINARY -> DBTypes.writeRDbBinary(out, (byte[]) value);
		default -> DBTypes.writeRDbString(out, value.toString());
		}
	}

	@Override
	public String toString() {
		if (value == null) {
			return "NULL";
		}
		// Byte arrays show only their size and dates their milliseconds, which keeps large blobs
		// out of log text.
		return value instanceof byte[] b ? "<" + b.length + " bytes>" : value instanceof Date d ? Long.toString(d.getTime()) : value.toString();
	}
}
