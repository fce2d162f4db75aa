package com.drasalor.lago.lfc.interaction.propertyeditor.validation;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;

/**
 * Validates the value of a property.
 *
 * @param <T> the property value type
 */
public interface IValidator<T> {

	IValidationResult validate(IPropertyData<T> data);
}
