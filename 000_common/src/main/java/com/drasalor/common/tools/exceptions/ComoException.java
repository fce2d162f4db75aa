package com.drasalor.common.tools.exceptions;

/**
 * The checked exception of the Lago code: a message, an ErrorType and optional additional data.
 */
public class ComoException extends Exception {
	private static final long serialVersionUID = 1L;

	private final ErrorType errorType;
	private final transient Object additionalData;

	public ComoException(String message) {
		this(message, ErrorType.UNDEFINED, null, null);
	}

	public ComoException(ErrorType errorType) {
		this(errorType != null ? errorType.getName() : null, errorType, null, null);
	}

	public ComoException(String message, ErrorType errorType) {
		this(message, errorType, null, null);
	}

	public ComoException(String message, Throwable cause) {
		this(message, typeOf(cause), cause, null);
	}

	public ComoException(ErrorType errorType, Throwable cause) {
		this(errorType != null ? errorType.getName() : null, errorType, cause, null);
	}

	public ComoException(String message, ErrorType errorType, Throwable cause) {
		this(message, errorType, cause, null);
	}

	public ComoException(String message, ErrorType errorType, Throwable cause, Object additionalData) {
		super(message, cause);
		this.errorType = errorType != null ? errorType : ErrorType.UNDEFINED;
		this.additionalData = additionalData;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public Object getAdditionalData() {
		return additionalData;
	}

	/**
	 * True if this exception or one of its causes carries the given type.
	 */
	public boolean hasCauseOfType(ErrorType type) {
		return hasCauseOfType(this, type);
	}

	static boolean hasCauseOfType(Throwable t, ErrorType type) {
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (typeOf(c) == type) {
				return true;
			}
		}
		return false;
	}

	/** The stack trace of the throwable as text. */
	public static String getStackTrace(Throwable t) {
		java.io.StringWriter text = new java.io.StringWriter();
		t.printStackTrace(new java.io.PrintWriter(text));
		return text.toString();
	}

	/** The type of a ComoException or ComoRuntimeException, UNDEFINED for others. */
	static ErrorType typeOf(Throwable t) {
		if (t instanceof ComoException ce) {
			return ce.getErrorType();
		}
		if (t instanceof ComoRuntimeException re) {
			return re.getErrorType();
		}
		return ErrorType.UNDEFINED;
	}
}
