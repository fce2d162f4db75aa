package com.drasalor.common.tools.types;

/**
 * Three states stored as short: 0 false, 1 true, any other value undefined (null).
 */
public class CMTristate {

	private CMTristate() {
	}

	public static Boolean intToBool(int value) {
		return value == 0 ? Boolean.FALSE : value == 1 ? Boolean.TRUE : null;
	}
}
