package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * The outcome of validating a property value, with the message shown for an invalid one.
 */
public interface IValidationResult {

	enum State {
		VALID,
		INVALID
	}

	State getState();

	String getMessage();
}
