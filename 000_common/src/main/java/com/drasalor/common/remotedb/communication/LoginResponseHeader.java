/*
 * Holds the answer to a login and encodes it as a 4-byte session id, the vendor name as a
 * length-prefixed UTF-8 string, one encryption byte, and the secret key as another length-prefixed
 * string. read and write use this same order, and a null string is sent as length -1 and read back
 * as null.
 */
package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.drasalor.common.remotedb.util.DBTypes;

/**
 * Answer to a login: session id, database vendor, encryption flag and the command hash key encrypted with the client's public key.
 */
public class LoginResponseHeader {

	private int sessionId;
	private String vendorName;
	private byte encryption;
	private String secretKey;

	public LoginResponseHeader() {
	}

	public LoginResponseHeader(int sessionId, String vendorName, byte encryption, String secretKey) {
		this.sessionId = sessionId;
		this.vendorName = vendorName;
		this.encryption = encryption;
		this.secretKey = secretKey;
	}

	public void read(DataInputStream in) throws IOException {
		sessionId = in.readInt();
		vendorName = DBTypes.readRDbString(in);
		// Stored as the raw byte; no meaning is given to its values here.
		encryption = in.readByte();
		secretKey = DBTypes.readRDbString(in);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(sessionId);
		DBTypes.writeRDbString(out, vendorName);
		out.writeByte(encryption);
		DBTypes.writeRDbString(out, secretKey);
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public byte getEncryption() {
		return encryption;
	}

	public void setEncryption(byte encryption) {
		this.encryption = encryption;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	@Override
	public String toString() {
		// The secret key prints as *** so it stays out of logs; null still prints as null, which
		// shows whether a key was set.
		return "LoginResponseHeader[" + "sessionId=" + sessionId + ", " + "vendorName=" + vendorName + ", " + "encryption=" + encryption + ", " + "secretKey=" + (secretKey == null ? null : "***") + "]";
	}
}
