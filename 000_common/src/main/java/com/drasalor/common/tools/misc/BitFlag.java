package com.drasalor.common.tools.misc;

/**
 * Single bits of int flag fields.
 */
public class BitFlag {

	private BitFlag() {
	}

	public static boolean is(int flags, int bit) {
		return (flags & bit) != 0;
	}

	/** The flags with the bit set or cleared; null clears. */
	public static int set(int flags, int bit, Boolean on) {
		return Boolean.TRUE.equals(on) ? flags | bit : flags & ~bit;
	}
}
