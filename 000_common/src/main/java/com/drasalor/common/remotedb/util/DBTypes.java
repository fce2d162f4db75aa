/*
 * Defines the RemoteDB type codes 1 to 9 and thin helpers that read and write the protocol's
 * primitive values on DataInput and DataOutput. Binary values carry a 4-byte length before their
 * bytes, and strings are built on top of that as UTF-8, so null and empty stay distinct on the
 * wire.
 */
package com.drasalor.common.remotedb.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Value types of the RemoteDB protocol and the reading/writing of its primitive values (big endian; strings are
 * UTF-8 with a length prefix, length -1 for null).
 */
public class DBTypes {

	public static final short RDB_SMALLINT = 1;
	public static final short RDB_INTEGER = 2;
	public static final short RDB_BIGINT = 3;
	public static final short RDB_DOUBLE = 4;
	public static final short RDB_VARCHAR = 5;
	public static final short RDB_TIMESTAMP = 6;
	public static final short RDB_NUMERIC = 7;
	public static final short RDB_LONGVARCHAR = 8;
	public static final short RDB_LONGVARBINARY = 9;

	private DBTypes() {
	}

	public static byte readRDbTinyInt(DataInput in) throws IOException {
		return in.readByte();
	}

	/**
	 * writeByte keeps only the low 8 bits, so 300 is sent as 44; the small-int writer likewise
	 * keeps the low 16 bits.
	 */
	public static void writeRDbTinyInt(DataOutput out, int v) throws IOException {
		out.writeByte(v);
	}

	public static short readRDbSmallInt(DataInput in) throws IOException {
		return in.readShort();
	}

	public static void writeRDbSmallInt(DataOutput out, int v) throws IOException {
		out.writeShort(v);
	}

	public static int readRDbInteger(DataInput in) throws IOException {
		return in.readInt();
	}

	public static void writeRDbInteger(DataOutput out, int v) throws IOException {
		out.writeInt(v);
	}

	/**
	 * Any negative length reads as null, not just -1; length 0 gives an empty array, and readFully
	 * fails if the stream ends early.
	 */
	public static byte[] readRDbBinary(DataInput in) throws IOException {
		int len = in.readInt();
		if (len < 0) {
			return null;
		}
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	/**
	 * Null is sent as length -1 with no bytes; otherwise the length comes first, so "ab" as bytes
	 * takes 6 bytes.
	 */
	public static void writeRDbBinary(DataOutput out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.write(b);
		}
	}

	public static String readRDbString(DataInput in) throws IOException {
		byte[] b = readRDbBinary(in);
		// The length counts UTF-8 bytes, not characters, so a two-byte character adds 2 to the
		// prefix.
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	public static void writeRDbString(DataOutput out, String s) throws IOException {
		writeRDbBinary(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}
}
