/*
 * Holds the fields shared by all answers and encodes them as a 4-byte request id, 2-byte command
 * id, 4-byte error code, 4-byte vendor error code and the error text as a length-prefixed UTF-8
 * string. The fixed part is 14 bytes, so an answer with no text takes 18 bytes whether the text is
 * empty or null (length -1).
 */
package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.drasalor.common.remotedb.util.DBTypes;

/**
 * Header of every RemoteDB response; errorCode 0 means success.
 */
public class ResponseHeader {

	private int requestId;
	private short commandId;
	/**
	 * A nonzero code signals failure, and vendorErrorCode and errorText then describe it.
	 */
	private int errorCode;
	private int vendorErrorCode;
	private String errorText;

	public ResponseHeader() {
	}

	public ResponseHeader(int requestId, short commandId, int errorCode, int vendorErrorCode, String errorText) {
		this.requestId = requestId;
		this.commandId = commandId;
		this.errorCode = errorCode;
		this.vendorErrorCode = vendorErrorCode;
		this.errorText = errorText;
	}

	/**
	 * Reads in the same order write uses; the string is last, so the fixed fields sit at known
	 * offsets 0, 4, 6 and 10.
	 */
	public void read(DataInputStream in) throws IOException {
		requestId = in.readInt();
		commandId = in.readShort();
		errorCode = in.readInt();
		vendorErrorCode = in.readInt();
		errorText = DBTypes.readRDbString(in);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(requestId);
		out.writeShort(commandId);
		out.writeInt(errorCode);
		out.writeInt(vendorErrorCode);
		// A null text is written as length -1 and reads back as null, not as an empty string.
		DBTypes.writeRDbString(out, errorText);
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public short getCommandId() {
		return commandId;
	}

	public void setCommandId(short commandId) {
		this.commandId = commandId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getVendorErrorCode() {
		return vendorErrorCode;
	}

	public void setVendorErrorCode(int vendorErrorCode) {
		this.vendorErrorCode = vendorErrorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	@Override
	public String toString() {
		return "ResponseHeader[" + "requestId=" + requestId + ", " + "commandId=" + commandId + ", " + "errorCode=" + errorCode + ", " + "vendorErrorCode=" + vendorErrorCode + ", " + "errorText=" + errorText + "]";
	}
}
