/*
 * Static helpers that sit between a remote cursor's wire protocol and JDBC. parseBindings rewrites
 * numbered :n placeholders to ? and fills a binding table; bind and the bindings overload of
 * getColumnTypes then read that table position by position, so parseBindings must run first for
 * the same command. getColumnTypes produces column descriptions both as DBColumn objects and as
 * the bytes sent to the client. getResultColumn writes each value as a null flag followed by the
 * typed DBValue, using the column type to convert the JDBC object.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.remotedb.util.DBColumn;
import com.drasalor.common.remotedb.util.DBInputBindings;
import com.drasalor.common.remotedb.util.DBTypes;
import com.drasalor.common.remotedb.util.DBValue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.Date;
import java.util.Vector;

/**
 * The JDBC side of DBCursor: turns the :n placeholders of a command into JDBC ones, binds the
 * client's values, describes the result columns and writes column values in the wire format
 * (tinyint null flag, then the DBValue).
 */
public class DBCursorTools {

	/**
	 * Only static methods; no instance is ever created.
	 */
	private DBCursorTools() {
	}

	/**
	 * Replaces each :n placeholder (outside quotes, not a :: cast) by ? and records n, the binding
	 * index, for each ? in order.
	 */
	public static String parseBindings(String aSQLCmd, Vector<Short> aBindingTable, int nDebugFlags) {
		// Cleared so the table holds only this command's placeholders.
		aBindingTable.removeAllElements();
		StringBuilder aOut = new StringBuilder(aSQLCmd.length());
		int n = aSQLCmd.length();
		// Example: SELECT :2, 'a:1' FROM t WHERE x::int = :1 becomes SELECT ?, 'a:1' FROM t WHERE
		// x::int = ? with table [2, 1]; a repeated :1 adds 1 again for its second ?.
		for (int i = 0; i < n; i++) {
			char c = aSQLCmd.charAt(i);
			if (c == '\'' || c == '"') {
				int j = aSQLCmd.indexOf(c, i + 1);
				// An unclosed quote copies the rest of the command unchanged, so no placeholder
				// after it is replaced.
				j = j < 0 ? n - 1 : j;
				aOut.append(aSQLCmd, i, j + 1);
				i = j;
			} else if (c == ':' && i + 1 < n && aSQLCmd.charAt(i + 1) == ':') {
				aOut.append("::");
				i++;
			} else if (c == ':' && i + 1 < n && Character.isDigit(aSQLCmd.charAt(i + 1))) {
				int j = i + 1;
				while (j < n && Character.isDigit(aSQLCmd.charAt(j))) {
					j++;
				}
				// More digits than a short holds, e.g. :40000, make Short.valueOf throw
				// NumberFormatException.
				aBindingTable.addElement(Short.valueOf(aSQLCmd.substring(i + 1, j)));
				aOut.append('?');
				// Set to the last digit because the loop's i++ then lands on the character after
				// the number.
				i = j - 1;
			} else {
				aOut.append(c);
			}
		}
		// Bit 0x40 of the debug flags turns on binding trace output, here and in bind.
		if ((nDebugFlags & 0x40) != 0) {
			Debug.println("Binding table: " + aBindingTable);
		}
		return aOut.toString();
	}

	/**
	 * Sets the value of each placeholder from the binding with the recorded index. On a call, out
	 * and in/out bindings are registered as output parameters.
	 */
	public static void bind(PreparedStatement aStmt, DBInputBindings aBindings, Vector<Short> aBindingTable, int nDebugFlags)
			throws SQLException {
		// JDBC positions start at 1 while the table is 0-based, hence nPos - 1; a table entry with
		// no matching binding makes findBinding throw SQLException.
		for (int nPos = 1; nPos <= aBindingTable.size(); nPos++) {
			DBInputBindings.BindParam aParam = findBinding(aBindings, aBindingTable.elementAt(nPos - 1));
			if ((nDebugFlags & 0x40) != 0) {
				Debug.println("Bind " + nPos + " = " + aParam);
			}
			byte nDirection = aParam.getDirection();
			// Only a CallableStatement gets output registration; on a plain PreparedStatement the
			// direction is ignored and the value is set as for an in binding.
			if (nDirection != DBInputBindings.IN && aStmt instanceof CallableStatement aCall) {
				aCall.registerOutParameter(nPos, getJdbcType(aParam.getType()));
				// Pure out bindings have no value to send; in/out ones fall through and are also
				// set.
				if (nDirection == DBInputBindings.OUT) {
					continue;
				}
			}
			Object aValue = aParam.getValue();
			if (aValue == null) {
				// A null value is sent as SQL NULL typed by getJdbcType, e.g. RDB_INTEGER becomes
				// Types.INTEGER.
				aStmt.setNull(nPos, getJdbcType(aParam.getType()));
			} else {
				switch (aParam.getType()) {
				case DBTypes.RDB_SMALLINT -> aStmt.setShort(nPos, ((Number) aValue).shortValue());
				case DBTypes.RDB_INTEGER -> aStmt.setInt(nPos, ((Number) aValue).intValue());
				case DBTypes.RDB_BIGINT -> aStmt.setLong(nPos, ((Number) aValue).longValue());
				case DBTypes.RDB_DOUBLE -> aStmt.setDouble(nPos, ((Number) aValue).doubleValue());
				// The value must be a java.util.Date; only its millisecond time is carried into
				// the Timestamp.
				case DBTypes.RDB_TIMESTAMP -> aStmt.setTimestamp(nPos, new Timestamp(((Date) aValue).getTime()));
				case DBTypes.RDB_NUMERIC -> aStmt.setBigDecimal(nPos, (BigDecimal) aValue);
				case DBTypes.RDB_LONGVARBINARY -> aStmt.setBytes(nPos, (byte[]) aValue);
				// Every other type, varchar and longvarchar included, is bound as the value's
				// toString.
				default -> aStmt.setString(nPos, aValue.toString());
				}
			}
		}
	}

