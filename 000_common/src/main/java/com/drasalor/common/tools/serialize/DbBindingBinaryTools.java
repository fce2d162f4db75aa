/*
 * Builds DbBinding values from a fetched SQLAccess column, and moves them in and out of a nested
 * StructuredBinary struct that holds a TYPE tag and an optional VALUE tag. write and read are
 * counterparts: write puts the type first and leaves out VALUE for a null value, and read uses the
 * last type it has seen to decide how to read VALUE.
 */
package com.drasalor.common.tools.serialize;

import java.util.Date;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

/**
 * DbBinding values in binary content and from fetched columns.
 */
public class DbBindingBinaryTools {

	private static final int TYPE = 1, VALUE = 2;

	private DbBindingBinaryTools() {
	}

	/** The column of the current row as a binding of its type. */
	public static DbBinding readDbBinding(int column, SQLAccess sqlAcc) throws ComoException {
		DbBinding b = new DbBinding();
		int type = sqlAcc.getColumnType(column);
		// A null column gives a null binding that keeps the column type, and no value getter is
		// called for it.
		if (sqlAcc.isNull(column)) {
			b.setNull(type);
			return b;
		}
		switch (type) {
		case SQLAccess.TYPE_SHORT -> b.setShort(sqlAcc.getShortValue(column));
		case SQLAccess.TYPE_LONG -> b.setLong(sqlAcc.getLongValue(column));
		case SQLAccess.TYPE_LONGLONG -> b.setLongLong(sqlAcc.getLongLongValue(column));
		// A number column is held in the binding as a double.
		case SQLAccess.TYPE_FLOAT, SQLAccess.TYPE_DOUBLE, SQLAccess.TYPE_NUMBER -> b.setDouble(sqlAcc.getDoubleValue(column));
		case SQLAccess.TYPE_DATE, SQLAccess.TYPE_TIME, SQLAccess.TYPE_DATETIME -> b.setDate(sqlAcc.getDateValue(column));
		case SQLAccess.TYPE_BLOB -> b.setBlob(sqlAcc.getBlobValue(column));
		default -> b.setString(sqlAcc.getStringValue(column));
		}
		return b;
	}

	static void write(StructuredBinary sb, int tag, DbBinding b) throws ComoException {
		// Writes the struct's content, where the value's Java class rather than the type code
		// selects the encoding; for example, an Integer is written as a signed long and a Long as
		// a long long.
		sb.writeStructValue(tag, new StructuredBinary() {
			@Override
			public void writeContents() throws ComoException {
				writeSignedShortValue(TYPE, b.getType());
				Object v = b.getValue();
				switch (v) {
				// A null value writes no VALUE tag, so read leaves the binding null of its type.
				case null -> {
				}
				case Short s -> writeSignedShortValue(VALUE, s);
				case Integer i -> writeSignedLongValue(VALUE, i.intValue());
				case Long l -> writeLongLongValue(VALUE, l);
				case Double d -> writeDoubleValue(VALUE, d.doubleValue());
				case Date d -> writeDateTimeValue(VALUE, d.getTime());
				case byte[] bytes -> writeBinaryValue(VALUE, bytes);
				default -> writeWidestringValue(VALUE, v.toString());
				}
			}

			@Override
			public void readContents() {
			}
		});
	}

	static DbBinding read(StructuredBinary sb) throws ComoException {
		DbBinding b = new DbBinding();
		sb.readStructValue(new StructuredBinary() {
			@Override
			public void writeContents() {
			}

			@Override
			public void readContents() throws ComoException {
				Tag tag = new Tag();
				// Until a TYPE tag arrives, the binding is a null wide string; each TYPE tag
				// resets it to null of that type, so a VALUE tag must follow its TYPE tag to be
				// read with the right type.
				int type = SQLAccess.TYPE_WSTRING;
				b.setNull(type);
				while (!eof) {
					readTag(tag);
					if (eof) {
						break;
					}
					if (tag.tag == TYPE) {
						type = readSignedShortValue();
						b.setNull(type);
					} else if (tag.tag == VALUE) {
						switch (type) {
						case SQLAccess.TYPE_SHORT -> b.setShort((short) readSignedShortValue());
						case SQLAccess.TYPE_LONG -> b.setLong((int) readSignedLongValue());
						case SQLAccess.TYPE_LONGLONG -> b.setLongLong(readSignedLongValue());
						case SQLAccess.TYPE_FLOAT, SQLAccess.TYPE_DOUBLE, SQLAccess.TYPE_NUMBER -> b.setDouble(readDoubleValue());
						case SQLAccess.TYPE_DATE, SQLAccess.TYPE_TIME, SQLAccess.TYPE_DATETIME -> b.setDate(new Date(readDateTimeValue()));
						case SQLAccess.TYPE_BLOB -> b.setBlob(readBinaryValue());
						default -> b.setString(readWidestringValue());
						}
					} else {
						skipValue();
					}
				}
			}
		});
		return b;
	}
}
