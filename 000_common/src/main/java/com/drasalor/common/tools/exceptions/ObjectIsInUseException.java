package com.drasalor.common.tools.exceptions;

/**
 * An object cannot be deleted because it is still in use.
 */
public class ObjectIsInUseException extends ComoException {
	private static final long serialVersionUID = 1L;

	public ObjectIsInUseException(String message) {
		super(message, ErrorType.CANNOT_DELETE_USED);
	}
}
