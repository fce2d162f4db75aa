package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * Parses and checks entered text, and formats a value back to text.
 */
public interface IInputValidator {

	IInputValidationResult validate(String inputText);

	String format(Object value);
}
