/*
 * Checked exception whose message carries the collected validation error text unchanged.
 */
package com.drasalor.lago.resources.services.validator;

public class DatasetXmlValidatorException extends Exception {

	private static final long serialVersionUID = 3979265845992108855L;

	public DatasetXmlValidatorException(String message) {
		super(message);
	}
	
}
