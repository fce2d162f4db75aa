package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValueConstrain;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.MinLengthConstrain;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * validates if object repr length is not smaller than a lower bound.
 *
 * @param <T> the property value type this validates
 */
public class MinLengthValidator<T> implements IValidator<T>, IConstrainValidator {

    private final String errorMessage;
    private final int minLength;

    /**
     * the default constructor
     *
     * @param errorMessage the error message if object repr is shorter then lower bound
     * @param minLength    the minimum length of allowed repr
     */
    private MinLengthValidator(String errorMessage, int minLength) {
        super();
        // Both factories pass through here, so null messages and negative bounds are always
        // rejected.
        if (errorMessage == null) {
            throw new IllegalArgumentException("The parameter errorMessage must not be NULL");
        }
        // Zero is allowed, and then every non-null value passes.
        if (minLength < 0) {
            throw new IllegalArgumentException("The parameter minLength must not be negative!");
        }
        this.errorMessage = errorMessage;
        this.minLength = minLength;
    }

    /**
     * creates a validator.<br>
     *
     * @param <T>          property type
     * @param errorMessage the message if string length is below minimum length
     * @param minLength    the minimum allowed length (inclusive)
     * @return the validator
     */
    public static <T> MinLengthValidator<T> createValidator(String errorMessage, int minLength) {
        return new MinLengthValidator<>(errorMessage, minLength);
    }

    /**
     * creates a validator with a default error message containing the minimum length.<br>
     *
     * @param <T>       property type
     * @param locale    locale for error message
     * @param minLength the minimum allowed length (inclusive)
     * @return validator object
     */
    public static <T> MinLengthValidator<T> createValidator(Locale locale, int minLength) {
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale must not be NULL");
        }
        String message = ResourceMgr.getInstance(locale)
                .getText(ValidatorsResId.ValidatorTooshort);
        // Falls back to "Error" if no resource text is found, so the message is never null.
        if (message == null) {
            message = "Error";
        }
        // The bound is supplied as a string argument, e.g. minLength 3 is passed as "3".
        String errorMessage = CMResourceFormat.bind(message, new Object[]{String.valueOf(minLength)});
        return new MinLengthValidator<>(errorMessage, minLength);
    }

    public IValidationResult validate(IPropertyData<T> data) {
        Object value = data.getValue();

        // Null is valid even when minLength is above zero; only a short non-null value fails.
        if (value == null) {
            return ValidationResult.valid();
        }

        String repr = value.toString();

        // The bound is inclusive: with minLength 3, "ab" fails and "abc" passes. An empty string
        // fails for any minLength of 1 or more.
        if (repr.length() < minLength) {
            return ValidationResult.invalid(this.errorMessage);
        }
        return ValidationResult.valid();
    }

    public List<? extends IValueConstrain> getConstrains() {
        // The constraint carries the same message and bound as validate.
        return Arrays.asList(new MinLengthConstrain(this.errorMessage, this.minLength));
    }

    @Override
    public boolean isSerializeValidator() {
        return true;
    }
}
