package com.drasalor.common.tools.misc;

import java.util.function.IntSupplier;

/**
 * Time window checks in seconds of the day.
 */
public class TimeTools {

	private TimeTools() {
	}

	/**
	 * True if now lies in from-to (from included, to excluded); a window with from after to wraps
	 * past midnight, and from equal to to is no window.
	 */
	public static boolean isActive(int fromSeconds, int toSeconds, IntSupplier now) {
		int t = now.getAsInt();
		if (fromSeconds <= toSeconds) {
			return fromSeconds <= t && t < toSeconds;
		}
		return t >= fromSeconds || t < toSeconds;
	}
}
