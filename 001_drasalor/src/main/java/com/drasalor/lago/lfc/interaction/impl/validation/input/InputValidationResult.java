/*
 * Extends ValidationResult with the typed value that an input validator parsed from user text, so
 * a caller gets state, message and converted value together; the value is null when nothing was
 * parsed.
 */
package com.drasalor.lago.lfc.interaction.impl.validation.input;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

public class InputValidationResult extends ValidationResult implements IInputValidationResult {
	private final Object value;
	public InputValidationResult(IValidationResult.State state, String validationMessage, Object value) {
		super(state, validationMessage);
		this.value = value;
	}
	
	@Override
	public Object getValidatedValue() {
		return this.value;
	}
}
