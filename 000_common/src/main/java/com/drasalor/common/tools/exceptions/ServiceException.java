package com.drasalor.common.tools.exceptions;

/**
 * An error of a service (manager, web service) call.
 */
public class ServiceException extends ComoException {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message, ErrorType errorType) {
		super(message, errorType);
	}

	public ServiceException(String message, ErrorType errorType, Throwable cause) {
		super(message, errorType, cause);
	}
}
