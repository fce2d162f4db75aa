/*
 * Holds a byte array in a public field; only the copy constructor copies, while the other
 * constructors and set keep the caller's array.
 */
package com.drasalor.common.tools.types;

/**
 * A byte buffer.
 */
public class CMBuffer {
	public byte[] byteArr;

	public CMBuffer() {
		this.byteArr = new byte[0];
	}

	public CMBuffer(int size) {
		this.byteArr = new byte[size];
	}

	public CMBuffer(byte[] bytes) {
		this.byteArr = bytes;
	}

	public CMBuffer(CMBuffer other) {
		this.byteArr = other.byteArr == null ? null : other.byteArr.clone();
	}

	public byte[] get() {
		return byteArr;
	}

	public void set(byte[] bytes) {
		this.byteArr = bytes;
	}

	public void clear() {
		this.byteArr = new byte[0];
	}

	public boolean isEmpty() {
		// A null array, reachable through the public field or set(null), counts as empty.
		return byteArr == null || byteArr.length == 0;
	}
}
