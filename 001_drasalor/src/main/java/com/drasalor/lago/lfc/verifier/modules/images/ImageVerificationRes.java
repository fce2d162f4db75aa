/*
 * Maps each constant to a localized message, found by the constant's name in a resource bundle
 * named after this enum's class. Keys missing from the bundle come back as "RESOURCE NOT FOUND",
 * and the overloads then fill the {0} and {1} placeholders.
 */
package com.drasalor.lago.lfc.verifier.modules.images;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

enum ImageVerificationRes {
  placeholderImageInPlacedComponent,
  ExpiredImageOnElement; // {0} = image name, {1} = element name
  
  public String getLocalizedString(Locale locale) {
    String messageString = null;
    // getBundle sits outside the try, so a missing bundle throws MissingResourceException; only a
    // missing key is caught.
    ResourceBundle bundle = ResourceBundle.getBundle(this.getClass().getName(), locale);
    try {
        messageString = bundle.getString(this.name());
    } catch (MissingResourceException e) {
      // ignore
    }
    
    if (null == messageString) 
      messageString = "RESOURCE NOT FOUND";
    
    return messageString;
  }
  
  public String getLocalizedString(Locale locale, String binding0) {
    String messageString = getLocalizedString(locale);
    return messageString.replace("{0}", binding0);
  }
  
  public String getLocalizedString(Locale locale, String binding0, String binding1) {
    String messageString = getLocalizedString(locale);
    // The replacements run in sequence, so any "{1}" inside binding0 is also replaced by binding1.
    return messageString.replace("{0}", binding0).replace("{1}", binding1);
  }
}
