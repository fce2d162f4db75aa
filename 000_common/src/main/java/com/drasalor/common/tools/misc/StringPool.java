package com.drasalor.common.tools.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares equal strings: checkOut returns the pooled instance.
 */
public class StringPool {
	private final Map<String, String> pool = new HashMap<>();

	public synchronized String checkOut(String s) {
		if (s == null) {
			return null;
		}
		String pooled = pool.putIfAbsent(s, s);
		return pooled != null ? pooled : s;
	}
}
