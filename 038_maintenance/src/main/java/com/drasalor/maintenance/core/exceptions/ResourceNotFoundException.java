package com.drasalor.maintenance.core.exceptions;

/**
 * A requested resource (task, snapshot, file) does not exist; RestExceptionHandler answers 404.
 */
public class ResourceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(final String message) {
		super(message);
	}
}
