package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

import java.util.EnumSet;

/**
 * A property validator that checks the plain value of a property id. It serves as a property editor
 * validator: an INVALID outcome becomes an invalid result with the message of getValidation.
 *
 * @param <T> the property value type
 */
public interface IValidator<T> extends com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator<T> {

	ValidationResultEnum validate(IPropertyId id, T value);

	EnumSet<ValidationResultEnum> getOutcome();

	/** The message for a value that fails. */
	String getValidation(T value);

	@Override
	default IValidationResult validate(IPropertyData<T> data) {
		final T value = data.getValue();
		if (this.validate(data.getId(), value) == ValidationResultEnum.INVALID) {
			return ValidationResult.invalid(this.getValidation(value));
		}
		return ValidationResult.valid();
	}
}
