/*
 * Holds one column description and encodes it as a length-prefixed UTF-8 name, a 2-byte type, a
 * 4-byte length and a 4-byte parameter index. It works on the DataInput and DataOutput interfaces,
 * so any such stream serves. A column named "ID" takes 16 bytes: 4 + 2 for the name, then 2 + 4 +
 * 4.
 */
package com.drasalor.common.remotedb.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Description of one result column: name, RemoteDB type, length and (for procedure output parameters) the JDBC
 * parameter index, 0 for ordinary columns.
 */
public class DBColumn {

	private String name;
	private short type;
	private int length;
	private int outParamJdbcIndex;

	public DBColumn() {
	}

	public DBColumn(String name, short type, int length, int outParamJdbcIndex) {
		this.name = name;
		this.type = type;
		this.length = length;
		this.outParamJdbcIndex = outParamJdbcIndex;
	}

	/**
	 * Mirrors write field by field; a null name, sent as length -1, reads back as null.
	 */
	public void read(DataInput in) throws IOException {
		name = DBTypes.readRDbString(in);
		type = in.readShort();
		length = in.readInt();
		outParamJdbcIndex = in.readInt();
	}

	public void write(DataOutput out) throws IOException {
		DBTypes.writeRDbString(out, name);
		out.writeShort(type);
		out.writeInt(length);
		out.writeInt(outParamJdbcIndex);
	}

	public String getName() {
		return name;
	}

	public short getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getOutParamJdbcIndex() {
		return outParamJdbcIndex;
	}

	@Override
	public String toString() {
		return "DBColumn[" + name + ", type " + type + ", length " + length + ", out " + outParamJdbcIndex + "]";
	}
}
