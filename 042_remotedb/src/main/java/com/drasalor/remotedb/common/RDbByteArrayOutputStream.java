/*
 * Byte buffer stream whose write position and backing array callers can read and move directly.
 */
package com.drasalor.remotedb.common;

import java.io.ByteArrayOutputStream;

public class RDbByteArrayOutputStream extends ByteArrayOutputStream {
	/**
	 * ByteArrayOutputStream with some additional methods.
	 */
	public RDbByteArrayOutputStream() {
		super();
	}

	public RDbByteArrayOutputStream(int nSize) {
		super(nSize);
	}

	public int getPos() {
		return count;
	}

	/**
	 * No range check is done; moving back makes later writes overwrite earlier bytes.
	 */
	public void seek(int nPos) {
		count = nPos;
	}

	public byte[] getBuf() {
		return buf;
	}
}
