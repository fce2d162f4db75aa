package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;

/**
 * Validator for several properties that ensures only valid field types are set.
 * This means that an appropriate field type must be set and must not be 'Unused'.
 *
 */
public class TypeValidator implements IValidator<Integer> {
	private final String errMsg;

	public TypeValidator(String errMsg) {
		this.errMsg = errMsg;
	}

	@Override
	public IValidationResult validate(IPropertyData<Integer> data) {
		// A null value fails the same way as the unused field type, with the same message; any
		// other integer passes, even one that no field type defines.
		if(data.getValue() == null || data.getValue() == FieldTypesEnum.FIELDTYPE_UNUSED.value)
			return ValidationResult.invalid(errMsg);
		else
			return ValidationResult.valid();
	}
}
