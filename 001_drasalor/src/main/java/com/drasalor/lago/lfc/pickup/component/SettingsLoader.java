/*
 * Builds a Settings object for component pickup from the LAGO configuration, ComponentPickup
 * section, either through a central-config accessor with an error handler or directly from a
 * single config section. Both overloads read the same tags. They hand the structured values
 * (external keys, catalog filter, comparison and voting modes, component filter, category filter,
 * update settings) to dedicated loaders and read simple flags directly. The results go into the
 * Settings constructor in the same argument order. The category filter depends on the
 * PickupComponentsWithoutCategory flag read just before it, and SyncLinkedArticles is read only
 * when a feature flag is visible and the call comes from a dialog.
 */
package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterModeLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ComponentFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettings;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettingsLoader;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonModeLoader;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.lfc.pickup.config.ElementVotingModeLoader;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDefLoader;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonMode;
import com.drasalor.lago.lfc.pickup.config.GroupElementComparisonModeLoader;
import com.drasalor.lago.lfc.pickup.config.IConfigErrorHandler;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public final class SettingsLoader
{
	/**
	 * Handler used when the caller passes none. Every error reported to it is rethrown unchanged,
	 * so that ComoException ends the accessor-based load.
	 */
	private static final class DefaultErrorHandler implements IConfigErrorHandler
	{
		@Override
		public void handleError(String configuration, String section, String tag, ComoException error) throws ComoException
		{
			throw error;
		}
	}
	
	/**
	 * The private constructor prevents instances, so the class is used only through its static
	 * load methods.
	 */
	private SettingsLoader()
	{
	}
	
	
	/**
	 * Reads every value through configAccessor and passes the same error handler to each loader
	 * and AccessorBuddy call, so all reading problems go through that handler. catalogTypeKey and
	 * categoryDataProvider are used only for the category filter, and runFromDialog only gates
	 * SyncLinkedArticles.
	 */
	public static Settings load(KtyKeyObj catalogTypeKey, IAccessor configAccessor, CategoryFilter.IDataProvider categoryDataProvider, IConfigErrorHandler errHandler, boolean runFromDialog) throws ComoException
	{
		IConfigErrorHandler errorHandler = errHandler;
		// A null errHandler is replaced here, so the calls below always receive a non-null
		// handler.
		if (errorHandler == null)
			errorHandler = new DefaultErrorHandler();
		
		ExternalKeyDef elementKey = ExternalKeyDefLoader.loadElementKeyCmpPickupSetting(configAccessor, errorHandler);
		ExternalKeyDef articleKey = ExternalKeyDefLoader.loadArticleKeyCmpPickupSetting(configAccessor, errorHandler);
		ExternalKeyDef componentKey = ExternalKeyDefLoader.loadComponentKeyCmpPickupSetting(configAccessor, errorHandler);
		
		CatalogFilterMode sourceCatalogFilterMode = CatalogFilterModeLoader.loadCmpPickupSetting(configAccessor, errorHandler);
		
		ElementComparisonMode elementComparisonMode = ElementComparisonModeLoader.loadCmpPickupSetting(configAccessor, errorHandler);
		GroupElementComparisonMode groupElementComparisonMode = GroupElementComparisonModeLoader.loadCmpPickupSetting(configAccessor, errorHandler);
		
		ElementVotingMode elementVotingMode = ElementVotingModeLoader.loadCmpPickupSetting(configAccessor, errorHandler);
		boolean copyElementImageAssignments = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CopyAllEleBoz", false);
		
		boolean pickupGroupElements = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "PickupGroupElements", false);
		
		// Defaults to true, unlike the other flags in this method. It must be read before the
		// category filter because CategoryFilterLoader receives it as an argument.
		boolean pickupFromCmpWithouCategory = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "PickupComponentsWithoutCategory", true);
		
		ComponentFilter componentFilter = ComponentFilterLoader.loadCmpPickupSetting(configAccessor, errorHandler);
		CategoryFilter componentCategoryFilter = CategoryFilterLoader.loadCmpPickupSetting(catalogTypeKey, configAccessor, categoryDataProvider, errorHandler, pickupFromCmpWithouCategory);
		ComponentUpdateSettings componentUpdateSettings = ComponentUpdateSettingsLoader.loadCmpPickupSetting(configAccessor, errorHandler);
		
		boolean keepComponentPlacement = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "KeepCmpPlacement", false);
		// KeepCmpPlacementForImport can only switch the result on. For example,
		// KeepCmpPlacement=false with KeepCmpPlacementForImport=true gives true, while
		// KeepCmpPlacementForImport=false keeps the first value. Both tags are read in every case,
		// so errors for either one reach the handler.
		keepComponentPlacement = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "KeepCmpPlacementForImport", false) ? true : keepComponentPlacement;
		
		boolean ignoreKavForGlobalCmp = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "IgnoreKavForGlobalCmp", false);
		boolean pickupPageComponents = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "PickupPageCmps", false);
		boolean copyElementNames = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CopyElementNames", false);
		// No default is passed here, whereas the section overload supplies an empty string.
		// Whatever AccessorBuddy.getValue returns goes straight into Settings.
		String legendenElementTypeName = AccessorBuddy.getValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "LegendenElementTypeName");
		boolean syncElementOrder = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "SyncElementOrder", false);
		boolean syncArticleOrder = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "SyncArticleOrder", false);
		boolean copyEleLayoutSaveFlag = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CopyLayoutedElementFlag", false);
		boolean copyFromDeletedElements = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CopyFromDeletedElements", false);
		boolean copyComponentDimension = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CopyComponentDimensions", false);
		boolean correctElementPosition = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "CorrectElementPosition", false);
		
		// Stays false unless the SYNC_LINKED_ART feature is visible and runFromDialog is true.
		// Otherwise the SyncLinkedArticles tag is never read, so a bad value there raises no
		// error.
		boolean syncLinkedArticles = false;
		boolean pickupLinkedArticles = LagoFeature.SYNC_LINKED_ART.isVisible();
		if (pickupLinkedArticles && runFromDialog)
			syncLinkedArticles = AccessorBuddy.getBooleanValue(configAccessor, errorHandler, "LAGO", "ComponentPickup", "SyncLinkedArticles", false);
		
		// Arguments are positional and must follow the Settings constructor order. The four -1
		// values are passed identically by both overloads.
		return new Settings(
			elementKey, articleKey, componentKey,
			sourceCatalogFilterMode,
			elementComparisonMode, elementVotingMode, copyElementImageAssignments,
			componentFilter, componentCategoryFilter,
			componentUpdateSettings,
			pickupGroupElements,
			groupElementComparisonMode,
			keepComponentPlacement, ignoreKavForGlobalCmp,
			pickupPageComponents,
			pickupFromCmpWithouCategory,
			-1, -1, -1, -1,
			copyElementNames, legendenElementTypeName,
			syncElementOrder, syncArticleOrder,
			copyComponentDimension, copyEleLayoutSaveFlag,
			copyFromDeletedElements, correctElementPosition,
			syncLinkedArticles
		);
	}
	
	/**
	 * Reads the same tags from one IConfigSection, using ConfigTool and the section-taking loader
	 * overloads. No error handler is involved: nothing here catches, so any ComoException raised
	 * while reading reaches the caller directly.
	 */
	public static Settings load(KtyKeyObj catalogTypeKey, IConfigSection configSection, CategoryFilter.IDataProvider categoryDataProvider, boolean runFromDialog) throws ComoException
	{
		ExternalKeyDef elementKey = ExternalKeyDefLoader.loadElementKeyCmpPickupSetting(configSection);
		ExternalKeyDef articleKey = ExternalKeyDefLoader.loadArticleKeyCmpPickupSetting(configSection);
		ExternalKeyDef componentKey = ExternalKeyDefLoader.loadComponentKeyCmpPickupSetting(configSection);
		
		CatalogFilterMode sourceCatalogFilterMode = CatalogFilterModeLoader.loadCmpPickupSetting(configSection);
		
		ElementComparisonMode elementComparisonMode = ElementComparisonModeLoader.loadCmpPickupSetting(configSection);
		GroupElementComparisonMode groupElementComparisonMode = GroupElementComparisonModeLoader.loadCmpPickupSetting(configSection);
		
		ElementVotingMode elementVotingMode = ElementVotingModeLoader.loadCmpPickupSetting(configSection);
		boolean copyElementImageAssignments = ConfigTool.readBool(configSection, "CopyAllEleBoz", false);
		
		boolean pickupGroupElements = ConfigTool.readBool(configSection, "PickupGroupElements", false);
		
		// Defaults to true and is passed to CategoryFilterLoader two lines below, so it has to be
		// read first.
		boolean pickupFromCmpWithoutCategory = ConfigTool.readBool(configSection, "PickupComponentsWithoutCategory", true);
		
		ComponentFilter componentFilter = ComponentFilterLoader.loadCmpPickupSetting(configSection);
		CategoryFilter componentCategoryFilter = CategoryFilterLoader.loadCmpPickupSetting(catalogTypeKey, configSection, categoryDataProvider, pickupFromCmpWithoutCategory);
		ComponentUpdateSettings componentUpdateSettings = ComponentUpdateSettingsLoader.loadCmpPickupSetting(configSection);
		
		boolean keepComponentPlacement = ConfigTool.readBool(configSection, "KeepCmpPlacement", false);
		// Same rule as in the accessor overload: the result is true if either placement tag is
		// true.
		keepComponentPlacement = ConfigTool.readBool(configSection, "KeepCmpPlacementForImport", false) ? true : keepComponentPlacement;
		
		// Reads the IgnoreKavForGlobalCmp tag and fills the same constructor position as
		// ignoreKavForGlobalCmp in the accessor overload.
		boolean obeyVariantPurity = ConfigTool.readBool(configSection, "IgnoreKavForGlobalCmp", false);
		boolean pickupPageComponents = ConfigTool.readBool(configSection, "PickupPageCmps", false);
		boolean copyElementNames = ConfigTool.readBool(configSection, "CopyElementNames", false);
		// If the tag is absent, the value falls back to the default given here.
		String legendenElementTypeName = ConfigTool.readString(configSection, "LegendenElementTypeName", "");
		boolean syncElementOrder = ConfigTool.readBool(configSection, "SyncElementOrder", false);
		boolean syncArticleOrder = ConfigTool.readBool(configSection, "SyncArticleOrder", false);
		boolean copyEleLayoutSaveFlag = ConfigTool.readBool(configSection, "CopyLayoutedElementFlag", false);
		boolean copyFromDeletedElements = ConfigTool.readBool(configSection, "CopyFromDeletedElements", false);
		boolean correctElementPosition = ConfigTool.readBool(configSection, "CorrectElementPosition", false);
		
		boolean syncLinkedArticles = false;
		// Same gate as in the accessor overload: the tag is read only when the feature is visible
		// and the call comes from a dialog.
		if (LagoFeature.SYNC_LINKED_ART.isVisible() && runFromDialog)
			syncLinkedArticles = ConfigTool.readBool(configSection, "SyncLinkedArticles", false);
		
		// Read after the other flags, but passed in the same constructor position as
		// copyComponentDimension in the accessor overload.
		boolean copyDimensions = ConfigTool.readBool(configSection, "CopyComponentDimensions", false);
		return new Settings(
			elementKey, articleKey, componentKey,
			sourceCatalogFilterMode,
			elementComparisonMode, elementVotingMode, copyElementImageAssignments,
			componentFilter, componentCategoryFilter,
			componentUpdateSettings,
			pickupGroupElements,
			groupElementComparisonMode,
			keepComponentPlacement, obeyVariantPurity,
			pickupPageComponents,
			pickupFromCmpWithoutCategory,
			-1, -1, -1, -1,
			copyElementNames, legendenElementTypeName,
			syncElementOrder, syncArticleOrder,
			copyDimensions, copyEleLayoutSaveFlag,
			copyFromDeletedElements, correctElementPosition,
			syncLinkedArticles
			);
	}
}
