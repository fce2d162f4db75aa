package com.drasalor.common.tools.misc;

import java.util.Objects;

/**
 * Builds hash codes step by step: hash = hash(hash(seed, a), b) ...
 */
public class HashCodeUtil {
	private static final int PRIME = 37;

	private HashCodeUtil() {
	}

	public static int hash(int seed, int value) {
		return PRIME * seed + value;
	}

	public static int hash(int seed, Object value) {
		return PRIME * seed + Objects.hashCode(value);
	}
}
