/*
 * Localized messages for the verification runners, read from a resource bundle named after this
 * enum's class, with each constant's name as the key.
 */
package com.drasalor.lago.lfc.verifier.modules;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum ModulesRes
  {
    UnknownModule, UnHandledModule, ErrorInModule;

    public String getLocalizedString(final Locale locale)
      {
        String messageString = null;
        // getBundle sits outside the try, so a missing bundle still throws
        // MissingResourceException; only a missing key falls back to "RESOURCE NOT FOUND".
        final ResourceBundle bundle = ResourceBundle.getBundle(this.getClass().getName(), locale);
        try
          {
            messageString = bundle.getString(this.name());
          }
        catch (MissingResourceException e)
          {
            //For fail safe a default value is used below (do nothing)
          }
        if (null == messageString)
            messageString = "RESOURCE NOT FOUND";
        return messageString;
      }

    public String getLocalizedString(final Locale locale, final String binding0)
      {
        return this.getLocalizedString(locale).replace("{0}", binding0);
      }

    public String getLocalizedString(final Locale locale, final String binding0, final String binding1)
      {
        // Replacements run in sequence, so a {1} inside binding0 is also replaced by binding1; a
        // null binding makes String.replace throw NullPointerException.
        return this.getLocalizedString(locale).replace("{0}", binding0).replace("{1}", binding1);
      }
  }
