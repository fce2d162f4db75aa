/*
 * Checks a number against optional inclusive bounds and exposes the same bounds as constraint
 * objects. The too-big, too-small and not-in-range messages are looked up once in the constructor
 * as templates and filled with the bound values only when a check fails. The message for a missing
 * value is looked up on each call. Either bound may be null, which disables that side, and the
 * order of the branches decides which message is shown.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValueConstrain;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.MaxNumericRangeConstrain;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.MinNumericRangeConstrain;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * validates if numeric value is set and in a specific range.<br>
 * <b>please note</b>: The property type needs to be of the same Type as this validator
 * and comparable.
 *
 * @param <T> number type this validator is used for.
 */
public class NumericInputValidator<T extends Number> implements IValidator<T>, IConstrainValidator {

    /**
     * Comparison casts the value to Comparable, so value and bounds must share a runtime class.
     * For example, a Long value against Integer bounds makes compareTo throw ClassCastException.
     */
    private final T minValue;
    private final T maxValue;
    private final Locale locale;
    /**
     * These hold unbound templates; validate binds the bound values into them for each failing
     * call.
     */
    private final String ERROR_MSG_TOO_BIG;
    private final String ERROR_MSG_TOO_SMALL;
    private final String ERROR_MSG_NOT_IN_RANGE;

    /**
     * constructor with min and max values check.
     *
     * @param locale   locale for retrieving error message
     * @param minValue the minimum value - inclusive
     * @param maxValue the maximum value - inclusive
     * @throws IllegalArgumentException if the locale is not set
     */
    public NumericInputValidator(Locale locale, T minValue, T maxValue) {
        super();
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL!");
        }
        this.locale = locale;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.ERROR_MSG_TOO_BIG = ResourceMgr.getInstance(this.locale)
                .getText(ValidatorsResId.ValidatorNumericValueTooBig);
        this.ERROR_MSG_TOO_SMALL = ResourceMgr.getInstance(this.locale)
                .getText(ValidatorsResId.ValidatorNumericValueTooSmall);
        this.ERROR_MSG_NOT_IN_RANGE = ResourceMgr.getInstance(this.locale)
                .getText(ValidatorsResId.ValidatorNumericValueNotInRange);
    }

    @Override
    public IValidationResult validate(IPropertyData<T> data) {
        T value = data.getValue();
        IValidationResult result;

        // A null value is rejected rather than passed, with a separate wrong-value message.
        if (value == null) {
            result = ValidationResult.invalid(
                    ResourceMgr.getInstance(this.locale)
                            .getText(ValidatorsResId.ValidatorWrongNumericValue));
        } else if (this.minValue != null && this.maxValue != null
                && (((Comparable) value).compareTo(this.minValue) < 0
                || ((Comparable) value).compareTo(this.maxValue) > 0)) {
            // With both bounds set, either violation gets the range message naming both. For
            // example, bounds 1 and 10 with value 0 give the range text bound to "1" and "10", not
            // the too-small text.
            result = ValidationResult.invalid(
                    CMResourceFormat.bind(this.ERROR_MSG_NOT_IN_RANGE,
                            new Object[]{this.minValue.toString(), this.maxValue.toString()}));
        } else if (this.minValue != null
                && ((Comparable) value).compareTo(this.minValue) < 0) {
            // This is reached for a low value only when maxValue is null, because with both bounds
            // set the branch above has already caught it.
            result = ValidationResult.invalid(
                    CMResourceFormat.bind(this.ERROR_MSG_TOO_SMALL,
                            new Object[]{this.minValue.toString()}));
        } else if (this.maxValue != null
                && ((Comparable) value).compareTo(this.maxValue) > 0) {
            // Likewise, this is reached for a high value only when minValue is null.
            result = ValidationResult.invalid(
                    CMResourceFormat.bind(this.ERROR_MSG_TOO_BIG,
                            new Object[]{this.maxValue.toString()}));
        } else {
            result = ValidationResult.valid();
        }

        return result;
    }

    @Override
    public List<? extends IValueConstrain> getConstrains() {
        // Both constraints are added even when a bound is null, so a constraint is then built with
        // a null limit and the unbound template message.
        List<IValueConstrain> retval = new ArrayList<>();
        retval.add(new MinNumericRangeConstrain(this.ERROR_MSG_TOO_SMALL, this.minValue));
        retval.add(new MaxNumericRangeConstrain(this.ERROR_MSG_TOO_BIG, this.maxValue));
        return retval;
    }

    @Override
    public boolean isSerializeValidator() {
        return true;
    }

}