	/**
	 * Describes the columns of a result set, fills aColumnTypes and returns the descriptions as sent
	 * to the client.
	 */
	public static byte[] getColumnTypes(ResultSetMetaData aMetaData, Vector<DBColumn> aColumnTypes, int nDebugFlags)
			throws SQLException, IOException {
		aColumnTypes.removeAllElements();
		// The label is used so that an alias such as SELECT n AS num names the column num; the
		// last argument is 0 because a result column has no out parameter position.
		for (int i = 1; i <= aMetaData.getColumnCount(); i++) {
			aColumnTypes.addElement(new DBColumn(aMetaData.getColumnLabel(i), getRDbType(aMetaData.getColumnType(i)),
					aMetaData.getColumnDisplaySize(i), 0));
		}
		return toBytes(aColumnTypes);
	}

	/**
	 * Describes the out and in/out bindings of a procedure call as columns; each column keeps the
	 * position of its placeholder as JDBC out parameter index.
	 */
	public static byte[] getColumnTypes(DBInputBindings aBindings, Vector<Short> aBindingTable, Vector<DBColumn> aColumnTypes,
			int nDebugFlags) throws SQLException, IOException {
		aColumnTypes.removeAllElements();
		for (int nPos = 1; nPos <= aBindingTable.size(); nPos++) {
			DBInputBindings.BindParam aParam = findBinding(aBindings, aBindingTable.elementAt(nPos - 1));
			if (aParam.getDirection() != DBInputBindings.IN) {
				// Example: table [1, 3, 2] with :3 an out binding gives one column named :3 with
				// position 2, the JDBC index of the ? it filled.
				aColumnTypes.addElement(new DBColumn(":" + aParam.getIndex(), aParam.getType(), 0, nPos));
			}
		}
		return toBytes(aColumnTypes);
	}

	/** Writes column nIndex of the current row. */
	public static void getResultColumn(ResultSet aResultSet, int nIndex, DBColumn aColumn, DataOutputStream aOut, int nDebugFlags,
			boolean bSybaseStrings) throws SQLException, IOException {
		writeValue(aResultSet.getObject(nIndex), aColumn, aOut, nDebugFlags, bSybaseStrings);
	}

	/** Writes output parameter nIndex of a procedure call. */
	public static void getResultColumn(CallableStatement aStmt, int nIndex, DBColumn aColumn, DataOutputStream aOut, int nDebugFlags,
			boolean bSybaseStrings) throws SQLException, IOException {
		writeValue(aStmt.getObject(nIndex), aColumn, aOut, nDebugFlags, bSybaseStrings);
	}

