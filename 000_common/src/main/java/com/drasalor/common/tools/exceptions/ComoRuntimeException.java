/*
 * Lets an ErrorType travel through code that cannot declare checked exceptions. Every constructor
 * ends in the three-argument one, which turns a null type into UNDEFINED, so getErrorType never
 * returns null. Constructors without an explicit type take it from the cause through
 * ComoException.typeOf, which reads both exception classes.
 */
package com.drasalor.common.tools.exceptions;

/**
 * Unchecked counterpart of ComoException; wrapping a ComoException keeps its ErrorType.
 */
public class ComoRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final ErrorType errorType;

	public ComoRuntimeException(String message) {
		this(message, ErrorType.UNDEFINED, null);
	}

	public ComoRuntimeException(Throwable cause) {
		// A null cause leaves the message null, and typeOf(null) gives UNDEFINED because
		// instanceof is false for null.
		this(cause != null ? cause.getMessage() : null, ComoException.typeOf(cause), cause);
	}

	public ComoRuntimeException(String message, Throwable cause) {
		this(message, ComoException.typeOf(cause), cause);
	}

	public ComoRuntimeException(String message, ErrorType errorType) {
		this(message, errorType, null);
	}

	public ComoRuntimeException(ErrorType errorType, Throwable cause) {
		this(errorType != null ? errorType.getName() : null, errorType, cause);
	}

	public ComoRuntimeException(String message, ErrorType errorType, Throwable cause) {
		super(message, cause);
		this.errorType = errorType != null ? errorType : ErrorType.UNDEFINED;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public boolean hasCauseOfType(ErrorType type) {
		return ComoException.hasCauseOfType(this, type);
	}
}
