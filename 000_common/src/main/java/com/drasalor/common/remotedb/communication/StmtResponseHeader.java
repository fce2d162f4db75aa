/*
 * Holds the result of an execute and encodes it as a 2-byte flags field, one result-set byte and a
 * 4-byte count, 7 bytes in all, in the same order for read and write.
 */
package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answer to an execute: count is the column count of a result set or the update count.
 */
public class StmtResponseHeader {

	private short flags;
	private boolean resultSet;
	/**
	 * Read as a column count when resultSet is true and as an update count otherwise, so callers
	 * must check resultSet first.
	 */
	private int count;

	public StmtResponseHeader() {
	}

	public StmtResponseHeader(short flags, boolean resultSet, int count) {
		this.flags = flags;
		this.resultSet = resultSet;
		this.count = count;
	}

	public void read(DataInputStream in) throws IOException {
		flags = in.readShort();
		// Any nonzero byte reads as true; write only emits 0 or 1.
		resultSet = in.readByte() != 0;
		count = in.readInt();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(flags);
		out.writeByte(resultSet ? 1 : 0);
		out.writeInt(count);
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public boolean isResultSet() {
		return resultSet;
	}

	public void setIsResultSet(boolean resultSet) {
		this.resultSet = resultSet;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "StmtResponseHeader[" + "flags=" + flags + ", " + "resultSet=" + resultSet + ", " + "count=" + count + "]";
	}
}
