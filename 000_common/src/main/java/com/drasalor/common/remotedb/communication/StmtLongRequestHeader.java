package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.drasalor.common.remotedb.util.DBTypes;

/**
 * A statement whose SQL text is too long for StmtRequestHeader (int length prefix, UTF-8).
 */
public class StmtLongRequestHeader extends StmtRequestHeader {

	public StmtLongRequestHeader() {
	}

	public StmtLongRequestHeader(String sqlCmd, short bindCount, short flags) {
		super(sqlCmd, bindCount, flags);
	}

	@Override
	protected String readSQL(DataInputStream in) throws IOException {
		return DBTypes.readRDbString(in);
	}

	@Override
	protected void writeSQL(DataOutputStream out, String sql) throws IOException {
		DBTypes.writeRDbString(out, sql);
	}
}
