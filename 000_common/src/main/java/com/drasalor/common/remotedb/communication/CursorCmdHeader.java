/*
 * Holds the cursor id and sub command of a cursor command and moves them to and from a stream as a
 * 4-byte int followed by a 2-byte short, 6 bytes in all. read and write use the same field order,
 * and both sides must keep it.
 */
package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Cursor command (6): cursor id and sub command (1 execute, 2 procedure, 3 fetch, 4 end select, 5 in/out procedure, 6 cancel, 7 execute long).
 */
public class CursorCmdHeader {

	private int cursorId;
	private short commandId;

	public CursorCmdHeader() {
	}

	public CursorCmdHeader(int cursorId, short commandId) {
		this.cursorId = cursorId;
		this.commandId = commandId;
	}

	/**
	 * Reads in the order write emits: the cursor id first, then the command id. Swapping the two
	 * would misread every later byte of the request.
	 */
	public void read(DataInputStream in) throws IOException {
		cursorId = in.readInt();
		commandId = in.readShort();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(cursorId);
		out.writeShort(commandId);
	}

	public int getCursorId() {
		return cursorId;
	}

	public void setCursorId(int cursorId) {
		this.cursorId = cursorId;
	}

	public short getCommandId() {
		return commandId;
	}

	public void setCommandId(short commandId) {
		this.commandId = commandId;
	}

	@Override
	public String toString() {
		return "CursorCmdHeader[" + "cursorId=" + cursorId + ", " + "commandId=" + commandId + "]";
	}
}
