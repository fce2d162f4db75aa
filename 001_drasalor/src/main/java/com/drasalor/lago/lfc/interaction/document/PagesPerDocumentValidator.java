/*
 * Validates a pages-per-document number against a page range held in two other property data
 * objects. Those objects are read again on each call, so the check uses the current range values
 * rather than the values at construction. The two range error texts are resolved once from the
 * locale in the constructor, while the null-value message is looked up on each failure.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Locale;

public class PagesPerDocumentValidator<T extends Number> implements IValidator<T> {

    private final String ERROR_PAGERANGE_INVALID;
    private final String ERROR_PAGE_PERDOCUMENT_INVALID;
    private final Locale locale;
    private IPropertyData<T> fromVal;
    private IPropertyData<T> toVal;

    /**
     * The locale is required because the messages are resolved here. fromVal and toVal are not
     * checked, yet validate calls getValue on both, so they must not be null.
     */
    public PagesPerDocumentValidator(Locale locale, IPropertyData<T> fromVal, IPropertyData<T> toVal) {
        if (locale == null) {
            throw new IllegalArgumentException("The parameter locale may not be NULL!");
        }
        this.locale = locale;
        this.fromVal = fromVal;
        this.toVal = toVal;
        ERROR_PAGE_PERDOCUMENT_INVALID = ResourceMgr.getInstance(this.locale).getText(DocumentsResId.ErrPagesPerDocNumInvalid);
        ERROR_PAGERANGE_INVALID = ResourceMgr.getInstance(this.locale).getText(DocumentsResId.ErrPageRangeInvalid);
    }

    @Override
    public IValidationResult validate(IPropertyData<T> data) {

        T value = data.getValue();
        // A missing value is reported as a wrong numeric value before the range is looked at.
        if (value == null) {
            return ValidationResult.invalid(ResourceMgr.getInstance(locale).getText(ValidatorsResId.ValidatorWrongNumericValue));
        }
        
        // An incomplete range cannot bound the count, so the value passes.
        if (fromVal.getValue() == null || toVal.getValue() == null) {
            //bei null kein fehler
            return ValidationResult.valid();
        }
        
        // The comparisons use intValue, so fractional numbers are truncated first.
        if (toVal.getValue().intValue() < fromVal.getValue().intValue()) {
            return ValidationResult.invalid(ERROR_PAGERANGE_INVALID);
        }
        //pages per document must be at least 1 and fit into the page range
        if (toVal.getValue().intValue() - fromVal.getValue().intValue() + 1 < value.intValue() || value.intValue() < 1) {

            // Example: a range from 3 to 7 gives 7 - 3 + 1 = 5 pages, so values 1 to 5 pass while
            // 0 or 6 fail.
            return ValidationResult.invalid(ERROR_PAGE_PERDOCUMENT_INVALID);
        }
        return ValidationResult.valid();
    }
}