	private static void writeValue(Object aObj, DBColumn aColumn, DataOutputStream aOut, int nDebugFlags, boolean bSybaseStrings)
			throws SQLException, IOException {
		// A null object skips conversion; otherwise the object becomes the Java type that matches
		// the column type, e.g. a Long in an RDB_INTEGER column becomes an Integer.
		Object aValue = aObj == null ? null : switch (aColumn.getType()) {
		case DBTypes.RDB_SMALLINT -> ((Number) aObj).shortValue();
		case DBTypes.RDB_INTEGER -> ((Number) aObj).intValue();
		case DBTypes.RDB_BIGINT -> ((Number) aObj).longValue();
		case DBTypes.RDB_DOUBLE -> ((Number) aObj).doubleValue();
		// A time with offset is placed on 1970-01-01 so it can become a Date; any other value here
		// must already be a Date.
		case DBTypes.RDB_TIMESTAMP -> aObj instanceof OffsetDateTime aOdt ? Date.from(aOdt.toInstant())
				: aObj instanceof OffsetTime aOt ? Date.from(aOt.atDate(LocalDate.EPOCH).toInstant()) : (Date) aObj;
		// Non-BigDecimal numbers go through their string form, which keeps their decimal digits.
		case DBTypes.RDB_NUMERIC -> aObj instanceof BigDecimal aDec ? aDec : new BigDecimal(aObj.toString());
		// A Blob, and a Clob in the default branch, is read whole, starting at position 1 as JDBC
		// counts.
		case DBTypes.RDB_LONGVARBINARY -> aObj instanceof Blob aBlob ? aBlob.getBytes(1, (int) aBlob.length()) : (byte[]) aObj;
		default -> aObj instanceof Clob aClob ? aClob.getSubString(1, (int) aClob.length()) : aObj.toString();
		};
		// Sybase returns an empty string as a single blank
		if (bSybaseStrings && "".equals(aValue)) {
			aValue = " ";
		}
		// Bit 0x80 of the debug flags turns on a trace of each written value.
		if ((nDebugFlags & 0x80) != 0) {
			Debug.println(aColumn.getName() + "=" + aValue);
		}
		// The flag is 1 for null and 0 otherwise; value bytes follow only when it is 0, so a
		// reader must check the flag first.
		DBTypes.writeRDbTinyInt(aOut, aValue == null ? 1 : 0);
		if (aValue != null) {
			new DBValue(aColumn.getType(), aValue).write(aOut);
		}
	}

	/**
	 * Linear search by binding index; null bindings or no match throw SQLException naming the
	 * index, e.g. No value bound to :3.
	 */
	private static DBInputBindings.BindParam findBinding(DBInputBindings aBindings, short nIndex) throws SQLException {
		if (aBindings != null) {
			for (DBInputBindings.BindParam aParam : aBindings.getBindParams()) {
				if (aParam.getIndex() == nIndex) {
					return aParam;
				}
			}
		}
		throw new SQLException("No value bound to :" + nIndex);
	}

	/**
	 * Writes the columns back to back in list order; an empty list gives an empty array.
	 */
	private static byte[] toBytes(Vector<DBColumn> aColumnTypes) throws IOException {
		ByteArrayOutputStream aBytes = new ByteArrayOutputStream();
		DataOutputStream aOut = new DataOutputStream(aBytes);
		for (DBColumn aColumn : aColumnTypes) {
			aColumn.write(aOut);
		}
		aOut.flush();
		return aBytes.toByteArray();
	}

	/**
	 * Maps JDBC column types onto the narrower wire type set: TINYINT widens to smallint, every
	 * date and time kind becomes timestamp, and anything unlisted, CHAR or BOOLEAN for example,
	 * travels as varchar.
	 */
	private static short getRDbType(int nJdbcType) {
		return switch (nJdbcType) {
		case Types.TINYINT, Types.SMALLINT -> DBTypes.RDB_SMALLINT;
		case Types.INTEGER -> DBTypes.RDB_INTEGER;
		case Types.BIGINT -> DBTypes.RDB_BIGINT;
		case Types.REAL, Types.FLOAT, Types.DOUBLE -> DBTypes.RDB_DOUBLE;
		case Types.NUMERIC, Types.DECIMAL -> DBTypes.RDB_NUMERIC;
		case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIME_WITH_TIMEZONE, Types.TIMESTAMP_WITH_TIMEZONE -> DBTypes.RDB_TIMESTAMP;
		case Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.CLOB, Types.NCLOB -> DBTypes.RDB_LONGVARCHAR;
		case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> DBTypes.RDB_LONGVARBINARY;
		default -> DBTypes.RDB_VARCHAR;
		};
	}

	/**
	 * Reverse mapping used for setNull and out registration; it is not an exact inverse, e.g. a
	 * BLOB column described as longvarbinary is registered as VARBINARY.
	 */
	private static int getJdbcType(short nRDbType) {
		return switch (nRDbType) {
		case DBTypes.RDB_SMALLINT -> Types.SMALLINT;
		case DBTypes.RDB_INTEGER -> Types.INTEGER;
		case DBTypes.RDB_BIGINT -> Types.BIGINT;
		case DBTypes.RDB_DOUBLE -> Types.DOUBLE;
		case DBTypes.RDB_TIMESTAMP -> Types.TIMESTAMP;
		case DBTypes.RDB_NUMERIC -> Types.NUMERIC;
		case DBTypes.RDB_LONGVARBINARY -> Types.VARBINARY;
		case DBTypes.RDB_LONGVARCHAR -> Types.LONGVARCHAR;
		default -> Types.VARCHAR;
		};
	}
}
