package com.drasalor.common.tools.misc;

/**
 * Bit flags kept in int or short fields.
 */
public class FlagTools {

	private FlagTools() {
	}

	/** True if every bit of flag is set in flags. */
	public static boolean isFlag(int flags, int flag) {
		return (flags & flag) == flag;
	}

	public static int setFlag(int flags, int flag) {
		return flags | flag;
	}

	public static short setFlag(short flags, int flag) {
		return (short) (flags | flag);
	}

	public static int setFlag(int flags, int flag, boolean set) {
		return set ? setFlag(flags, flag) : removeFlag(flags, flag);
	}

	public static int removeFlag(int flags, int flag) {
		return flags & ~flag;
	}

	public static short removeFlag(short flags, int flag) {
		return (short) (flags & ~flag);
	}
}
