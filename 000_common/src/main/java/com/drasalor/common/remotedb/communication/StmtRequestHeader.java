package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Statement of a cursor command: SQL text (modified UTF-8, up to 65535 bytes), number of bindings that follow and
 * flags (bit 1 internal: no column descriptions, bit 2 fetch at once).
 */
public class StmtRequestHeader {

	private String sqlCmd;
	private short bindCount;
	private short flags;

	public StmtRequestHeader() {
	}

	public StmtRequestHeader(String sqlCmd, short bindCount, short flags) {
		this.sqlCmd = sqlCmd;
		this.bindCount = bindCount;
		this.flags = flags;
	}

	public void read(DataInputStream in) throws IOException {
		sqlCmd = readSQL(in);
		bindCount = in.readShort();
		flags = in.readShort();
	}

	public void write(DataOutputStream out) throws IOException {
		writeSQL(out, sqlCmd);
		out.writeShort(bindCount);
		out.writeShort(flags);
	}

	protected String readSQL(DataInputStream in) throws IOException {
		return in.readUTF();
	}

	protected void writeSQL(DataOutputStream out, String sql) throws IOException {
		out.writeUTF(sql);
	}

	public String getSQLCmd() {
		return sqlCmd;
	}

	public short getBindCount() {
		return bindCount;
	}

	public short getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[sqlCmd=" + sqlCmd + ", bindCount=" + bindCount + ", flags=" + flags + "]";
	}
}
