/*
 * Checked exception for search data that cannot be used, built from a message and optionally a
 * cause.
 */
package com.drasalor.lago.lfc.search;

public class InvalidSearchDataException extends Exception {

	private static final long serialVersionUID = -2951226387491391513L;

	public InvalidSearchDataException(String message) {
		super(message);
	}

	public InvalidSearchDataException(String message, Throwable cause) {
		super(message, cause);
	}

}
