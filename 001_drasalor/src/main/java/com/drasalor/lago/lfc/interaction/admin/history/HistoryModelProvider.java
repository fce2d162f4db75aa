/*
 * Loads and saves the change-history configuration of one table. load reads the stored HcoData
 * rows, collects property descriptors for the table and a field translator for the key, and
 * bundles them into a HistoryConfig. save writes created and deleted rows and then rebuilds the
 * database triggers of every table they touch. saveProperties stores changed property types and
 * rebuilds the triggers of the generic or article property table. All database work goes through
 * the cursor factory given at construction, and triggers are rebuilt only when that factory is a
 * CMDataSourceAwareCursorFactory, whose data source HistoryTriggerUpdater needs.
 */
package com.drasalor.lago.lfc.interaction.admin.history;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.historyconfig.HistoryConfigLoader;
import com.drasalor.lago.lfc.historyconfig.HistoryConfigUpdater;
import com.drasalor.lago.lfc.historyconfig.HistoryTriggerUpdater;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig.PropertyConfigEntry;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.fields.FieldTranslatorFactory;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.ArticlePropertyTypeAdminLfc;
import com.drasalor.lago.lfc.types.GenericPropertyTypeAdmin;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HistoryModelProvider {

    private CMCursorFactory cursorFactory;

    private Locale locale;

    private IMasterDataAccessor accessor;

    private RightsChecker rightsChecker;

    /**
     * When false, load skips the generic property lookup, but article properties for the ART table
     * are still added.
     */
    private boolean includeGenericProperties;

    public HistoryModelProvider(CMCursorFactory cursorFactory, IMasterDataAccessor accessor, RightsChecker rightsChecker,
	    Locale locale, boolean includeGenericProperties) {
	this.cursorFactory = cursorFactory;
	this.accessor = accessor;
	this.rightsChecker = rightsChecker;
	this.locale = locale;
	this.includeGenericProperties = includeGenericProperties;
    }

    /**
     * Returns the history configuration of table for kty; key may be null and matters only for the
     * PRS and BLD tables and for the field translator. Any ComoException is rethrown as
     * ComoRuntimeException, and the cursor is closed in every case.
     */
    public HistoryConfig load(KtyKeyObj kty, String table, @Nullable final DataSetKey key) {
	try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
	    final List<HcoData> rawData = HistoryConfigLoader.loadAll(sqlAccess, kty, table);
	    List<UserfieldDescriptor> props = new ArrayList<>();
	    boolean isPropertiesNumberAllowed = false;
	    if (includeGenericProperties) {
		GenericPropertyOwnerEnum propOwner = null;
		// Stays 0 for KAT and PRO, whose generic properties are not scoped to a type key.
		int masterKey = 0;
		switch (LoggableTables.find(table)) {
		case KAT:
		    propOwner = GenericPropertyOwnerEnum.Catalog;
		    break;
		case PRO:
		    propOwner = GenericPropertyOwnerEnum.Element;
		    break;
		case PRS:
		    // Price and asset properties belong to one type, so without a key none are loaded; a
		    // key of a class other than AtyKeyObj here fails the cast.
		    if (key != null) {
			propOwner = GenericPropertyOwnerEnum.Price;
			masterKey = ((AtyKeyObj) key).getAtykeyi();
		    }
		    break;
		case BLD:
		    if (key != null) {
			propOwner = GenericPropertyOwnerEnum.Asset;
			masterKey = ((BtyKeyObj) key).getBtykeyi();
		    }
		    break;
		default:
		    break;
		}
		if (propOwner != null) {
		    props.addAll(new GenericPropertyTypeAdmin(cursorFactory, accessor, rightsChecker, kty).getAll(propOwner,
			    masterKey, true, true));
		    // Set only when an owner was found; otherwise the flag stays false.
		    isPropertiesNumberAllowed = isPropertiesNumberAllowed(props.size());
		}
	    }

	    // The ART table takes every article property type of kty, and the flag computed here
	    // replaces any value set above.
	    if (LoggableTables.ART.getTableName().equals(table)) {
		List<PropertyType> properties = Arrays.asList(accessor.getPropertyTypes(kty).getProperties());
		if (properties != null) {
		    props.addAll(Lists.transform(properties,
			    entry -> ArticlePropertyTypeAdminLfc.createField(rightsChecker, kty,
				    entry.getPropertyTypeData(), null)));
		}
		isPropertiesNumberAllowed = isPropertiesNumberAllowed(properties == null ? 0 : properties.size());
	    }

	    IFieldTranslator translator = getFieldTranslator(key, table, kty);

	    return new HistoryConfig(table, rawData, props, locale, translator, isPropertiesNumberAllowed);
	} catch (ComoException e) {
	    throw new ComoRuntimeException(e);
	}
    }

    /**
     * Returns null when key is null. For the PRS table with an AtyKeyObj, it builds a
     * PriceFieldTranslator for that article type, or returns null if the type is not found. Every
     * other key goes to FieldTranslatorFactory, and an exception thrown there leaves the result
     * null.
     */
    private IFieldTranslator getFieldTranslator(DataSetKey key, String table, KtyKeyObj kty) {
	IFieldTranslator translator = null;
	try {
	    if (key != null) {
		if (new PrsData().getTabName().equals(table) && key instanceof AtyKeyObj) {
		    AtyKeyObj atyKey = (AtyKeyObj) key;
		    ArticleType articleType = accessor.getArticleTypes(kty).getArticleType(atyKey);
		    translator = (articleType != null) ? new PriceFieldTranslator(articleType, locale) : null;
		} else {
		    try {
			// A key equal to an empty ArtKeyObj is replaced by an empty AtyKeyObj before the
			// factory call.
			if (key.equals(new ArtKeyObj()))
			    key = new AtyKeyObj();
			translator = FieldTranslatorFactory.createFieldTranslatorForType(accessor, locale, kty, key);
		    } catch (Exception e) {
		    }
		}
	    }
	    return translator;
	} catch (ComoException e) {
	    throw new ComoRuntimeException(e);
	}
    }

    /**
     * Compares the count with the MaxPropertiesNumber setting under LAGO and ChangeHistory,
     * passing the count itself as the last argument. For example, a limit of 50 with 60 properties
     * gives false. If reading the setting throws a ComoException, the count is allowed.
     */
    private boolean isPropertiesNumberAllowed(int entriesNumber) {
	try {
	    return entriesNumber <= accessor.getGlobalCentralConfigAccessor().getIntValue("LAGO", "ChangeHistory",
		    "MaxPropertiesNumber", entriesNumber);
	} catch (ComoException e) {
	    return true;
	}
    }

    /**
     * Writes the created rows before the deleted ones on one cursor, then rebuilds the triggers
     * once for each distinct table name in either list. Errors are logged and rethrown unchecked.
     */
    public void save(List<HcoData> create, List<HcoData> delete) {
	try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {
	    HistoryConfigUpdater.create(sqlAccess, create);
	    HistoryConfigUpdater.delete(sqlAccess, delete);
	    Set<String> tables = new HashSet<>();
	    for (HcoData data : create) {
		tables.add(data.getHcotabc());
	    }
	    for (HcoData data : delete) {
		tables.add(data.getHcotabc());
	    }

	    // A change on table kom also rebuilds the triggers of blo.
	    if (tables.contains("kom")) {
		tables.add("blo");
	    }

	    // Without a data-source-aware factory, only the configuration rows are written and no
	    // triggers are rebuilt.
	    if (cursorFactory instanceof CMDataSourceAwareCursorFactory) {
		CMDataSourceAwareCursorFactory dataSourceAwareCursorFactory = (CMDataSourceAwareCursorFactory) cursorFactory;
		for (final String table : tables) {
		    // Rows without a table name are skipped.
		    if (table != null) {
			HistoryTriggerUpdater.createTriggers(dataSourceAwareCursorFactory.getDataSource(), table);
		    }
		}
	    }

	} catch (ComoException e) {
	    Logger.APPLICATION.error("Not able to save triggers configurations: ", e);
	    throw new ComoRuntimeException(e);
	}
    }

    /**
     * Saves each property type, then rebuilds the triggers of tableName. A nonzero objectType
     * marks a generic property and 0 marks an article property. Errors are logged at info
     * level and rethrown unchecked.
     */
    private void createTriggers(CMCursorFactory cursorFactory, KtyKeyObj kty,
	    List<PropertyConfigEntry> propertyConfigs, final String tableName) {
	// The cursor comes from the parameter, but the trigger data source comes from the field;
	// saveProperties passes the field, so both refer to the same factory.
	try (final SQLAccess sqlAccess = cursorFactory.getCursor()) {

	    final ArticlePropertyTypeAdminLfc articlePropertyTypeAdmin = new ArticlePropertyTypeAdminLfc(sqlAccess,
		    accessor, rightsChecker, kty);
	    final GenericPropertyTypeAdmin genericPropertyTypeAdmin = new GenericPropertyTypeAdmin(cursorFactory,
		    accessor, rightsChecker, kty);
	    for (final PropertyConfigEntry propertyConfig : propertyConfigs) {
		if (propertyConfig.getObj().objectType != 0) {
		    genericPropertyTypeAdmin.saveType(propertyConfig.getObj());
		} else {
		    // Article property types are saved under a HirKeyObj of (-1, 0).
		    articlePropertyTypeAdmin.saveType(new HirKeyObj(-1, 0), propertyConfig.getObj());
		}
	    }

	    if (this.cursorFactory instanceof CMDataSourceAwareCursorFactory) {
		CMDataSourceAwareCursorFactory dataSourceAwareCursorFactory = (CMDataSourceAwareCursorFactory) this.cursorFactory;
		HistoryTriggerUpdater.createTriggers(dataSourceAwareCursorFactory.getDataSource(), tableName);
	    }
	} catch (ComoException e) {
	    Logger.APPLICATION.info(e);
	    throw new ComoRuntimeException(e);
	}
    }

    /**
     * Saves only the entries that are PropertyConfigEntry instances and have changed, split by
     * objectType. Nonzero entries are generic and rebuild the triggers of PflData's table; zero
     * entries are article properties and rebuild those of AflData's table. Each group gets its own
     * cursor, and an empty group is skipped, so with no changes nothing is written.
     */
    public void saveProperties(KtyKeyObj kty, HistoryConfig config) {

	final List<PropertyConfigEntry> propertyConfigs = Lists.filter(config.getEntries(),
		HistoryConfig.PropertyConfigEntry.class);
	List<PropertyConfigEntry> genericPropertyConfigs = Lists.filter(propertyConfigs, entry -> entry.getObj().objectType != 0
		&& entry.hasChanged());

	List<PropertyConfigEntry> articlePropertyConfigs = Lists.filter(propertyConfigs, entry -> entry.getObj().objectType == 0
		&& entry.hasChanged());

	if (!genericPropertyConfigs.isEmpty()) {
	    createTriggers(cursorFactory, kty, genericPropertyConfigs, PflData.TABLEINFO.getTable());
	}

	if (!articlePropertyConfigs.isEmpty()) {
	    createTriggers(cursorFactory, kty, articlePropertyConfigs, AflData.TABLEINFO.getTable());
	}
    }
}
