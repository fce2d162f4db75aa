package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValueConstrain;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.MandatoryConstrain;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * validates if value of property neither <code>null</code> nor empty,
 * also if the input is a string and contains only whitespaces it is invalid.
 *
 * @param <T> the property value type this validates
 */
public class MandatoryValidator<T> implements IValidator<T>, IConstrainValidator {

    private final String invalidMessage;

    /**
     * the default constructor creating the validator with a default error message.
     *
     * @param locale the locale, used for the default error message
     */
    public MandatoryValidator(Locale locale) {
        // A null message makes the other constructor load the default text for the locale.
        this(locale, null);
    }

    /**
     * a constructor taking an individual error message for the case the value is empty.
     *
     * @param locale         the locale, used if the error message is missing
     * @param invalidMessage a message describing the validation error
     */
    public MandatoryValidator(Locale locale, String invalidMessage) {
        if (invalidMessage == null) {
            this.invalidMessage = ResourceMgr.getInstance(locale)
                    .getText(ValidatorsResId.MandatoryMessage);
        } else {
            this.invalidMessage = invalidMessage;
        }
    }

    @Override
    public IValidationResult validate(IPropertyData propData) {
        Object value = propData.getValue();
        // A value counts as missing when it is null, a String that is empty or only whitespace, or
        // a Date that CMDate treats as its default date.
        if (value != null
                && (!(value instanceof String)
                || !((String) value).isBlank())
                && (!(value instanceof Date)
                || !CMDate.isDefaultDate((Date) value))) {
            // A non-null table or list value that is empty still counts as missing.
            if (propData instanceof ITablePropertyData<?> tableData) {
                if (tableData.getValue() == null || tableData.getValue().isEmpty()) {
                    return ValidationResult.invalid(invalidMessage);
                }
            }
            if (propData instanceof IListPropertyData<?> listPropData) {
                if (listPropData.getValue() == null || listPropData.getValue().isEmpty()) {
                    return ValidationResult.invalid(invalidMessage);
                }
            }
            return ValidationResult.valid();
        } else {
            return ValidationResult.invalid(invalidMessage);
        }
    }

    @Override
    public List<? extends IValueConstrain> getConstrains() {
        // The constraint carries the same message as validate, with the mandatory flag set.
        return Arrays.asList(new MandatoryConstrain(invalidMessage, true));
    }

    @Override
    public boolean isSerializeValidator() {
        // Always true for this validator.
        return true;
    }
}
