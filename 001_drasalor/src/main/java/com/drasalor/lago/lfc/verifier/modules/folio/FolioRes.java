/*
 * Maps folio verification message constants to localized text from a resource bundle named after
 * this enum, keyed by constant name, and fills the {0} and {1} placeholders with caller values.
 */
package com.drasalor.lago.lfc.verifier.modules.folio;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum FolioRes {
  FolioIsInhomogeneous,
  FolioIsIncomplete,
  FolioHasPageGaps,
  FolioKavWithoutFolio,
  
  Document;
  
  public String getLocalizedString(Locale locale) {
    String messageString = null;

    ResourceBundle bundle = ResourceBundle.getBundle(this.getClass().getName(), locale);

    try {
      messageString = bundle.getString(this.name());
    } catch (MissingResourceException e) {
    }

    // The constant name is kept in the fallback, e.g. FolioIsIncomplete(RESOURCE NOT FOUND), so
    // the missing key can be identified from the message itself.
    if (null == messageString) {
      messageString = this.name() + "(RESOURCE NOT FOUND)";
    }

    return messageString;
  }
  
  public String getLocalizedString(Locale locale, String binding0) {
    return getLocalizedString(locale).replace("{0}", binding0);
  }
  
  public String getLocalizedString(Locale locale, String binding0, String binding1) {
    return getLocalizedString(locale).replace("{0}", binding0).replace("{1}", binding1);
  }
}
