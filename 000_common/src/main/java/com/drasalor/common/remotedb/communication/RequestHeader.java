package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Header of every RemoteDB request: session, request id and command id (1 login, 2 logoff, 3 begin work, 4 commit,
 * 5 rollback, 6 cursor command, 7 delete cursor, 9 repost, 11 token login). The command hash travels in the HTTP
 * header X-Content-Hash, not in the body.
 */
public class RequestHeader {

	private int sessionId;
	private int requestId;
	private short commandId;
	private String commandHash;

	public RequestHeader() {
	}

	public RequestHeader(int sessionId, int requestId, short commandId) {
		this.sessionId = sessionId;
		this.requestId = requestId;
		this.commandId = commandId;
	}

	public void read(DataInputStream in) throws IOException {
		sessionId = in.readInt();
		requestId = in.readInt();
		commandId = in.readShort();
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(sessionId);
		out.writeInt(requestId);
		out.writeShort(commandId);
	}

	public int getSessionId() {
		return sessionId;
	}

	public Integer getSessionIdObj() {
		return sessionId;
	}

	public int getRequestId() {
		return requestId;
	}

	public short getCommandId() {
		return commandId;
	}

	public String getCommandHash() {
		return commandHash;
	}

	public void setCommandHash(String commandHash) {
		this.commandHash = commandHash;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RequestHeader r && r.sessionId == sessionId && r.requestId == requestId
				&& r.commandId == commandId;
	}

	@Override
	public int hashCode() {
		return (sessionId * 31 + requestId) * 31 + commandId;
	}

	@Override
	public String toString() {
		return "RequestHeader[sessionId=" + sessionId + ", requestId=" + requestId + ", commandId=" + commandId + "]";
	}
}
