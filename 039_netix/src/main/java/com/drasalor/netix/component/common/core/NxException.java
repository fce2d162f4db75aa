/*
 * An unchecked exception, so callers need not declare it, built from a message, a cause, or both.
 */
package com.drasalor.netix.component.common.core;

public class NxException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NxException(String message) {
		super(message);
	}

	public NxException(Throwable cause) {
		super(cause);
	}

	public NxException(String message, Throwable cause) {
		super(message, cause);
	}
}
