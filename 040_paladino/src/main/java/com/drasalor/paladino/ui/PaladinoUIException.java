package com.drasalor.paladino.ui;

/**
 * Unchecked, so throwing methods need not declare it.
 */
public class PaladinoUIException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new PaladinoUIException with the specified detail message.
	 * 
	 * @param message
	 *            the detail message.
	 */
	public PaladinoUIException(String message) {
		super(message);
	}

	/**
	 * Constructs a new PaladinoUIException with the specified detail message and
	 * initial throwable cause.
	 * 
	 * @param message
	 *            the detail message.
	 * @param cause
	 *            the initial cause.
	 */
	public PaladinoUIException(String message, Throwable cause) {
		super(message, cause);
	}
}
