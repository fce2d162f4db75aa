/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.drasalor.aem.tasks.aem;

public class AemException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public AemException(String message) {
		super(message);
	}
	
}
