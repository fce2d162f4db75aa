/*
 * Checked exception that carries a caller-supplied message and adds no behaviour of its own.
 */
package com.drasalor.lago.lfc.interaction.layout.exceptions;

public class NoEditableVariantsException extends Exception {

	private static final long serialVersionUID = 4812245889184015749L;
	
	public NoEditableVariantsException(String message) {
		super(message);
	}

}
