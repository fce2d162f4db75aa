package com.drasalor.common.tools.types;

/**
 * Booleans stored as short: 0 is false, everything else true.
 */
public class CMBoolean {

	private CMBoolean() {
	}

	public static boolean intToBool(int value) {
		return value != 0;
	}

	/** 1 for true, 0 for false and null. */
	public static short boolToShort(Boolean value) {
		return (short) (Boolean.TRUE.equals(value) ? 1 : 0);
	}
}
