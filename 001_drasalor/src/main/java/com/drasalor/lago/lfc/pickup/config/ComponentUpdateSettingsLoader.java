package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;

/**
 * Loads and writes a component update settings entry.
 */
public final class ComponentUpdateSettingsLoader
{
  /**
   * Static helper only; the private constructor keeps it from being instantiated.
   */
  private ComponentUpdateSettingsLoader()
  {}

  /**
   * Loads the LAGO configuration 'ComponentPickup'.
   * 
   * @param acc the accessor
   * @param errorHandler the configuration error handler
   * @return the component update settings
   * @throws ComoException if something goes wrong
   */
  public static ComponentUpdateSettings loadCmpPickupSetting(IAccessor acc, IConfigErrorHandler errorHandler) throws ComoException
  {
    // Reads the same "LAGO" / "ComponentPickup" section as ComponentFilterLoader, so both kinds of
    // setting live side by side in one section.
    return load(acc, "LAGO", //$NON-NLS-1$
        "ComponentPickup", //$NON-NLS-1$
        errorHandler);
  }

  /**
   * Loads the settings.
   * 
   * @param acc the accessor
   * @param configuration the configuration
   * @param section the section
   * @param errorHandler the configuration error handler
   * @return the component update settings
   * @throws ComoException if something goes wrong
   */
  public static ComponentUpdateSettings load(IAccessor acc, String configuration, String section, IConfigErrorHandler errorHandler) throws ComoException
  {
    // Only the error handler is checked here; the other arguments go to AccessorBuddy as given.
    SafeGuard.notNull(errorHandler, "The error handler must not be null."); //$NON-NLS-1$

    ComponentUpdateSettings filter = new ComponentUpdateSettings();

    // "UpdMode" is stored as an integer, and only 1 turns component updates on. A missing key
    // (default 0), 0, or any other number such as 2 gives false.
    int value = AccessorBuddy.getIntValue(acc, errorHandler, configuration, section, "UpdMode", 0);
    filter.setUpdateCmps(value == 1);
    
    // Missing keys default to false, matching the initial field values of ComponentUpdateSettings.
    filter.setUpdateCoreTextOnly(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, 
        "UpdateCoreTextOnly", //$NON-NLS-1$
        false));

    filter.setRemoveCoreTextFormatting(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, 
        "RemoveCoreTextFormatting", //$NON-NLS-1$
        false));
    
    return filter;
  }

  /**
   * Loads the component pick up setting.
   * 
   * @param configSection the configuration
   * @return the component update settings
   * @throws ComoException if something goes wrong
   */
  public static ComponentUpdateSettings loadCmpPickupSetting(IConfigSection configSection) throws ComoException
  {
    ComponentUpdateSettings filter = new ComponentUpdateSettings();

    // Same mapping as the accessor-based load: only an "UpdMode" of 1 enables component updates.
    int value = ConfigTool.readInt(configSection, "UpdMode", 0);
    filter.setUpdateCmps(value == 1);
    
    filter.setUpdateCoreTextOnly(ConfigTool.readBool(
        configSection, "UpdateCoreTextOnly", //$NON-NLS-1$
        false));

    filter.setRemoveCoreTextFormatting(ConfigTool.readBool(
        configSection, "RemoveCoreTextFormatting", //$NON-NLS-1$
        false));

    return filter;
  }

  /**
   * Writes the settings into LAGO.
   * 
   * @param filter the settings to write
   * @param acc the accessor
   * @param errorHandler the error handler
   * @throws ComoException if something goes wrong
   */
  public static void writeCmpPickupSetting(ComponentUpdateSettings filter, IAccessor acc, IConfigErrorHandler errorHandler) throws ComoException
  {
    write(filter, acc, //
        "LAGO", //$NON-NLS-1$
        "ComponentPickup", //$NON-NLS-1$
        errorHandler);
  }

  /**
   * Writes the component update settings into the specified configuration store.
   * 
   * @param filter the component update settings to write
   * @param acc the accessor
   * @param configuration the configuration
   * @param section the section
   * @param errorHandler the error handler
   * @throws ComoException if something goes wrong
   */
  public static void write(ComponentUpdateSettings filter, //
      IAccessor acc, String configuration, String section, IConfigErrorHandler errorHandler) throws ComoException
  {
    // The settings object must be non-null, because its getters are called below without a check.
    SafeGuard.notNull(errorHandler, "The error handler must not be null."); //$NON-NLS-1$

    // Only 1 or 0 is written back. Any other stored mode, for example 2, becomes 0 after a load
    // and write round trip.
    AccessorBuddy.setIntValue(acc, errorHandler, configuration, section, //
        "UpdMode", //$NON-NLS-1$
        filter.isUpdateCmps() ? 1 : 0);

    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "UpdateCoreTextOnly", //$NON-NLS-1$
        filter.isUpdateCoreTextOnly());

    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "RemoveCoreTextFormatting", //$NON-NLS-1$
        filter.isRemoveCoreTextFormatting());
    
  }

}
