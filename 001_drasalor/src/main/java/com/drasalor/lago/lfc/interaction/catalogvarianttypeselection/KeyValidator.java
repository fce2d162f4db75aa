/*
 * Checks a selection by requiring every selected key to start with one of a list of prefixes. The
 * first key with no matching prefix makes the result invalid with the stored message. A null or
 * empty value is valid.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Validator is used to check that the list of selected keys follows given rule
 */
public class KeyValidator implements IValidator<List<String>> {
	private String invalidMessage;
	private List<String> acceptedKeyPrefixes;

	public static KeyValidator createForVariantSelectionTree(String invalidMessage, boolean allowSelectionAllVariantType) {
		// Because matching uses startsWith, "kvt" already covers keys such as "kvtAll_5".
		List<String> acceptedPrefixKeys = new ArrayList<String>(
				Arrays.asList("hir", "adc",
						"kvt", "kvtAll",
						"VARIANTGROUPS"));
		if (allowSelectionAllVariantType) {
			acceptedPrefixKeys.add("VARIANTSTYPES");
		}
		return new KeyValidator(invalidMessage, acceptedPrefixKeys);
	}

	public KeyValidator(String invalidMessage, List<String> acceptedKeyPrefixes) {
		this.invalidMessage = invalidMessage;
		// The copy keeps later changes to the caller's list from affecting validation.
		this.acceptedKeyPrefixes = new ArrayList<>(acceptedKeyPrefixes);
	}

	@SuppressWarnings("hiding")
	@Override
	public IValidationResult validate(IPropertyData<List<String>> data) {
		List<String> values = data.getValue();
		if (values != null) {
			for (String key : values) {
				boolean prefixAccepted = false;
				for (String prefix : acceptedKeyPrefixes) {
					// Case-sensitive prefix test: "kvtAll_5" passes, "KVT_5" does not.
					if (key.startsWith(prefix)) {
						prefixAccepted = true;
						break;
					}
				}
				if (!prefixAccepted) {
					return ValidationResult.invalid(invalidMessage);
				}
			}
		}
		return ValidationResult.valid();
	}

	public String getInvalidMessage() {
		return invalidMessage;
	}

	public void setInvalidMessage(String invalidMessage) {
		this.invalidMessage = invalidMessage;
	}

	public List<String> getAcceptedKeyPrefixes() {
		// Returns the internal list, so changes made to it alter what validate accepts.
		return acceptedKeyPrefixes;
	}

}
