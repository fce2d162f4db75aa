package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Locale;

/**
 * Validator for not empty {@link MniData} objects for popup fields.<br/>
 * Invalid, if the selected menu item has empty content.
 * 
 */
public class MenuNotEmptyPopupValidator implements IValidator<MniData> {

    private final String invalidMessage;

    /**
     * {@link IValidator} implementation for not empty {@link MniData} objects.
     * 
     * @param locale to use
     */
    public MenuNotEmptyPopupValidator(final Locale locale) {
        // The message is resolved once for this locale at construction; a later locale change does
        // not affect it.
        this.invalidMessage = ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage);
    }

    @Override
    public IValidationResult validate(final IPropertyData<MniData> data) {
        final MniData value = data.getValue();
        // No selection counts as valid. Only a selected item with empty content, such as the one
        // built by createEmptyItem, is rejected.
        if (value != null && value.getMniinhc().isEmpty()) {
            return ValidationResult.invalid(this.invalidMessage);
        }
        return ValidationResult.valid();
    }
}
