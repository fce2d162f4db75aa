/*
 * Holds a single SecureRandom, created when the class loads, and returns that same instance to
 * every caller.
 */
package com.drasalor.common.tools.random;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The shared random generator.
 */
public class CMRandom {
	private static final Random RANDOM = new SecureRandom();

	private CMRandom() {
	}

	public static Random get() {
		return RANDOM;
	}
}
