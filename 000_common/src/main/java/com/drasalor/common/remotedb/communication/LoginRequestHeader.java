/*
 * Holds the fields of a password login and serializes them in a fixed order: alias, user, password
 * and language as length-prefixed UTF-8 strings, then the result buffer limit as a 4-byte int,
 * then the public key as one more string. A null string travels as length -1 and reads back as
 * null, so null and empty stay distinct. For example, an alias "db" takes 6 bytes: a 4-byte length
 * of 2 plus two bytes.
 */
package com.drasalor.common.remotedb.communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.drasalor.common.remotedb.util.DBTypes;

/**
 * Body of the login command (1).
 */
public class LoginRequestHeader {

	private String aliasName;
	private String userName;
	private String password;
	private String language;
	private int maxResultBufferSize;
	private String publicKey;

	public LoginRequestHeader() {
	}

	public LoginRequestHeader(String aliasName, String userName, String password, String language, int maxResultBufferSize, String publicKey) {
		this.aliasName = aliasName;
		this.userName = userName;
		this.password = password;
		this.language = language;
		this.maxResultBufferSize = maxResultBufferSize;
		this.publicKey = publicKey;
	}

	/**
	 * Must mirror write field by field; a peer using another order would shift every later field
	 * and misread the int as string data.
	 */
	public void read(DataInputStream in) throws IOException {
		aliasName = DBTypes.readRDbString(in);
		userName = DBTypes.readRDbString(in);
		password = DBTypes.readRDbString(in);
		language = DBTypes.readRDbString(in);
		maxResultBufferSize = in.readInt();
		publicKey = DBTypes.readRDbString(in);
	}

	public void write(DataOutputStream out) throws IOException {
		DBTypes.writeRDbString(out, aliasName);
		DBTypes.writeRDbString(out, userName);
		DBTypes.writeRDbString(out, password);
		DBTypes.writeRDbString(out, language);
		// The buffer limit sits between language and public key, so it is the only fixed-size
		// field inside the string sequence.
		out.writeInt(maxResultBufferSize);
		DBTypes.writeRDbString(out, publicKey);
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getMaxResultBufferSize() {
		return maxResultBufferSize;
	}

	public void setMaxResultBufferSize(int maxResultBufferSize) {
		this.maxResultBufferSize = maxResultBufferSize;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public String toString() {
		// The password prints as *** so logging this object hides it; a null password still prints
		// as null, showing only whether one was set.
		return "LoginRequestHeader[" + "aliasName=" + aliasName + ", " + "userName=" + userName + ", " + "password=" + (password == null ? null : "***") + ", " + "language=" + language + ", " + "maxResultBufferSize=" + maxResultBufferSize + ", " + "publicKey=" + publicKey + "]";
	}
}
