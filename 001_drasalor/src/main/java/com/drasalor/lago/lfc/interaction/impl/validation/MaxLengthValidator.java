package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValueConstrain;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.MaxLengthConstrain;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * validates if object repr length is not greater than an upper bound.
 *
 * @param <T> the property value type this validates
 */
public class MaxLengthValidator<T> implements IValidator<T>, IConstrainValidator {

    private final String errorMessage;
    private final int maxLength;

    /**
     * the default constructor
     *
     * @param errorMessage the error message if object repr is longer then upper bound
     * @param maxLength    the maximum length of allowed repr
     */
    private MaxLengthValidator(String errorMessage, int maxLength) {
        super();
        // Both factories pass through here, so null messages and negative bounds are always
        // rejected.
        if (errorMessage == null) {
            throw new IllegalArgumentException("The parameter errorMessage may not be NULL");
        }
        // Zero is allowed; then only values whose toString is empty pass.
        if (maxLength < 0) {
            throw new IllegalArgumentException("The parameter maxLength may not be negative!");
        }
        this.errorMessage = errorMessage;
        this.maxLength = maxLength;
    }

    /**
     * creates a validator.<br>
     *
     * @param <T>          property type
     * @param errorMessage the message if string length is beyond maximum length
     * @param maxLength    the maximum allowed length (inclusive)
     * @return the validator
     */
    public static <T> MaxLengthValidator<T> createValidator(String errorMessage, int maxLength) {
        return new MaxLengthValidator<>(errorMessage, maxLength);
    }

    /**
     * creates a validator with a default error message containing the maximum length.<br>
     *
     * @param <T>       property type
     * @param locale    locale for error message
     * @param maxLength the maximum allowed length (inclusive)
     * @return validator object
     */
    public static <T> MaxLengthValidator<T> createValidator(Locale locale, int maxLength) {
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL");
        }
        String message = ResourceMgr.getInstance(locale).getText(ValidatorsResId.ValidatorToolong);
        // Falls back to "Error" if no resource text is found, so the message is never null.
        if (message == null) {
            message = "Error";
        }
        // The bound is supplied as a string argument, e.g. maxLength 40 is passed as "40".
        String errorMessage = CMResourceFormat.bind(message, new Object[]{String.valueOf(maxLength)});
        return new MaxLengthValidator<>(errorMessage, maxLength);
    }


    public IValidationResult validate(IPropertyData<T> data) {
        Object value = data.getValue();
        // Null is valid; combine with MandatoryValidator to require a value.
        if (value == null) {
            return ValidationResult.valid();
        }
        // Length is counted in UTF-16 chars of toString, e.g. the number 12345 has length 5.
        String repr = value.toString();
        // The bound is inclusive: with maxLength 3, "abc" passes and "abcd" fails.
        if (repr.length() > this.maxLength) {
            return ValidationResult.invalid(this.errorMessage);
        }
        return ValidationResult.valid();
    }


    public List<? extends IValueConstrain> getConstrains() {
        // The constraint carries the same message and bound as validate.
        return Arrays.asList(new MaxLengthConstrain(this.errorMessage, this.maxLength));
    }

    @Override
    public boolean isSerializeValidator() {
        return true;
    }
}
