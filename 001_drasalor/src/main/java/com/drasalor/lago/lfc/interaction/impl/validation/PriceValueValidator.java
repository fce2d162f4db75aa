/*
 * Checks that a price typed as text can be read as a number after normalising its separators by
 * locale, while null input and the empty-price markers from EditPriceModel count as valid. The
 * localized error text comes from a ResourceMgr that is either looked up for the locale or passed
 * in.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.price.EditPriceModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PricesResId;

import java.util.Locale;

public class PriceValueValidator implements IValidator<String> {
	private final ResourceMgr resourceManager;
	private final Locale locale;

	public PriceValueValidator(Locale locale) {
		this.locale = locale;
		this.resourceManager = ResourceMgr.getInstance(locale);
	}


	/**
	 * Takes the resource manager directly instead of looking one up by locale, so the error text
	 * can come from another source.
	 */
	public PriceValueValidator(Locale locale, ResourceMgr resourceManager) {
		this.locale = locale;
		this.resourceManager = resourceManager;
	}


	@Override
	public IValidationResult validate(IPropertyData<String> data) {
		String val = data.getValue();
		// Null and marker values skip parsing, so they are never reported invalid.
		if(null == val || isEmptyPriceFromUser(val)){
			return ValidationResult.valid();
		}
		try {
			// Locale.equals compares both language and country, so only these exact locales take
			// this branch; e.g. "1.234,5" becomes "1234,5" and then "1234.5".
			if(locale.equals(Locale.GERMANY) || locale.equals(Locale.FRANCE)) {
				val = StringTools.remove(val, '.');
				val = StringTools.searchAndReplace(val, ",", ".");
			}
			// TODO is this appropriate for all locales?
			else val = StringTools.remove(val, ',');
			// The number itself is discarded; only whether parsing throws decides the result.
			Double.parseDouble(val);
		} catch (NumberFormatException e) {
			return ValidationResult.invalid(this.resourceManager.getText(PricesResId.WrongPriceValue));
		}


		return ValidationResult.valid();
	}

	/**
	 * Returns true when the text equals one of the markers exactly (case-sensitive); a null
	 * argument also yields true as soon as the loop reaches any marker.
	 */
	public static boolean isEmptyPriceFromUser(String priceVal) {
		boolean result = false;


		for (String e : EditPriceModel.emptyPriceMarkers) {
			if (priceVal == null || priceVal.equals(e)) {
				result =  true;
				break;
			}
		}
		return result;
	}
}
