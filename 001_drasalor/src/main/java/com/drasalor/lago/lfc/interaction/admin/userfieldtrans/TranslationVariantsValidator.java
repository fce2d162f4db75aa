/*
 * Checks an alternative translation against its standard translation. Alternative text is accepted
 * only when alternatives are enabled and the standard translation has text. The validator
 * registers itself at construction as a change listener on the alternative property. After each
 * change it turns a blank standard value into an empty string.
 */
package com.drasalor.lago.lfc.interaction.admin.userfieldtrans;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.LanguagesResId;

import org.apache.commons.lang3.StringUtils;

public class TranslationVariantsValidator implements IValidator<String>, IPropertyChangeListener {
	private final String invalidMessage;
	private final ITypedPropertyData<String> translation;
	private final ITypedPropertyData<String> alternativeTranslation;
	private final boolean hasAlternativeTranslation;

	public TranslationVariantsValidator(ITypedPropertyData<String> translation, ITypedPropertyData<String> alternativeTranslation,
			ResourceMgr resourceMgr, boolean hasAlternativeTranslation) {
		this.invalidMessage = resourceMgr.getText(LanguagesResId.LocalizationWithALternativesError);
		this.translation = translation;
		this.alternativeTranslation = alternativeTranslation;
		this.hasAlternativeTranslation = hasAlternativeTranslation;

		// Registration happens in the constructor, so the alternative property must be non-null.
		// The validator receives that property's change events for as long as the property keeps
		// it as a listener.
		this.alternativeTranslation.addPropertyChangeListener(this);
	}

	@Override
	public IValidationResult validate(IPropertyData<String> data) {
		// The data argument is ignored; both properties are read directly. A non-blank prompt
		// counts as text just like a non-blank value.
		boolean hasTranslationStr = StringUtils.isNotBlank(translation.getValue()) || StringUtils.isNotBlank(translation.getPrompt());
		boolean hasAltTranslationStr = StringUtils.isNotBlank(alternativeTranslation.getValue()) || StringUtils.isNotBlank(alternativeTranslation.getPrompt());

		// A blank alternative is always valid. Example: with alternatives enabled, standard "Door"
		// and alternative "Tür" is valid, but a blank standard with "Tür" is invalid. With
		// alternatives disabled, any non-blank alternative is invalid.
		if((!hasAlternativeTranslation || !hasTranslationStr || !hasAltTranslationStr) && hasAltTranslationStr)
			return ValidationResult.invalid(invalidMessage);

		return ValidationResult.valid();
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Only blank standard values are reset. For example, null or "   " becomes "", and
		// non-blank text is left as it is.
		if(StringUtils.isBlank(translation.getValue()))
			translation.setValue("");
	}
}
