package com.drasalor.common.tools.types;

/**
 * A short that a method can set for its caller.
 */
public class ShortReference {
	private short value;

	public short get() {
		return value;
	}

	public void set(short value) {
		this.value = value;
	}
}
