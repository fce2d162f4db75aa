package com.drasalor.common.tools.misc;

/**
 * A hash could not be generated.
 */
public class HashGenerationException extends Exception {
	private static final long serialVersionUID = 1L;

	public HashGenerationException(String message, Throwable cause) {
		super(message, cause);
	}
}
