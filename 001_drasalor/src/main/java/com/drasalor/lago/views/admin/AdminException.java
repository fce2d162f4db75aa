package com.drasalor.lago.views.admin;

/**
 * Unchecked exception for failures during administration; wraps the checked ComoException.
 */
public class AdminException extends RuntimeException {

	public AdminException(String message, Throwable cause) {
		super(message, cause);
	}

	public AdminException(String message) {
		super(message);
	}

	public AdminException(Throwable cause) {
		super(cause);
	}

}
