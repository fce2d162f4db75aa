/*
 * Looks up each constant's localized message text in a resource bundle named after the enum class,
 * keyed by the constant name, and falls back to a fixed placeholder when the key is missing.
 */
package com.drasalor.lago.lfc.verifier.modules.rasterfields;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum RasterFieldsVerifierRes {

	MESSAGE_RASTERFIELD_MULTIPLY_USED,
	MESSAGE_EMPTY_DOCUMENTVARIANTS_EXIST,
	MESSAGE_NOT_USED_RASTERFIELDS;

	public String getLocalizedString(Locale locale) {
		String messageString = null;
		ResourceBundle bundle = ResourceBundle.getBundle(getClass().getName(),locale);
		try {
			messageString = bundle.getString(name());
		} catch (MissingResourceException ignored) {
			// Message will be handled by if below
		}
		if (null == messageString) {
			messageString = "RESOURCE NOT FOUND";
		}
		return messageString;
	}
}
