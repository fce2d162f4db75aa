/*
 * Builds a property-editor model of boolean checkboxes that controls which fields of one table are
 * history-logged for one project type. The constructor loads a HistoryConfig through
 * HistoryModelProvider and then creates groups from its entries. The general group holds the
 * data-set fields, an optional group holds the insert/delete switches, and for the ART or PRO
 * table there are property checkboxes, either one per property under its root category or a single
 * "all properties" checkbox. On save, checkbox values are copied back into the entries by
 * rebuilding each entry's property id. Changed entries and create/delete switches become HcoData
 * rows to insert or remove, and then the change flags are cleared.
 */
package com.drasalor.lago.lfc.interaction.admin.history;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig.ConfigEntry;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig.DataSetConfigEntry;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig.PropertyConfigEntry;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroupFilter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HcoData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryConfigModel extends DefaultRemotePEModelAdapter {

	/**
	 * Ids of the insert and delete checkboxes, passed through createPropertyId(String).
	 */
	public static final String PROP_ID_CREATE = "PROP_ID_CREATE";
	public static final String PROP_ID_DELETE = "PROP_ID_DELETE";

	public static final String BRIDGE_GROUP_ID_PREFIX = "BRIDGE_GROUP_ID_";
	public static final String ALL_PROPERTY_ID = "allPropertyId";
	/**
	 * Format strings for checkbox ids. A property id uses only the localized name. A data-set id
	 * also uses the table name and field index, so a table "T", index 3 and name "Price" give
	 * "datasetPropertyIdprefix_T_3_Price".
	 */
	private static final String PROPERTY_ID_PREFIX_S = "propertyIdprefix_%s";
	private static final String DATASETPROPERTY_ID_PREFIX_S = "datasetPropertyIdprefix_%s_%d_%s";

	private final HistoryModelProvider modelProvider;

	private final KtyKeyObj projectTypeKey;

	private final String table;

	private final ResourceMgr resourceMgr;

	/**
	 * Loaded once in the constructor. Its entries are updated in place by doSaveChanges.
	 */
	protected HistoryConfig model;

	private final Locale locale;

	/**
	 * Both switch fields stay null when hideChangeActionsFromBridge is set, because the
	 * insert/delete group is then never built.
	 */
	private ITypedPropertyData<Boolean> isLogDeletionsEnabledProp;

	private ITypedPropertyData<Boolean> isLogCreationsEnabledProp;

	/**
	 * Turns a data-set entry into an HcoData row. The field name is looked up from the entry's
	 * table at its field index, and the row is tied to this model's table and project type key.
	 */
	protected final Function<DataSetConfigEntry, HcoData> dataSetCEtoHco;
	
	private final IMasterDataAccessor accessor;
	
	private final boolean hideDisabledFields;
	
	private final boolean hideChangeActionsFromBridge;

	protected static final Predicate<ConfigEntry> isDataSetConfigEntry = DataSetConfigEntry.class::isInstance;

	/**
	 * An objectType of 0 marks an article property, and GenericPropertyOwnerEnum.Element.value
	 * marks an element property.
	 */
	private static final Predicate<ConfigEntry> isPropertyConfigEntryForArticleProperty = element -> element instanceof PropertyConfigEntry propertyConfigEntry
			&& propertyConfigEntry.getObj().objectType == 0;

	private static final Predicate<ConfigEntry> isPropertyConfigEntryForElementProperty = element -> element instanceof PropertyConfigEntry propertyConfigEntry
			&& propertyConfigEntry.getObj().objectType == GenericPropertyOwnerEnum.Element.value;

	/**
	 * Only entries flagged as changed are picked up, split by their new logging state.
	 */
	private static final Predicate<ConfigEntry> configEntryWasDisabled = element -> element.hasChanged() && !element.isLoggingEnabled();

	private static final Predicate<ConfigEntry> configEntryWasEnabled = element -> element.hasChanged() && element.isLoggingEnabled();

	private static final Procedure<ConfigEntry> resetConfigEntryChangeFlag = entry -> entry.resetChangeFlag();

	/**
	 * The model must be loaded before createBridgeGroups runs, because every group builder reads
	 * model entries or flags.
	 */
	public HistoryConfigModel(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor accessor, RightsChecker rightsChecker, int projectTypeId, String table,
			DataSetKey typeKey, boolean includeGenericProperties, boolean hideDisabledFields, boolean hideChangeActionsFromBridge) {

		this.locale = locale;
		this.accessor = accessor;
		this.hideDisabledFields = hideDisabledFields;
		this.hideChangeActionsFromBridge = hideChangeActionsFromBridge;

		modelProvider = new HistoryModelProvider(cursorFactory, accessor, rightsChecker, locale, includeGenericProperties);

		projectTypeKey = new KtyKeyObj(projectTypeId);
		this.table = table;
		resourceMgr = ResourceMgr.getInstance(locale);
		// Captures the constructor's table and the already-built projectTypeKey, so both must be
		// assigned before this lambda is used in doSaveChanges.
		dataSetCEtoHco = configEntry -> new HcoData.Builder().setHcofldc(configEntry.getTable().getFieldName(configEntry.getFieldIndex()))
				.setHcotabc(table).setHcoktykeyi(projectTypeKey.getKtykeyi()).build();

		model = modelProvider.load(projectTypeKey, table, typeKey);

		createBridgeGroups();
	}

	/**
	 * Data-set fields come first, then insert/delete unless hidden. Property checkboxes are built
	 * only for the ART or PRO table, and any other table gets none.
	 */
	private void createBridgeGroups() {
		createBridgeGroupsForDataSetFields();
		if (!hideChangeActionsFromBridge) {
			createBridgeGroupsForInsertAndDelete();
		}
		if (LoggableTables.ART.getTableName().equals(table)) {
			createBridgeGroupsForArticleProperties();
		} else if (LoggableTables.PRO.getTableName().equals(table)) {
			createBridgeGroupsForElementProperties();
		}
	}

	private void createBridgeGroupsForInsertAndDelete() {
		String insertString = resourceMgr.getText(CommonStringsResId.Insert);
		String deleteString = resourceMgr.getText(CommonStringsResId.Delete);
		// take the insert & delete group ID from the viewtypes
		String groupId = HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_CREATE_DELETE.getId();
		// Builds a name such as "Insert/Delete" from the two localized texts.
		String groupName = String.format("%s/%s", insertString, deleteString);
		PropertiesGroup group = new BridgePropertiesGroup(groupId, groupName);
		addPropertiesGroup(group);

		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		isLogCreationsEnabledProp = factory.createBooleanData(createPropertyId(PROP_ID_CREATE));
		isLogCreationsEnabledProp.setDefaultName(insertString);
		isLogCreationsEnabledProp.setValue(model.isLogCreationsEnabled());
		addToGroup(groupId, isLogCreationsEnabledProp);

		isLogDeletionsEnabledProp = factory.createBooleanData(createPropertyId(PROP_ID_DELETE));
		isLogDeletionsEnabledProp.setDefaultName(deleteString);
		isLogDeletionsEnabledProp.setValue(model.isLogDeletionsEnabled());
		addToGroup(groupId, isLogDeletionsEnabledProp);

	}

	private void createBridgeGroupsForArticleProperties() {
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// The inner filter picks article property entries, and the outer one narrows the list to
		// the PropertyConfigEntry type.
		List<PropertyConfigEntry> propConfigEntries = Lists.filter(Lists.filter(model.getEntries(), isPropertyConfigEntryForArticleProperty),
				PropertyConfigEntry.class);

		// When a count of properties is allowed, each property gets its own checkbox under its
		// category. Otherwise one aggregate checkbox stands for all of them.
		if (model.isPropertiesNumberAllowed()) {
			createBridgeGroupsForEachArticleProperties(factory, propConfigEntries);
		} else {
			createBridgeGroupsForAllArticleProperties(factory, propConfigEntries);
		}

	}

	private void createBridgeGroupsForEachArticleProperties(IPropertyDataFactory factory, List<PropertyConfigEntry> propConfigEntries) {
		try {
			// Arrays.asList is fixed-size but allows the in-place sort below, which orders the
			// groups by name.
			List<PropertyCategory<FtyKeyObj>> rootPropertyCategories = Arrays.asList(accessor.getArticleTypePropertyCategories(projectTypeKey).getRootEntries());

			// Maps each assigned type key to a group id built from the category's getHirbezc
			// value. A type assigned to several categories keeps the id of the last category in
			// name order.
			Map<Integer, String> ftyKeyiToGroupId = new HashMap<>();
			Collections.sort(rootPropertyCategories, PropertyCategory.COMPARE_BY_NAME);
			for (PropertyCategory<FtyKeyObj> rootPropCat : rootPropertyCategories) {
				for (FtyKeyObj fty : rootPropCat.getAssignments()) {
					String groupId = BRIDGE_GROUP_ID_PREFIX + rootPropCat.getPropertyCategoryData().getHirbezc();
					ftyKeyiToGroupId.put(fty.getFtykeyi(), groupId);
				}
			}

			// Stateless, so one filter instance is shared by all category groups.
			GenericPropertiesGroupFilter articlePropertiesGroupFilter = new GenericPropertiesGroupFilter();

			for (PropertyCategory<FtyKeyObj> rootPropCat : rootPropertyCategories) {

				// A category group is added only if it should show at least one checkbox. Groups
				// are identified by the prefix plus the category name.
				if (groupContainsVisibleEntry(propConfigEntries, rootPropCat, ftyKeyiToGroupId)) {

					BridgePropertiesGroup propertiesGroup = new BridgePropertiesGroup(BRIDGE_GROUP_ID_PREFIX + rootPropCat.getName(), rootPropCat.getName());
					propertiesGroup.setSearchable(true);
					propertiesGroup.setFilter(articlePropertiesGroupFilter);
					propertiesGroup.setLocalizedFilterPrompt(resourceMgr.getText(CommonStringsResId.CommonStrings_filter));
					addPropertiesGroup(propertiesGroup);
				}

			}

			for (PropertyConfigEntry propConfigEntry : propConfigEntries) {

				IPropertyId propertyId = createPropertyId(propConfigEntry);

				ITypedPropertyData<Boolean> ceProperty = factory.createBooleanData(propertyId);
				ceProperty.setDefaultName(propConfigEntry.getLocalizedFieldName());
				ceProperty.setValue(propConfigEntry.isLoggingEnabled());

				// Hidden checkboxes are still created, but they are never attached to a group.
				if (hideDisabledFields && !propConfigEntry.isLoggingEnabled()) {

					ceProperty.setVisible(false);

				} else {

					// Returns null for a type key that sits in no root category. The checkbox is
					// attached only when a group with the looked-up id was actually added.
					String groupId = ftyKeyiToGroupId.get(propConfigEntry.getObj().typekey);

					if (hasGroup(groupId)) {
						addToGroup(groupId, ceProperty);
					}
				}
			}

		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The aggregate is checked only when every entry logs. It shows "don't care" when the entries
	 * are mixed: 5 entries with 2 disabled give false with don't-care, and 5 of 5 disabled give
	 * false without it. An empty list counts 0 disabled and gives true.
	 */
	private void createBridgeGroupsForAllArticleProperties(IPropertyDataFactory factory, List<PropertyConfigEntry> propConfigEntries) {
		ITypedPropertyData<Boolean> ceProperty = factory.createBooleanData(createPropertyId(ALL_PROPERTY_ID));
		ceProperty.setDefaultName(resourceMgr.getText(ArticleListResId.AllProperties));

		int notSetCounter = 0;
		for (PropertyConfigEntry configEntry : propConfigEntries) {
			if (!configEntry.isLoggingEnabled()) {
				notSetCounter++;
			}
		}

		ceProperty.setValue(notSetCounter == 0);
		ceProperty.setCurrentlyDontCare(notSetCounter > 0 && notSetCounter < propConfigEntries.size());
		addToGroup("ID_GENERAL_FIELDS_GROUP", ceProperty);
	}

	/**
	 * Same flow as the article branch, but for element property entries keyed by the pty key.
	 */
	private void createBridgeGroupsForElementProperties() {
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		List<PropertyConfigEntry> propConfigEntries = Lists.filter(Lists.filter(model.getEntries(), isPropertyConfigEntryForElementProperty),
				PropertyConfigEntry.class);
		if (model.isPropertiesNumberAllowed()) {
			createBridgeGroupsForEachElementProperties(factory, propConfigEntries);
		} else {
			createBridgeGroupsForAllElementProperties(factory, propConfigEntries);
		}

	}

	/**
	 * Mirrors createBridgeGroupsForEachArticleProperties, with element categories and pty keys.
	 */
	private void createBridgeGroupsForEachElementProperties(IPropertyDataFactory factory, List<PropertyConfigEntry> propConfigEntries) {
		try {
			List<PropertyCategory<PtyKeyObj>> rootPropertyCategories = Arrays.asList(accessor.getElementTypePropertyCategories(projectTypeKey).getRootEntries());

			Map<Integer, String> ptyKeyiToGroupId = new HashMap<>();
			Collections.sort(rootPropertyCategories, PropertyCategory.COMPARE_BY_NAME);
			for (PropertyCategory<PtyKeyObj> rootPropCat : rootPropertyCategories) {
				for (PtyKeyObj pty : rootPropCat.getAssignments()) {
					String groupId = BRIDGE_GROUP_ID_PREFIX + rootPropCat.getPropertyCategoryData().getHirbezc();
					ptyKeyiToGroupId.put(pty.getPtykeyi(), groupId);
				}
			}

			GenericPropertiesGroupFilter elementPropertiesGroupFilter = new GenericPropertiesGroupFilter();

			for (PropertyCategory<PtyKeyObj> rootPropCat : rootPropertyCategories) {

				if (groupContainsVisibleEntry(propConfigEntries, rootPropCat, ptyKeyiToGroupId)) {
					BridgePropertiesGroup propertiesGroup = new BridgePropertiesGroup(BRIDGE_GROUP_ID_PREFIX + rootPropCat.getName(), rootPropCat.getName());
					propertiesGroup.setSearchable(true);
					propertiesGroup.setFilter(elementPropertiesGroupFilter);
					propertiesGroup.setLocalizedFilterPrompt(resourceMgr.getText(CommonStringsResId.CommonStrings_filter));
					addPropertiesGroup(propertiesGroup);
				}

			}

			for (PropertyConfigEntry propConfigEntry : propConfigEntries) {

				IPropertyId propertyId = createPropertyId(propConfigEntry);

				ITypedPropertyData<Boolean> ceProperty = factory.createBooleanData(propertyId);
				ceProperty.setDefaultName(propConfigEntry.getLocalizedFieldName());
				ceProperty.setValue(propConfigEntry.isLoggingEnabled());

				if (hideDisabledFields && !propConfigEntry.isLoggingEnabled()) {

					ceProperty.setVisible(false);

				} else {

					String groupId = ptyKeyiToGroupId.get(propConfigEntry.getObj().typekey);

					if (hasGroup(groupId)) {
						addToGroup(groupId, ceProperty);
					}
				}
			}

		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Same counting rule as the article aggregate, with the element list's label.
	 */
	private void createBridgeGroupsForAllElementProperties(IPropertyDataFactory factory, List<PropertyConfigEntry> propConfigEntries) {
		ITypedPropertyData<Boolean> ceProperty = factory.createBooleanData(createPropertyId(ALL_PROPERTY_ID));
		ceProperty.setDefaultName(resourceMgr.getText(ElementListResId.AllProperties));

		int notSetCounter = 0;
		for (PropertyConfigEntry configEntry : propConfigEntries) {
			if (!configEntry.isLoggingEnabled()) {
				notSetCounter++;
			}
		}

		ceProperty.setValue(notSetCounter == 0);
		ceProperty.setCurrentlyDontCare(notSetCounter > 0 && notSetCounter < propConfigEntries.size());
		addToGroup("ID_GENERAL_FIELDS_GROUP", ceProperty);
	}

	/**
	 * Returns true at once when disabled fields are not hidden. Otherwise it returns true only if
	 * some entry whose mapped group id equals the prefix plus this category's name still has
	 * logging enabled.
	 */
	private <T extends DataSetKey> boolean groupContainsVisibleEntry(List<PropertyConfigEntry> propConfigEntries, PropertyCategory<T> rootPropCat,
			Map<Integer, String> ftyKeyiToGroupId) {

		if (!hideDisabledFields) {
			return true;
		}

		for (PropertyConfigEntry propConfigEntry : propConfigEntries) {

			String groupId = ftyKeyiToGroupId.get(propConfigEntry.getObj().typekey);

			// group ids in the map carry the bridge group prefix
			if ((BRIDGE_GROUP_ID_PREFIX + rootPropCat.getName()).equals(groupId)) {

				if (propConfigEntry.isLoggingEnabled()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Data-set fields go into the general group. A field is hidden only if hiding is on, the field
	 * is not on by default and it is not logged. Fields that are on by default are shown checked
	 * and read-only.
	 */
	private void createBridgeGroupsForDataSetFields() {
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		PropertiesGroup group = BridgePropertiesGroup.generalPropertiesGroup(locale);
		addPropertiesGroup(group);

		List<ConfigEntry> dataSetConfigEntries = Lists.filter(model.getEntries(), isDataSetConfigEntry);
		for (ConfigEntry ce : dataSetConfigEntries) {
			IPropertyId propertyId = createPropertyId(ce);

			ITypedPropertyData<Boolean> ceProperty = factory.createBooleanData(propertyId);
			ceProperty.setDefaultName(ce.getLocalizedFieldName());
			if (hideDisabledFields && !isEnabledByDefault(ce) && !ce.isLoggingEnabled()) {
				ceProperty.setValue(false);
				ceProperty.setVisible(false);
			} else {

				if (isEnabledByDefault(ce)) {
					ceProperty.setValue(true);
					ceProperty.setReadOnly(true);
				} else {
					ceProperty.setValue(ce.isLoggingEnabled());
				}

				addToGroup("ID_GENERAL_FIELDS_GROUP", ceProperty);
			}
		}
	}

	/**
	 * Hook for subclasses. The base returns false, so no field is forced on.
	 */
	protected boolean isEnabledByDefault(ConfigEntry ce) {
		return false;
	}

	@Override
	@NonNullByDefault(false)
	protected Object doSaveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {

		// Order matters here. UI values must be copied into the entries before the changed entries
		// are filtered, the diff must be computed before the provider saves, and the flags are
		// cleared last.
		final List<ConfigEntry> entries = model.getEntries();
		Lists.foreach(entries, new TransferUiValueToConfigEntryProcedure());

		List<ConfigEntry> configEntriesToDisable = Lists.filter(entries, configEntryWasDisabled);
		List<ConfigEntry> configEntriesToEnable = Lists.filter(entries, configEntryWasEnabled);

		// Only data-set entries become HcoData rows. Property entries are persisted through
		// saveProperties.
		List<HcoData> hcoDatasToCreateInDb = Lists.transform(Lists.filter(configEntriesToEnable, DataSetConfigEntry.class), dataSetCEtoHco);
		List<HcoData> hcoDatasToDeleteFromDb = Lists.transform(Lists.filter(configEntriesToDisable, DataSetConfigEntry.class), dataSetCEtoHco);

		// The checkbox is compared against the model value before the model is overwritten,
		// otherwise no difference could be seen.
		if (isLogCreationsEnabledProp != null && isLogDeletionsEnabledProp != null) {
			determineCreateAndDeleteHcoDatas(isLogCreationsEnabledProp, model.isLogCreationsEnabled(), "CREATE", hcoDatasToCreateInDb, hcoDatasToDeleteFromDb);
			model.setLogCreationsEnabled(isLogCreationsEnabledProp.getValue());

			determineCreateAndDeleteHcoDatas(isLogDeletionsEnabledProp, model.isLogDeletionsEnabled(), "DELETE", hcoDatasToCreateInDb, hcoDatasToDeleteFromDb);
			model.setLogDeletionsEnabled(isLogDeletionsEnabledProp.getValue());
		}

		modelProvider.save(hcoDatasToCreateInDb, hcoDatasToDeleteFromDb);
		modelProvider.saveProperties(projectTypeKey, model);

		// Clearing the flags makes the next save compare against what was just stored.
		Lists.foreach(entries, resetConfigEntryChangeFlag);

		// Returns the index of this table in LoggableTables, as a string.
		return Integer.toString(LoggableTables.find(table).getIndex());
	}

	public boolean doCheckIsLogCreationsEnabled() {
		return isLogCreationsEnabledProp.getValue();
	}

	public boolean doCheckIsLogDeletionsEnabledProp() {
		return isLogDeletionsEnabledProp.getValue();
	}

	/**
	 * Finds the checkbox by rebuilding the entry's id. If none is found, it uses the "all
	 * properties" checkbox when that exists with a non-null value. Otherwise the entry keeps its
	 * current state.
	 */
	private class TransferUiValueToConfigEntryProcedure implements Procedure<ConfigEntry> {

		@Override
		public void apply(ConfigEntry configEntry) {
			IPropertyId propertyId = createPropertyId(configEntry);
			ITypedPropertyData<Boolean> propertyData = (ITypedPropertyData<Boolean>) getPropertyData(propertyId);
			if (null != propertyData) {
				configEntry.setLoggingEnabled(propertyData.getValue());
			} else {
				ITypedPropertyData<Boolean> includeAllProps = (ITypedPropertyData<Boolean>) getPropertyData(createPropertyId(ALL_PROPERTY_ID));
				if (null != includeAllProps && null != includeAllProps.getValue()) {
					configEntry.setLoggingEnabled(includeAllProps.getValue());
				}
			}
		}
	}

	/**
	 * Adds a "CREATE" or "DELETE" marker row only when the checkbox differs from the stored flag.
	 * A checked box goes to the create list and an unchecked one to the delete list.
	 */
	private void determineCreateAndDeleteHcoDatas(ITypedPropertyData<Boolean> propData, boolean dbValue, String createOrDelete, List<HcoData> hcoDatasToCreateInDb,
			List<HcoData> hcoDatasToDeleteFromDb) {

		// A null checkbox value counts as false.
		boolean uiValue = (propData.getValue() != null && (propData.getValue()));

		if (uiValue != dbValue) {
			HcoData hcoData = new HcoData();
			hcoData.setHcofldc(createOrDelete);
			hcoData.setHcotabc(table);
			hcoData.setHcoktykeyi(projectTypeKey.getKtykeyi());
			if (uiValue) {
				hcoDatasToCreateInDb.add(hcoData);
			} else {
				hcoDatasToDeleteFromDb.add(hcoData);
			}
		}
	}

	/**
	 * Each call returns a new lambda that only returns the given id.
	 */
	public static IPropertyId createPropertyId(String id) {
		return () -> {
			return id;
		};
	}

	/**
	 * The id must match between building and saving, since TransferUiValueToConfigEntryProcedure
	 * finds checkboxes by this id. Two property entries with the same localized name get the same
	 * id.
	 */
	private IPropertyId createPropertyId(ConfigEntry configEntry) {
		String id;
		String localizedFieldName = configEntry.getLocalizedFieldName();
		if (configEntry instanceof PropertyConfigEntry) {
			id = String.format(PROPERTY_ID_PREFIX_S, localizedFieldName);
		} else if (configEntry instanceof DataSetConfigEntry dataSetConfigEntry) {
			id = String.format(DATASETPROPERTY_ID_PREFIX_S, dataSetConfigEntry.getTable().getTabName(), dataSetConfigEntry.getFieldIndex(), localizedFieldName);
		} else {
			id = localizedFieldName;
		}
		return createPropertyId(id);
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return HistoryViewsModuleViewConfigItem.SUBGROUP_HISTORY_TRIGGERS_BRIDGE;
	}

	/**
	 * Case-insensitive substring match on the checkbox name. A null property or null search text
	 * lets everything through.
	 */
	private static class GenericPropertiesGroupFilter implements BridgePropertiesGroupFilter {

		@Override
		public boolean apply(ITypedPropertyData<?> typedProperty, String searchItem) {
			if (null == typedProperty || null == searchItem) {
				return true;
			}
			String defaultName = typedProperty.getDefaultName().toUpperCase();
			String search = searchItem.toUpperCase();
			return defaultName.contains(search);
		}
	}

}
