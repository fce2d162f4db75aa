package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

/**
 * The result of validating input text, with the value parsed from it.
 */
public interface IInputValidationResult extends IValidationResult {

	Object getValidatedValue();
}
