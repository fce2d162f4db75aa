package com.drasalor.lago.lfc.verifier.modules.rasterpages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Raster page verification resources
 * 
 *
 */
enum RasterPagesRes {
	
	/**
	 * Raster page fields conflict
	 */
	RasterPageFieldsConflict;
	
	/**
	 * Returns the string from resource file corresponding to this enum entry
	 * 
	 * @param locale
	 *            The locale
	 * @return A string from resource file corresponding to this enum entry
	 */
	public String getLocalizedString(Locale locale) {
		String messageString = null;
		
		ResourceBundle bundle = ResourceBundle.getBundle(this.getClass()
				.getName(), locale);
		
		try {
			messageString = bundle.getString(name());
		} catch (MissingResourceException e) {
			
		}
		
		if (null == messageString) {
			messageString = name() + "(RESOURCE NOT FOUND)";
		}
		
		return messageString;
	}
	
	/**
	 * Returns the string from resource file corresponding to this enum entry
	 * with the binding substituted
	 * 
	 * @param locale
	 *            The locale
	 * @param binding0
	 *            Binding argument {0}
	 * @return A string from resource file corresponding to this enum entry with
	 *         the binding substituted
	 */
	public String getLocalizedString(Locale locale, String binding0) {
		return getLocalizedString(locale).replace("{0}", binding0); // $NON-NLS-1$
	}
	
	/**
	 * Returns the string from resource file corresponding to this enum entry
	 * with the bindings substituted
	 * 
	 * @param locale
	 *            The locale
	 * @param binding0
	 *            Binding argument {0}
	 * @param binding1
	 *            Binding argument {1}
	 * @return A string from resource file corresponding to this enum entry with
	 *         the bindings substituted
	 */
	public String getLocalizedString(Locale locale, String binding0,
			String binding1) {
		return getLocalizedString(locale).replace("{0}", binding0).replace( // $NON-NLS-1$
				"{1}", binding1); // $NON-NLS-1$
	}
	
}
