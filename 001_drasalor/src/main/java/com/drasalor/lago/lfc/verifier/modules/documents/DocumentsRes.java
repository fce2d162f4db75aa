package com.drasalor.lago.lfc.verifier.modules.documents;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Liefert Lokalisierungs-Infos fuer diverese Fehlermeldungen des Moduls.
 * 
 */
enum DocumentsRes {
	DocumentsEqualList, DocumentLocalComponents, DocumentNotFullyOccupied, Document, DocumentEleUnchecked, DocumentEleOpenCorrections;

	public String getLocalizedString(final Locale locale) {
		String messageString = null;
		// The bundle base name is the enum's class name. A missing bundle throws
		// MissingResourceException here, outside the try.
		final ResourceBundle bundle = ResourceBundle.getBundle(this.getClass().getName(), locale);
		try {
			messageString = bundle.getString(this.name());
		} catch (final MissingResourceException e) {
			// Fehlende Ressource wird unten durch einen Ersatztext behandelt
		}

		// A missing key yields the enum name followed by "(RESOURCE NOT FOUND)" instead of an
		// exception.
		if (null == messageString) {
			messageString = this.name() + "(RESOURCE NOT FOUND)";
		}
		return messageString;
	}

	/**
	 * @param locale
	 *            Locale
	 * @param binding0
	 *            String
	 * @return String
	 */
	public String getLocalizedString(final Locale locale, final String binding0) {
		final String messageString = this.getLocalizedString(locale);
		// This is a plain literal replacement, not MessageFormat, so quotes and other format
		// syntax in the resource stay unchanged.
		return messageString.replace("{0}", binding0);
	}

	/**
	 * @param locale
	 *            Locale
	 * @param binding0
	 *            String
	 * @param binding1
	 *            String
	 * @return String
	 */
	public String getLocalizedString(final Locale locale, final String binding0, final String binding1) {
		final String messageString = this.getLocalizedString(locale);
		// The replacements run in sequence, so a "{1}" contained in binding0 is also replaced by
		// binding1.
		return messageString.replace("{0}", binding0).replace("{1}", binding1);
	}

}
