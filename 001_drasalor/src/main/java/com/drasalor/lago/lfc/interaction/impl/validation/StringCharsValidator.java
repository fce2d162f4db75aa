/*
 * Rejects text that contains any character from a fixed set, reporting a localized message that
 * lists those characters. Instances come only from createValidator, which builds the message once,
 * up front.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Locale;

public class StringCharsValidator implements IValidator<String> {
	private final char[] notAllowedChars;
	private String invalidMessage;

	private StringCharsValidator(String invalidMessage, char[] notAllowedChars) {
		this.invalidMessage = invalidMessage;
		this.notAllowedChars = notAllowedChars;
	}

	/**
	 * The characters are joined into one string and bound into the localized template; with a null
	 * array an empty string is bound and an empty set is stored, so every value then passes.
	 */
	public static StringCharsValidator createValidator(Locale locale, char[] notAllowedNames) {
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		String msg = CMResourceFormat.bind(resourceMgr.getText(ValidatorsResId.ValidatorCharacterNotAllowed),
				new Object[]{notAllowedNames != null ? new String(notAllowedNames) : ""});

		return new StringCharsValidator(msg, notAllowedNames != null ? notAllowedNames : new char[0]);
	}

	@Override
	public IValidationResult validate(IPropertyData<String> data) {
		String value = data.getValue();
		// Null text is valid; otherwise the first forbidden character found ends the scan, e.g.
		// with the set {'/', '*'} the text "a/b" is invalid.
		if(value != null) {
			for(char notAllowed : notAllowedChars) {
				if(value.indexOf(notAllowed) != -1) {
					return ValidationResult.invalid(this.invalidMessage);
				}
			}
		}
		return ValidationResult.valid();
	}

	public String getInvalidMessage() {
		return this.invalidMessage;
	}

	/**
	 * Replaces the message built by createValidator, and later failed validations return the new
	 * text.
	 */
	public void setInvalidMessage(String invalidMessage) {
		this.invalidMessage = invalidMessage;
	}
}
