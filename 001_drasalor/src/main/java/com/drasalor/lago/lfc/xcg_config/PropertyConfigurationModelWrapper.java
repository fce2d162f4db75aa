package com.drasalor.lago.lfc.xcg_config;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ConfigurablePropertiesDialogResId;

import java.util.Locale;

/**
 * Static helpers that map between the stored user name and the global flag of a ConfigXMLModel,
 * and build the name shown to the user.
 */
public class PropertyConfigurationModelWrapper {

  /**
   * Isglobal check.
   *
   * @param strUsername the str username
   * @return true, if successful
   */
  public static boolean isGlobalCheck(String strUsername) {
   // check if this is a global configuration or not
    return (null == strUsername)
        || (0 == strUsername.length())
        || (strUsername.equals(PropertyConfigurationXCGWrapper.GLOBAL_USER));
  }

  /**
   * Gets the display name from model.
   *
   * @param oModel the model
   * @param locale the locale
   * @return the display name from model
   */
  public static String getDisplayNameFromModel(ConfigXMLModel oModel, Locale locale) {
    // A global model gets the localized global suffix appended. A private and a global
    // configuration with the same name then get different display names, as long as the suffix
    // text is not empty.
    return oModel.getName() + (oModel.isGlobal() 
        ? ResourceMgr.getInstance(locale).getText(ConfigurablePropertiesDialogResId.ConfigurableDialog_NameExtensionGlobal) 
        : "");
  }

  /**
   * Gets the user name from model.
   *
   * @param oModel the model
   * @param userName the current user name
   * @return the user name from model
   */
  public static String getUserNameFromModel(ConfigXMLModel oModel, String userName) {
 // save global config with dummy user
    return oModel.isGlobal() ? PropertyConfigurationXCGWrapper.GLOBAL_USER : userName;
  }

}
