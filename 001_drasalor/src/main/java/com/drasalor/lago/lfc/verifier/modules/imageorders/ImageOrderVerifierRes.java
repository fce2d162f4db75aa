/*
 * Maps each constant to a localized message, looked up by the constant's name in a resource bundle
 * named after this enum's class. A missing key gives "RESOURCE NOT FOUND", and the overloads fill
 * the {0} and {1} placeholders.
 */
package com.drasalor.lago.lfc.verifier.modules.imageorders;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum ImageOrderVerifierRes {
    openImageOrderForArticle,
    openImageOrderForElement;

    public String getLocalizedString(Locale locale) {
        String messageString = null;
        // getBundle sits outside the try, so a missing bundle throws MissingResourceException to
        // the caller; only a missing key is caught below.
        ResourceBundle bundle = ResourceBundle.getBundle(this.getClass().getName(), locale);
        try {
            messageString = bundle.getString(this.name());
        } catch (MissingResourceException e) {
            // ignore
        }
        if (null == messageString) messageString = "RESOURCE NOT FOUND";
        return messageString;
    }

    public String getLocalizedString(Locale locale, String binding0) {
        // String.replace swaps every literal "{0}", with no MessageFormat quoting or number
        // formatting.
        return getLocalizedString(locale).replace("{0}", binding0);
    }

    public String getLocalizedString(Locale locale, String binding0, String binding1) {
        return getLocalizedString(locale).replace("{0}", binding0).replace("{1}", binding1);
    }
}
