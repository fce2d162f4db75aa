/*
 * Holds the localized message texts for the clipping checks, read from a resource bundle named
 * after this enum's class, with each constant's name as the key. Placeholders {0} and {1} are
 * replaced as plain text. A missing key yields the constant's name followed by "(RESOURCE NOT
 * FOUND)".
 */
package com.drasalor.lago.lfc.verifier.modules.elementclipping;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum ElementClippingRes
{
    /// {0}: element key, {1}: variant key
    ElementKeyString,
    /// {0}: first element descriptive text or fallback
    /// {1}: second element descriptive text or fallback
    ElementClippingConflictOnPage;
    
    public String getLocalizedString(Locale locale)
    {
        String messageString = null;
        // getBundle raises MissingResourceException when no bundle exists at all; only the key
        // lookup below catches that exception.
        final ResourceBundle bundle =
            ResourceBundle.getBundle(this.getClass().getName(), locale);
        
        try {
            messageString =
                bundle.getString(this.name());
        } catch (MissingResourceException mre) { // fallback text is used below
        }
        
        if (null == messageString)
            messageString = this.name() + "(RESOURCE NOT FOUND)";
        
        return messageString;
    }
    
    public String getLocalizedString(Locale locale, String binding0)
    {
        // Replaces every occurrence of "{0}"; no MessageFormat quoting or number formatting
        // applies.
        return this.getLocalizedString(locale).replace("{0}", binding0);
    }
    
    public String getLocalizedString(Locale locale, String binding0, String binding1)
    {
        return this.getLocalizedString(locale, binding0).replace("{1}", binding1);
    }
    
    public String getLocalizedString(Locale locale, int binding0, int binding1)
    {
        // Both ints are turned into decimal strings before substitution.
        return this.getLocalizedString(locale, String.valueOf(binding0), String.valueOf(binding1));
    }


}
