/*
 * Maps every pickup flag of a ComponentFilter to a boolean key in a configuration store and back.
 * There are two ways to load, both building a new filter from the same 34 keys with the same
 * literal per key: one goes through an IAccessor and an error handler for a named configuration
 * and section, and the other reads an IConfigSection through ConfigTool. Writing goes through the
 * accessor with the same key names, so values written to a configuration and section are read back
 * by load from that same pair. The two no-name shortcuts pin the pair to "LAGO" and
 * "ComponentPickup" for both directions.
 */
package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;

/**
 * Loads and writes a component filter setting.
 */
public final class ComponentFilterLoader
{
  /**
   * Private so the class cannot be instantiated; every member is static and keeps no state between
   * calls.
   */
  private ComponentFilterLoader()
  {}

  /**
   * Loads the LAGO configuration 'ComponentPickup'.
   * 
   * @param acc the accessor
   * @param errorHandler the configuration error handler
   * @return the component filter
   * @throws ComoException if something goes wrong
   */
  public static ComponentFilter loadCmpPickupSetting(IAccessor acc, IConfigErrorHandler errorHandler) throws ComoException
  {
    // Uses the same configuration and section that writeCmpPickupSetting uses, so a filter written
    // by that method is read back here.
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
   * @return the component filter
   * @throws ComoException if something goes wrong
   */
  public static ComponentFilter load(IAccessor acc, String configuration, String section, IConfigErrorHandler errorHandler) throws ComoException
  {
    // Checked first because the handler is passed to every AccessorBuddy call below, so a null
    // handler fails here before any key is read; acc, configuration and section are passed through
    // unchecked.
    SafeGuard.notNull(errorHandler, "The error handler must not be null."); //$NON-NLS-1$

    // Each setter below fills one flag from the store or from the literal given with its key, so
    // the result does not depend on earlier loads.
    ComponentFilter filter = new ComponentFilter();

    // Seven plain-kind keys start here (text, layout object, image, table, logo, without box, text
    // box), each read with true; the Page, Global and Local groups below repeat these seven kinds
    // under a prefix.
    filter.setPickupTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupTextCmps", //$NON-NLS-1$
        true));
    filter.setPickupLayoutObjectCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLayoutObjectCmps", //$NON-NLS-1$
        true));
    filter.setPickupImageCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupImageCmps", //$NON-NLS-1$
        true));
    filter.setPickupTableCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupTableCmps", //$NON-NLS-1$
        true));
    filter.setPickupLogoCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLogoCmps", //$NON-NLS-1$
        true));
    // The key is "PickupCmpsWithoutBox" but it feeds the CopyText flag; write stores
    // isPickupCopyTextCmps under the same key, so renaming either side alone would break the round
    // trip.
    filter.setPickupCopyTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupCmpsWithoutBox", //$NON-NLS-1$
        true));
    // The key is "PickupTextBoxCmps" but it feeds the FTBox flag, matching the key used for
    // isPickupFTBoxCmps in write.
    filter.setPickupFTBoxCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupTextBoxCmps", //$NON-NLS-1$
        true));
    // The Page group is the only group read with false, and the IConfigSection loader passes false
    // for these seven keys too; for example, a store without "PickupPageTextCmps" and one without
    // "PickupTextCmps" are each read with a different literal, false and true.
    filter.setPickupPageTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageTextCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageLayoutObjectCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageLayoutObjectCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageImageCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageImageCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageTableCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageTableCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageLogoCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageLogoCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageCopyTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageCmpsWithoutBox", //$NON-NLS-1$
        false));
    filter.setPickupPageFTBoxCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPageTextBoxCmps", //$NON-NLS-1$
        false));
    
    // The seven Global-prefixed kind keys are read with true, matching the literals in the
    // IConfigSection loader.
    filter.setPickupGlobalTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalTextCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalLayoutObjectCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalLayoutObjectCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalImageCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalImageCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalTableCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalTableCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalLogoCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalLogoCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalCopyTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalCmpsWithoutBox", //$NON-NLS-1$
        true));
    filter.setPickupGlobalFTBoxCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalTextBoxCmps", //$NON-NLS-1$
        true));
    
    // The seven Local-prefixed kind keys are read with true as well; their names follow the same
    // Without-Box and Text-Box mapping to CopyText and FTBox as the plain and Global groups.
    filter.setPickupLocalTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalTextCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalLayoutObjectCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalLayoutObjectCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalImageCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalImageCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalTableCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalTableCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalLogoCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalLogoCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalCopyTextCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalCmpsWithoutBox", //$NON-NLS-1$
        true));
    filter.setPickupLocalFTBoxCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupLocalTextBoxCmps", //$NON-NLS-1$
        true));
    
    // The three keys for global, placed and unplaced components are separate flags from the
    // Global-prefixed kind keys above; each is read with true.
    filter.setPickupGlobalCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupGlobalCmps", //$NON-NLS-1$
        true));
    filter.setPickupPlacedCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPlacedCmps", //$NON-NLS-1$
        true));
    filter.setPickupUnplacedCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupUnplacedCmps", //$NON-NLS-1$
        true));
    
    // The last three keys (print, internet, briefing) are read with true; the IConfigSection
    // loader reads these and the three above before its Page group, but each key sets only its own
    // flag, so the order does not change the result.
    filter.setPickupPrintCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupPrintCmps", //$NON-NLS-1$
        true));
    filter.setPickupInternetCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupInternetCmps", //$NON-NLS-1$
        true));
    filter.setPickupBriefingCmps(AccessorBuddy.getBooleanValue(acc, errorHandler,
        configuration, section, "PickupBriefingCmps", //$NON-NLS-1$
        true));

    // A new filter is returned on each call; nothing is cached between calls.
    return filter;
  }

  /**
   * Loads the component pick up setting.
   * 
   * @param configSection the configuration
   * @return the component filter
   * @throws ComoException if something goes wrong
   */
  public static ComponentFilter loadCmpPickupSetting(IConfigSection configSection) throws ComoException
  {
    // Reads the same 34 keys with the same literal per key as load, but from an IConfigSection
    // through ConfigTool and without an error handler; any failure is left to ConfigTool and
    // surfaces through the declared ComoException.
    ComponentFilter filter = new ComponentFilter();

    // The plain-kind keys use the same names as in load, so a section holding values written by
    // write under "ComponentPickup" can be read here as well.
    filter.setPickupTextCmps(ConfigTool.readBool(
        configSection, "PickupTextCmps", //$NON-NLS-1$
        true));
    filter.setPickupLayoutObjectCmps(ConfigTool.readBool(
        configSection, "PickupLayoutObjectCmps", //$NON-NLS-1$
        true));
    filter.setPickupImageCmps(ConfigTool.readBool(
        configSection, "PickupImageCmps", //$NON-NLS-1$
        true));
    filter.setPickupTableCmps(ConfigTool.readBool(
        configSection, "PickupTableCmps", //$NON-NLS-1$
        true));
    filter.setPickupLogoCmps(ConfigTool.readBool(
        configSection, "PickupLogoCmps", //$NON-NLS-1$
        true));
    filter.setPickupCopyTextCmps(ConfigTool.readBool(
        configSection, "PickupCmpsWithoutBox", //$NON-NLS-1$
        true));
    filter.setPickupFTBoxCmps(ConfigTool.readBool(
        configSection, "PickupTextBoxCmps", //$NON-NLS-1$
        true));
    // In this loader the placement and channel keys come right after the plain group, unlike load,
    // where they come last; since each key sets only its own flag, the two loaders still give
    // equal filters for the same stored values.
    filter.setPickupGlobalCmps(ConfigTool.readBool(
        configSection, "PickupGlobalCmps", //$NON-NLS-1$
        true));
    filter.setPickupPlacedCmps(ConfigTool.readBool(
        configSection, "PickupPlacedCmps", //$NON-NLS-1$
        true));
    filter.setPickupUnplacedCmps(ConfigTool.readBool(
        configSection, "PickupUnplacedCmps", //$NON-NLS-1$
        true));
    filter.setPickupPrintCmps(ConfigTool.readBool(
        configSection, "PickupPrintCmps", //$NON-NLS-1$
        true));
    filter.setPickupInternetCmps(ConfigTool.readBool(
        configSection, "PickupInternetCmps", //$NON-NLS-1$
        true));
    filter.setPickupBriefingCmps(ConfigTool.readBool(
        configSection, "PickupBriefingCmps", //$NON-NLS-1$
        true));

    // The Page group is read with false here as in load; changing one loader's literal without the
    // other would make the two entry points disagree on a missing key.
    filter.setPickupPageTextCmps(ConfigTool.readBool(
        configSection, "PickupPageTextCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageLayoutObjectCmps(ConfigTool.readBool(
        configSection, "PickupPageLayoutObjectCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageImageCmps(ConfigTool.readBool(
        configSection, "PickupPageImageCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageTableCmps(ConfigTool.readBool(
        configSection, "PickupPageTableCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageLogoCmps(ConfigTool.readBool(
        configSection, "PickupPageLogoCmps", //$NON-NLS-1$
        false));
    filter.setPickupPageCopyTextCmps(ConfigTool.readBool(
        configSection, "PickupPageCmpsWithoutBox", //$NON-NLS-1$
        false));
    filter.setPickupPageFTBoxCmps(ConfigTool.readBool(
        configSection, "PickupPageTextBoxCmps", //$NON-NLS-1$
        false));
    
    // The Global-prefixed kind keys are read with true, matching load.
    filter.setPickupGlobalTextCmps(ConfigTool.readBool(
        configSection, "PickupGlobalTextCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalLayoutObjectCmps(ConfigTool.readBool(
        configSection, "PickupGlobalLayoutObjectCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalImageCmps(ConfigTool.readBool(
        configSection, "PickupGlobalImageCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalTableCmps(ConfigTool.readBool(
        configSection, "PickupGlobalTableCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalLogoCmps(ConfigTool.readBool(
        configSection, "PickupGlobalLogoCmps", //$NON-NLS-1$
        true));
    filter.setPickupGlobalCopyTextCmps(ConfigTool.readBool(
        configSection, "PickupGlobalCmpsWithoutBox", //$NON-NLS-1$
        true));
    filter.setPickupGlobalFTBoxCmps(ConfigTool.readBool(
        configSection, "PickupGlobalTextBoxCmps", //$NON-NLS-1$
        true));
    
    // The Local-prefixed kind keys are read with true, matching load.
    filter.setPickupLocalTextCmps(ConfigTool.readBool(
        configSection, "PickupLocalTextCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalLayoutObjectCmps(ConfigTool.readBool(
        configSection, "PickupLocalLayoutObjectCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalImageCmps(ConfigTool.readBool(
        configSection, "PickupLocalImageCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalTableCmps(ConfigTool.readBool(
        configSection, "PickupLocalTableCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalLogoCmps(ConfigTool.readBool(
        configSection, "PickupLocalLogoCmps", //$NON-NLS-1$
        true));
    filter.setPickupLocalCopyTextCmps(ConfigTool.readBool(
        configSection, "PickupLocalCmpsWithoutBox", //$NON-NLS-1$
        true));
    filter.setPickupLocalFTBoxCmps(ConfigTool.readBool(
        configSection, "PickupLocalTextBoxCmps", //$NON-NLS-1$
        true));
    
    // Returns the newly built filter; the section is only read, never changed.
    return filter;
  }

  /**
   * Writes the settings into LAGO.
   * 
   * @param filter the component filter to write
   * @param acc the accessor
   * @param errorHandler the error handler
   * @throws ComoException if something goes wrong
   */
  public static void writeCmpPickupSetting(ComponentFilter filter, IAccessor acc, IConfigErrorHandler errorHandler) throws ComoException
  {
    // Mirrors the no-name loadCmpPickupSetting by pinning the configuration and section to the
    // same pair, so the written values are where that loader reads them.
    write(filter, acc, //
        "LAGO", //$NON-NLS-1$
        "ComponentPickup", //$NON-NLS-1$
        errorHandler);
  }

  /**
   * Writes the component filter into the specified configuration store.
   * 
   * @param filter the component filter to write
   * @param acc the accessor
   * @param configuration the configuration
   * @param section the section
   * @param errorHandler the error handler
   * @throws ComoException if something goes wrong
   */
  public static void write(ComponentFilter filter, //
      IAccessor acc, String configuration, String section, IConfigErrorHandler errorHandler) throws ComoException
  {
    // The handler is checked before any write; filter is not checked, and a null filter throws
    // NullPointerException when the first getter is evaluated, before any setBooleanValue call
    // runs.
    SafeGuard.notNull(errorHandler, "The error handler must not be null."); //$NON-NLS-1$

    // Each flag is written with its own setBooleanValue call, in the same group order as load; no
    // literal is passed because every key gets the filter's current value, so after a write a load
    // of the same pair gets the stored flag for all 34 keys.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupTextCmps", //$NON-NLS-1$
        filter.isPickupTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLayoutObjectCmps", //$NON-NLS-1$
        filter.isPickupLayoutObjectCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupImageCmps", //$NON-NLS-1$
        filter.isPickupImageCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupTableCmps", //$NON-NLS-1$
        filter.isPickupTableCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLogoCmps", //$NON-NLS-1$
        filter.isPickupLogoCmps());
    // The CopyText flag is stored under "PickupCmpsWithoutBox", which both loaders map back to
    // setPickupCopyTextCmps.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupCmpsWithoutBox", //$NON-NLS-1$
        filter.isPickupCopyTextCmps());
    // The FTBox flag is stored under "PickupTextBoxCmps", which both loaders map back to
    // setPickupFTBoxCmps.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupTextBoxCmps", //$NON-NLS-1$
        filter.isPickupFTBoxCmps());
    // The Page group is written like any other, so a stored false and a missing key load as the
    // same value, while a stored true overrides the false used for missing keys.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageTextCmps", //$NON-NLS-1$
        filter.isPickupPageTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageLayoutObjectCmps", //$NON-NLS-1$
        filter.isPickupPageLayoutObjectCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageImageCmps", //$NON-NLS-1$
        filter.isPickupPageImageCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageTableCmps", //$NON-NLS-1$
        filter.isPickupPageTableCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageLogoCmps", //$NON-NLS-1$
        filter.isPickupPageLogoCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageCmpsWithoutBox", //$NON-NLS-1$
        filter.isPickupPageCopyTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupPageTextBoxCmps", //$NON-NLS-1$
        filter.isPickupPageFTBoxCmps());
    // The Global-prefixed kind flags follow, using the same key names as both loaders.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalTextCmps", //$NON-NLS-1$
        filter.isPickupGlobalTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalLayoutObjectCmps", //$NON-NLS-1$
        filter.isPickupGlobalLayoutObjectCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalImageCmps", //$NON-NLS-1$
        filter.isPickupGlobalImageCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalTableCmps", //$NON-NLS-1$
        filter.isPickupGlobalTableCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalLogoCmps", //$NON-NLS-1$
        filter.isPickupGlobalLogoCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalCmpsWithoutBox", //$NON-NLS-1$
        filter.isPickupGlobalCopyTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalTextBoxCmps", //$NON-NLS-1$
        filter.isPickupGlobalFTBoxCmps());
    // The Local-prefixed kind flags follow, with the same Without-Box and Text-Box naming as the
    // other groups.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalTextCmps", //$NON-NLS-1$
        filter.isPickupLocalTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalLayoutObjectCmps", //$NON-NLS-1$
        filter.isPickupLocalLayoutObjectCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalImageCmps", //$NON-NLS-1$
        filter.isPickupLocalImageCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalTableCmps", //$NON-NLS-1$
        filter.isPickupLocalTableCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalLogoCmps", //$NON-NLS-1$
        filter.isPickupLocalLogoCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalCmpsWithoutBox", //$NON-NLS-1$
        filter.isPickupLocalCopyTextCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupLocalTextBoxCmps", //$NON-NLS-1$
        filter.isPickupLocalFTBoxCmps());
    
    // The global, placed and unplaced flags are written as three separate keys, independent of the
    // Global-prefixed kind keys above.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section, //
        "PickupGlobalCmps", //$NON-NLS-1$
        filter.isPickupGlobalCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section,
        "PickupPlacedCmps", //$NON-NLS-1$
        filter.isPickupPlacedCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section,
        "PickupUnplacedCmps", //$NON-NLS-1$
        filter.isPickupUnplacedCmps());
    
    // The print, internet and briefing flags are the last three of the 34 keys; adding a flag
    // needs a matching key here and in both loaders, or it is lost on a round trip.
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section,
        "PickupPrintCmps", //$NON-NLS-1$
        filter.isPickupPrintCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section,
        "PickupInternetCmps", //$NON-NLS-1$
        filter.isPickupInternetCmps());
    AccessorBuddy.setBooleanValue(acc, errorHandler, configuration, section,
        "PickupBriefingCmps", //$NON-NLS-1$
        filter.isPickupBriefingCmps());
  }
}
