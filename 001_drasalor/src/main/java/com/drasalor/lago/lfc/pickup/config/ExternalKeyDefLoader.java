package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.pickup.tools.AccessorBuddy;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Reads and writes field-name lists (keys and copy-field settings), resolved against ArtData,
 * ProData or KomData. The IAccessor methods report invalid names through the handler and return
 * null. The IConfigSection methods let the ComoException from an invalid name propagate.
 */
public final class ExternalKeyDefLoader {
	private ExternalKeyDefLoader() {
		// class only provides static methods
	}

	/**
	 * Loads the external field definition from a config section; a missing section or setting yields an empty key
	 */
	private static ExternalKeyDef loadConfigFieldDef(IConfigSection configSection, String tagName, AbstractDataSet dataSet)
			throws ComoException {
		// A null section is accepted here, unlike the overload that looks up a sub-section.
		String fields = null;
		// retrieve setting
		if (configSection != null) {
			fields = configSection.getValue(tagName);
		}
		// default value ?
		if (fields == null) {
			// Ensures the parser is never handed null.
			fields = "";
		}
		// construct key definition
		return ExternalKeyDef.createKeyDefinition(dataSet, fields);
	}

	/**
	 * Loads the external field definition from a named sub section of a configuration; a missing section or setting
	 * yields an empty key
	 */
	private static ExternalKeyDef loadConfigFieldDef(
			IConfigSection config, String sectionName, String tagName, AbstractDataSet dataSet)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(config, "The configuration must not be null.");
		// reading and parsing of setting
		String fields = null;
		// Only the top-level config must be non-null; a missing sub-section is tolerated.
		IConfigSection configSection = config.getSection(sectionName);
		if (configSection != null) {
			fields = configSection.getValue(tagName);
		}
		// fallback to empty string if setting is not present in configuration
		if (fields == null) {
			fields = "";
		}
		return ExternalKeyDef.createKeyDefinition(dataSet, fields);
	}

	/**
	 * Loads the ArticleKey, i.e. the list of article field names used for article pickup.
	 * 
	 * @param configAccessor
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to look in
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the key definition, or <code>null</code> if it is invalid
	 */
	public static ExternalKeyDef loadArticleKey(IAccessor configAccessor, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// retrieve setting
		String keyFields = AccessorBuddy.getValue(configAccessor, errorHandler, configuration, section, "ArticleKey");
		// Only ComoException from resolving the names is caught. Failures inside getValue are left
		// to getValue and the handler.
		try {
			// A fresh ArtData supplies the field names; the resulting indices refer to article
			// fields.
			return ExternalKeyDef.createKeyDefinition(new ArtData(), keyFields);
		} catch (ComoException error) {
			errorHandler.handleError(configuration, section, "ArticleKey", error);
			// Returned only if the handler did not rethrow, so callers of this method must check
			// for null.
			return null;
		}
	}

	/**
	 * Writes the ArticleKey, i.e. the list of article field names used for article pickup.
	 * 
	 * @param key
	 *            the key definition to write
	 * @param configAccessor
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to write to
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeArticleKey(ExternalKeyDef key, IAccessor configAccessor, String configuration,
			String section, IConfigErrorHandler errorHandler)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write setting
		AccessorBuddy.setValue(configAccessor, errorHandler, configuration, section, "ArticleKey", key.getKeyString());
	}

	/**
	 * Loads the ArticleKey from the element pickup section of the LAGO configuration.
	 */
	public static ExternalKeyDef loadArticleKeyElePickupSetting(IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		// ArticleKey is read from "ElementPickup" here and from "ComponentPickup" in
		// loadArticleKeyCmpPickupSetting. The two settings are independent.
		return loadArticleKey(configAccessor, "LAGO", "ElementPickup", errorHandler);
	}

	/**
	 * Loads the ArticleKey from the config section or returns an empty key definition
	 */
	public static ExternalKeyDef loadArticleKeyElePickupSetting(IConfigSection config) throws ComoException {
		// The given section is searched directly; the caller decides whether it is the element or
		// the component pickup section. An invalid name throws instead of returning null.
		return loadConfigFieldDef(config, "ArticleKey", new ArtData());
	}

	/**
	 * Writes the ArticleKey to the element pickup section of the LAGO configuration.
	 */
	public static void writeArticleKeyElePickupSetting(ExternalKeyDef key, IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		// The key must not be null, because its names are read through getKeyString. This includes
		// a null returned by a failed load.
		writeArticleKey(key, configAccessor, "LAGO", "ElementPickup", errorHandler);
	}

	/**
	 * Loads the ArticleKey from the component pickup section of the LAGO configuration.
	 */
	public static ExternalKeyDef loadArticleKeyCmpPickupSetting(IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		return loadArticleKey(configAccessor, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ArticleKey from the config section or returns an empty key definition
	 */
	public static ExternalKeyDef loadArticleKeyCmpPickupSetting(IConfigSection config) throws ComoException {
		// Same body as loadArticleKeyElePickupSetting(IConfigSection); only the caller's choice of
		// section differs.
		return loadConfigFieldDef(config, "ArticleKey", new ArtData());
	}

	/**
	 * Writes the ArticleKey to the component pickup section of the LAGO configuration.
	 */
	public static void writeArticleKeyCmpPickupSetting(ExternalKeyDef key, IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		writeArticleKey(key, configAccessor, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ElementKey, i.e. the list of element field names used for element pickup.
	 * 
	 * @param configAccessor
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to look in
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the key definition, or <code>null</code> if it is invalid
	 */
	public static ExternalKeyDef loadElementKey(IAccessor configAccessor, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// reading and parsing of setting
		String keyFields = AccessorBuddy.getValue(configAccessor, errorHandler, configuration, section, "ElementKey");
		try {
			// A fresh ProData supplies the field names; the indices refer to element fields.
			return ExternalKeyDef.createKeyDefinition(new ProData(), keyFields);
		} catch (ComoException error) {
			errorHandler.handleError(configuration, section, "ElementKey", error);
			return null;
		}
	}

	/**
	 * Writes the ElementKey, i.e. the list of element field names used for element pickup.
	 * 
	 * @param key
	 *            the key definition to write
	 * @param configAccessor
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to write to
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeElementKey(ExternalKeyDef key, IAccessor configAccessor, String configuration,
			String section, IConfigErrorHandler errorHandler)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write setting
		AccessorBuddy.setValue(configAccessor, errorHandler, configuration, section, "ElementKey", key.getKeyString());
	}

	/**
	 * Loads the ElementKey from the component pickup section of the LAGO configuration.
	 */
	public static ExternalKeyDef loadElementKeyCmpPickupSetting(IAccessor configAccessor, IConfigErrorHandler errorHandler)
			throws ComoException {
		return loadElementKey(configAccessor, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ElementKey from the config section or returns an empty key definition
	 */
	public static ExternalKeyDef loadElementKeyCmpPickupSetting(IConfigSection config) throws ComoException {
		// The given section is searched directly for "ElementKey"; an invalid name throws
		// ComoException.
		return loadConfigFieldDef(config, "ElementKey", new ProData());
	}

	/**
	 * Writes the ElementKey to the component pickup section of the LAGO configuration.
	 */
	public static void writeElementKeyCmpPickupSetting(ExternalKeyDef key, IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		writeElementKey(key, configAccessor, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ComponentKey, i.e. the list of component field names used for component pickup.
	 * 
	 * @param configAccessor
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to look in
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the key definition, or <code>null</code> if it is invalid
	 */
	public static ExternalKeyDef loadComponentKey(IAccessor configAccessor, String configuration, String section,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// retrieve setting
		String keyFields = AccessorBuddy.getValue(configAccessor, errorHandler, configuration, section,
				"ComponentKey");
		try {
			// A fresh KomData supplies the field names; the indices refer to component fields.
			return ExternalKeyDef.createKeyDefinition(new KomData(), keyFields);
		} catch (ComoException error) {
			errorHandler.handleError(configuration, section, "ComponentKey", error);
			return null;
		}
	}

	/**
	 * Writes the ComponentKey, i.e. the list of component field names used for component pickup.
	 * 
	 * @param key
	 *            the key definition to write
	 * @param configAccessor
	 *            the central config accessor
	 * @param configuration
	 *            the central configuration
	 * @param section
	 *            the section to write to
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeComponentKey(ExternalKeyDef key, IAccessor configAccessor, String configuration,
			String section, IConfigErrorHandler errorHandler)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write setting
		AccessorBuddy.setValue(configAccessor, errorHandler, configuration, section, "ComponentKey", key.getKeyString());
	}

	/**
	 * Loads the ComponentKey from the component pickup section of the LAGO configuration.
	 */
	public static ExternalKeyDef loadComponentKeyCmpPickupSetting(IAccessor config, IConfigErrorHandler errorHandler)
			throws ComoException {
		// Fixed configuration "LAGO", section "ComponentPickup", matching
		// writeComponentKeyCmpPickupSetting.
		return loadComponentKey(config, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads the ComponentKey from the config section or returns an empty key definition
	 */
	public static ExternalKeyDef loadComponentKeyCmpPickupSetting(IConfigSection config) throws ComoException {
		// The given section is searched directly for "ComponentKey"; an invalid name throws
		// ComoException.
		return loadConfigFieldDef(config, "ComponentKey", new KomData());
	}

	/**
	 * Writes the ComponentKey to the component pickup section of the LAGO configuration.
	 */
	public static void writeComponentKeyCmpPickupSetting(ExternalKeyDef key, IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		writeComponentKey(key, configAccessor, "LAGO", "ComponentPickup", errorHandler);
	}

	/**
	 * Loads ClearOnCatalogChange, i.e. the list of element field names which are cleared when the catalog changes.
	 * 
	 * @param configAccessor
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the field definition, or <code>null</code> if it is invalid
	 */
	public static ExternalKeyDef loadCopyFieldsSettingsCat(IAccessor configAccessor, IConfigErrorHandler errorHandler)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// retrieve setting
		String keyFields = AccessorBuddy.getValue(configAccessor, errorHandler, "LAGO",
				"ElementCopyFieldSettings", "ClearOnCatalogChange");
		try {
			// ClearOnCatalogChange always lives in "LAGO"/"ElementCopyFieldSettings" and names
			// ProData fields.
			return ExternalKeyDef.createKeyDefinition(new ProData(), keyFields);
		} catch (ComoException error) {
			// The handler may rethrow; otherwise null is returned.
			errorHandler.handleError("LAGO",
					"ElementCopyFieldSettings", "ClearOnCatalogChange", error);
			return null;
		}
	}

	/**
	 * Loads ClearOnCatalogChange from the configuration or returns an empty field definition
	 */
	public static ExternalKeyDef loadCopyFieldsSettingsCat(IConfigSection config) throws ComoException {
		// Here config is the parent, and the "ElementCopyFieldSettings" sub-section is looked up
		// by name. This differs from the key loaders, which take the section itself.
		return loadConfigFieldDef(config, "ElementCopyFieldSettings", "ClearOnCatalogChange", new ProData());
	}

	/**
	 * Writes ClearOnCatalogChange, i.e. the list of element field names which are cleared when the catalog changes.
	 * 
	 * @param key
	 *            the field definition to write
	 * @param configAccessor
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeCopyFieldsSettingsCat(ExternalKeyDef key, IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write of setting
		AccessorBuddy.setValue(configAccessor, errorHandler, "LAGO",
				"ElementCopyFieldSettings", "ClearOnCatalogChange", key.getKeyString());
	}

	/**
	 * Loads ClearOnObjectIdChange, i.e. the list of element field names which are cleared when the object id changes.
	 * 
	 * @param configAccessor
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 * @return the field definition, or <code>null</code> if it is invalid
	 */
	public static ExternalKeyDef loadCopyFieldsSettingsId(IAccessor configAccessor,
			IConfigErrorHandler errorHandler) throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// retrieve setting
		String keyFields = AccessorBuddy.getValue(configAccessor, errorHandler, "LAGO",
				"ElementCopyFieldSettings", "ClearOnObjectIdChange");
		try {
			return ExternalKeyDef.createKeyDefinition(new ProData(), keyFields);
		} catch (ComoException error) {
			errorHandler.handleError("LAGO",
					"ElementCopyFieldSettings", "ClearOnObjectIdChange", error);
			return null;
		}
	}

	/**
	 * Loads ClearOnObjectIdChange from the configuration or returns an empty field definition
	 */
	public static ExternalKeyDef loadCopyFieldsSettingsId(IConfigSection config) throws ComoException {
		// Same parent and sub-section lookup as loadCopyFieldsSettingsCat, with the tag
		// "ClearOnObjectIdChange".
		return loadConfigFieldDef(config, "ElementCopyFieldSettings", "ClearOnObjectIdChange", new ProData());
	}

	/**
	 * Writes ClearOnObjectIdChange, i.e. the list of element field names which are cleared when the object id changes.
	 * 
	 * @param key
	 *            the field definition to write
	 * @param configAccessor
	 *            the central config accessor
	 * @param errorHandler
	 *            the error handler; must not be <code>null</code>
	 */
	public static void writeCopyFieldsSettingsId(ExternalKeyDef key, IAccessor configAccessor,
			IConfigErrorHandler errorHandler)
			throws ComoException {
		// parameter checks
		SafeGuard.notNull(errorHandler, "The error handler must not be null.");
		// write of setting
		AccessorBuddy.setValue(configAccessor, errorHandler, "LAGO",
				"ElementCopyFieldSettings", "ClearOnObjectIdChange", key.getKeyString());
	}

}
