/*
 * Resolves each message constant to localized text by looking up a resource bundle named after
 * this enum class, with the constant's name as the key, then substitutes caller-supplied values
 * for the {0} and {1} placeholders. The overloads chain, so the two-value forms fill {0} first and
 * then {1} in the resulting text.
 */
package com.drasalor.lago.lfc.verifier.modules.elements;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum ElementsVerifierRes {
  MESSAGE_ELE_NOT_PLACED,
  MESSAGE_ELE_MULTI_ART,
  MESSAGE_ELE_MULTI_ART_VK_PRICE_SAME,
  MESSAGE_ELE_MULTI_ART_VK_PRICE_DIF,
  MESSAGE_ELE_MULTI_ART_NORM_PRICE_SAME,
  MESSAGE_ELE_MULTI_ART_NORM_PRICE_DIF,
  EleContextPlcAmbiguous,
  ComponentBlobError,
  ElementKeyString,
  ComponentKeyString,
  EleWithComponentUsingOldImage;
  
  public String getLocalizedString(Locale locale) {
    String messageString = null;
    ResourceBundle bundle = ResourceBundle.getBundle(getClass().getName(), locale);

    try {
      messageString = bundle.getString(name());
    } catch (MissingResourceException e) {
    }

    // A missing key leaves messageString null, so callers get the fixed fallback text instead of
    // an exception.
    if (null == messageString) {
      messageString = "RESOURCE NOT FOUND";
    }

    return messageString;
  }
  
  public String getLocalizedString(Locale locale, String binding0) {
    return getLocalizedString(locale).replace("{0}", binding0);
  }
  
  public String getLocalizedString(Locale locale, String binding0, String binding1) {
    return getLocalizedString(locale, binding0).replace("{1}", binding1);
  }
  
  public String getLocalizedString(Locale locale, int binding0, int binding1) {
    return getLocalizedString(locale, String.valueOf(binding0), String.valueOf(binding1));
  }
}
