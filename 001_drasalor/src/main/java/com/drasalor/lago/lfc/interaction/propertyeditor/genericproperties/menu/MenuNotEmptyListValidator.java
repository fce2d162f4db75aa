package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.List;
import java.util.Locale;

/**
 * Validator for not empty {@link MniData} lists.<br/>
 * Invalid, if any of the menu items has empty content.
 * 
 */
public class MenuNotEmptyListValidator implements IValidator<List<MniData>> {

    private final String invalidMessage;

    /**
     * {@link IValidator} implementation for not empty {@link MniData} lists.
     * 
     * @param locale to use
     */
    public MenuNotEmptyListValidator(final Locale locale) {
        // The message is resolved once for this locale at construction; a later locale change does
        // not affect it.
        this.invalidMessage = ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage);
    }

    @Override
    public IValidationResult validate(final IPropertyData<List<MniData>> data) {
        final List<MniData> value = data.getValue();
        // A null or empty list, or one whose first element is null, is valid. Otherwise every item
        // must have non-empty content, and the first empty one fails.
        if (value != null && !value.isEmpty() && value.get(0) != null) {
            for (final MniData mniData : value) {
                if (mniData.getMniinhc().isEmpty()) {
                    return ValidationResult.invalid(this.invalidMessage);
                }
            }
        }
        return ValidationResult.valid();
    }
}
