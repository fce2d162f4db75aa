/*
 * Stores a pickup Settings object into a configuration accessor, one setting after another. Typed
 * settings go through their own loader classes, while plain flags are set as boolean values under
 * the "LAGO" configuration and "ComponentPickup" section. Every call gets the same error handler.
 * When the caller passes none, a handler that rethrows is used, so the first reported error ends
 * the write and the settings after it are not written.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterModeLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ComponentFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettingsLoader;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonModeLoader;
import com.drasalor.lago.lfc.pickup.config.ElementVotingModeLoader;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDefLoader;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;

/**
 * Writes the component pickup settings into the configuration
 */
public final class SettingsWriter {

  /**
   * Fallback handler for a null errHandler; it ignores the configuration, section and tag it is
   * given.
   */
  private static final class DefaultErrorHandler implements IConfigErrorHandler {
    @Override
    public void handleError(String configuration, String section, String tag, ComoException error)
        throws ComoException {
      // Rethrowing turns every reported problem into a failure of the whole write call.
      throw error;
    }

  }

  /** Utility class, not instantiable **/
  private SettingsWriter() {
  }

  /**
   * Write the declared settings into the configaccessor using the provided error handler
   * @param settings to be written
   * @param configAccessor to write the config settings into
   * @param categoryDataProvider data provider for the category filter
   * @param errHandler (optional)
   */
  public static void write(
      Settings settings,
      IAccessor configAccessor,
      CategoryFilter.IDataProvider categoryDataProvider,
      IConfigErrorHandler errHandler) throws ComoException {
    // Kept in a local so that the null case can be replaced without reassigning the parameter.
    IConfigErrorHandler errorHandler = errHandler;

    if (errorHandler == null) {
      errorHandler = new DefaultErrorHandler();
    }

    // The three key definitions are written by separate methods of one loader, one for each key
    // kind: element, article and component.
    ExternalKeyDefLoader.writeElementKeyCmpPickupSetting(settings.elementKey, configAccessor, errorHandler);
    ExternalKeyDefLoader.writeArticleKeyCmpPickupSetting(settings.articleKey, configAccessor, errorHandler);
    ExternalKeyDefLoader.writeComponentKeyCmpPickupSetting(settings.componentKey, configAccessor, errorHandler);
    CatalogFilterModeLoader.writeCmpPickupSetting(settings.sourceCatalogFilterMode, configAccessor, errorHandler);
    ElementComparisonModeLoader.writeCmpPickupSetting(settings.elementComparisonMode, configAccessor,
        errorHandler);
    ElementVotingModeLoader.writeCmpPickupSetting(settings.elementVotingMode, configAccessor, errorHandler);
    // Tag names differ from the field names; for example, copyElementImageAssignments is stored
    // under "CopyAllEleBoz", so searching by field name will not find it.
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CopyAllEleBoz",
        settings.copyElementImageAssignments);
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "PickupGroupElements",
        settings.pickupGroupElements);
    ComponentFilterLoader.writeCmpPickupSetting(settings.componentFilter, configAccessor, errorHandler);
    // The category filter is the only setting here that needs categoryDataProvider, which is
    // passed straight through to its loader.
    CategoryFilterLoader.writeCmpPickupSetting(settings.componentCategoryFilter, configAccessor,
        categoryDataProvider, errorHandler);
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "KeepCmpPlacement",
        settings.keepComponentPlacement);
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "IgnoreKavForGlobalCmp",
        settings.isIgnoreKavForGlobalCmp());
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "PickupPageCmps",
        settings.isPickupPageElements());
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "SyncLinkedArticles",
        settings.isSyncLinkedArticles());
    // The getter is spelled "WithouCategory", but the tag spells the word in full.
    AccessorBuddy.setBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup",
        "PickupComponentsWithoutCategory",
        settings.isPickupFromCmpWithouCategory());
    // Component update settings are written last, so with the rethrowing handler any earlier
    // failure leaves them unwritten.
    ComponentUpdateSettingsLoader.writeCmpPickupSetting(settings.componentUpdateSettings, configAccessor,
        errorHandler);
  }

}
