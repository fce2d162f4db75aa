/*
 * Builds the editor model for one history view configuration: a required, unique name, selectable
 * field lists for the article, element, price, article-property and asset history tables, a
 * workgroup table and an empty automation-jobs group. The constructor runs createBridgeGroups,
 * which fills every group and preselects fields and workgroups from the stored settings of selRow
 * when one is given. Each selectable row carries a string key, and the selected keys of each list
 * are stored under a tag name such as "ArtField" in the columns map of a HistoryUserConfig.
 * saveChanges writes those keys back under the same tags that loadEnabledFields reads, so the tag
 * names in both places must stay identical.
 */
package com.drasalor.lago.lfc.interaction.admin.history.viewconfig;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.historyviewconfig.IHistoryViewConfigHandler;
import com.drasalor.lago.lfc.historyviewconfig.model.HistoryViewConfigTableEntry;
import com.drasalor.lago.lfc.interaction.admin.history.LocalizedFieldNameResolver;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.impl.validation.IValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResultEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MessagesAndTextsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.history.HistoryViewConfigDataLoader;
import com.drasalor.lago.views.admin.history.HistoryViewsModuleViewConfigItem;
import com.drasalor.lago.views.admin.user.UserField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Editor model bound to the history view admin UI; one instance edits either a new configuration
 * (selRow null) or an existing one.
 */
public class HistoryViewConfigModel extends AdminEditModel {

	private CMDataSourceAwareCursorFactory cursorFactory;

	private IMasterDataAccessor masterDataAccessor;

	private RightsChecker rightsChecker;

	private KtyKeyObj projectTypeKey;

	private IHistoryViewConfigHandler historyViewsConfigHandler;

	private HistoryViewConfigDataLoader historyViewConfigDataLoader;

	/**
	 * Row being edited, or null when a new configuration is created; it drives preselection, the
	 * name check and the rename handling in saveChanges.
	 */
	HistoryViewConfigTableEntry selRow;

	/**
	 * Kept as a field because saveChanges reads the assigned workgroups from it after the
	 * constructor has built the groups.
	 */
	private ITablePropertyData<WorkgroupModel> workgroupAssignments;

	/**
	 * Asset table field indices in display order; each is resolved to a localized label and its
	 * decimal string becomes the row key, so reordering changes only display order, while changing
	 * a number changes stored keys.
	 */
	private static List<Integer> bldFields = List.of(
		// RBBOYKEYI
		0,
		// RBBOYXTNOYZ
		40,
		// RBBOYENGAEN
		5,
		// RBBOYAKTIV
		17,
		// RBBOYL1
		18,
		// RBBOYL2
		19,
		// RBBOYL3
		20,
		// RBBOYL4
		21,
		// RBBOYL5
		22,
		// RBBOYL6
		23,
		// RBBOYL7
		24,
		// RBBOYL8
		25,
		// RBBOYL9
		26);

	/**
	 * Supplies the full workgroup list for the workgroup table; a failure there aborts
	 * construction.
	 */
	private final IUserHandler userHandler;

	/**
	 * Asset detail fields; their keys get the "Bid." prefix and are appended to the asset list,
	 * and index 1 gets a fixed media file format label.
	 */
	private static List<Integer> bidFields = List.of(
		// RBBIDNAME
		1,
		// RBBIDGROES
		4,
		// RBBIDHOEHE
		2,
		// RBBIDBREIT
		3,
		// RBBIDVOLEN
		7,
		// RBBIDTOKEY EXT_BIDI_TOKEY
		5
	);
	/**
	 * Article fields; indices 13 to 22 may be relabelled from the single article type's own field
	 * names by replaceUserFieldName.
	 */
	private static List<Integer> artFields = List.of(
		// RBARTKEYI
		0,
		// RBARTARNRA
		29,
		// RBARTARBEZ
		30,
		// RBARTENABL
		9,
		// RBARTSTATU
		10,
		// RBARTU2
		4,
		// RBARTU1
		7,
		// RBARTU3
		8,
		// RBARTCF01
		13,
		// RBARTCF02
		14,
		// RBARTCF03
		15,
		// RBARTCF04
		16,
		// RBARTCF05
		17,
		// RBARTCF06
		18,
		// RBARTCF07
		19,
		// RBARTCF08
		20,
		// RBARTCF09
		21,
		// RBARTCF10
		22);

	/**
	 * Element fields; indices 27 to 36 may be relabelled from the single root element type.
	 */
	private static List<Integer> proFields = List.of(
		// 0 RBPROKEYI
		0,
		// 1 RBPROFOLGE
		60,
		// 2 RBPROARDNG
		11,
		// 3 RBPRODATUM
		13,
		// 4 RBPROENGAEN
		15,
		// 5 RBPROLOESCH
		16,
		// 6 RBPROTYKEY
		5,
		// 7 RBPROERSTDT
		56,
		// 8 RBPROSF01
		27,
		// 9 RBPROSF02
		28,
		// 10 RBPROSF03
		29,
		// 11 RBPROSF04
		30,
		// 12 RBPROSF05
		31,
		// 13 RBPROSF06
		32,
		// 14 RBPROSF07
		33,
		// 15 RBPROSF08
		34,
		// 16 RBPROSF09
		35,
		// 17 RBPROSF10
		36);

	/**
	 * Price fields; indices 5 to 24 may be relabelled from the single article type's price fields.
	 */
	private static List<Integer> prsFields = List.of(
		// 2 RBPRSLAURF
		2,
		// 4 RBPRSKAOART
		4,
		// 5 RBPRSKSOART
		5,
		// 6 RBPRSGASPN
		6,
		// 7 RBPRSJJJJ
		7,
		// 8 RBPRSMM
		8,
		// 9 RBPRSBASER
		9,
		// 10 RBPRSLAND
		10,
		// 11 RBPRSDECK
		11,
		// 12 RBPRSDECA
		12,
		// 13 RBPRSWAERA
		13,
		// 14 RBPRSBEZUG
		14,
		// 15 RBPRSMETHO
		15,
		// 16 RBPRSRABA1
		16,
		// 17 RBPRSRABA2
		17,
		// 18 RBPRSRABA3
		18,
		// 19 RBPRSRABA4
		19,
		// 20 RBPRSRABA5
		20,
		// 21 RBPRSRKAS1
		21,
		// 22 RBPRSRKAS2
		22,
		// 23 RBPRSRKAS3
		23,
		// 24 RBPRSRKAS4
		24
	);

	/**
	 * Creates a model for a new configuration; selRow stays null, so nothing is preselected and
	 * the name starts empty.
	 */
	public HistoryViewConfigModel(CMDataSourceAwareCursorFactory cursorFactory, Locale locale, IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker, KtyKeyObj projectTypeKey, IHistoryViewConfigHandler historyViewsConfigHandler, HistoryViewConfigDataLoader historyViewConfigDataLoader, IUserHandler userHandler) {
		super(locale);
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		this.projectTypeKey = projectTypeKey;
		this.historyViewsConfigHandler = historyViewsConfigHandler;
		this.historyViewConfigDataLoader = historyViewConfigDataLoader;
		this.userHandler = userHandler;
		// Must stay last: group building reads the handler, accessors, rights checker and user
		// handler assigned above.
		createBridgeGroups();
	}

	/**
	 * Creates a model for editing selRow; its stored columns and workgroups are preselected and
	 * its current name is exempt from the duplicate check.
	 */
	public HistoryViewConfigModel(CMDataSourceAwareCursorFactory cursorFactory, Locale locale, IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker, KtyKeyObj projectTypeKey, IHistoryViewConfigHandler historyViewsConfigHandler, HistoryViewConfigDataLoader historyViewConfigDataLoader, HistoryViewConfigTableEntry selRow, IUserHandler userHandler) {
		super(locale);
		this.cursorFactory = cursorFactory;
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		this.projectTypeKey = projectTypeKey;
		this.historyViewsConfigHandler = historyViewsConfigHandler;
		this.historyViewConfigDataLoader = historyViewConfigDataLoader;
		this.selRow = selRow;
		this.userHandler = userHandler;
		// Runs after selRow is set, because preselection and the name validator read it.
		createBridgeGroups();
	}

	/**
	 * Adds the groups in display order: basic, article, element, price, article properties, asset,
	 * workgroups, automation jobs. Each list is built in three steps: create rows, add them to a
	 * group, set the stored selection. Loading failures in the field groups are logged and leave
	 * that list shorter or absent, while a workgroup failure stops construction.
	 */
	private void createBridgeGroups() {
		final PropertiesGroup groupBasic = new BridgePropertiesGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_BASIC.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_BASIC.getBlockTextId()));
		addPropertiesGroup(groupBasic);

		ITypedPropertyData<String> configNamePropertyData = IF.getPropertyDataFactory().createTextData(HistoryViewPropertyId.CONFIG_NAME);
		configNamePropertyData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_name));
		configNamePropertyData.addValidator(new MandatoryValidator<>(locale));

		// get all existing config names
		List<HistoryViewConfigTableEntry> existingNames;
		try {
			// Loaded once; if this throws, the uniqueness validator is never added and only the
			// mandatory check remains.
			existingNames = historyViewsConfigHandler.getHistoryViewConfigTableEntries();
			// The selRow exclusion lets an unchanged name pass when editing: with rows "A" and "B"
			// while editing "A", the value "A" counts 0 matches (VALID) and "B" counts 1
			// (INVALID). When creating, selRow is null and every existing name counts.
			configNamePropertyData.addValidator(new IValidator<String>() {
				@Override
				public ValidationResultEnum validate(IPropertyId id, String value) {
					// A name is valid only if no other existing configuration has exactly this name. The
					// comparison is case-sensitive and uses the list loaded once at construction.
					return existingNames.stream().filter(s -> s.getViewName().equals(value) && (selRow == null || !s.getViewName().equals(selRow.getViewName()))).count() == 0L ? ValidationResultEnum.VALID : ValidationResultEnum.INVALID;
				}

				@Override
				public EnumSet<ValidationResultEnum> getOutcome() {
					// Returns an empty set; the outcome of a check comes only from validate.
					return EnumSet.noneOf(ValidationResultEnum.class);
				}

				@Override
				public String getValidation(String value) {
					// Builds the duplicate message with the localized word for "name" as its
					// argument; the value itself is not included.
					return resourceMgr.getText(MessagesAndTextsResId.DUPLICATE_VALUE_ALREADY_EXISTS, resourceMgr.getText(CommonStringsResId.CommonStrings_name));
				}
			});
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to load existing history view configurations.", e);
		}

		if (selRow != null) {
			// Prefills from the stored XcgData description, not from getViewName, which the
			// validator and saveChanges compare against.
			configNamePropertyData.setValue(selRow.getXcgData().getXcgbezc());
		}

		addToGroup(groupBasic.getId(), configNamePropertyData);

		final PropertiesGroup groupArt = new BridgePropertiesGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_ART.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_ART.getBlockTextId()));
		addPropertiesGroup(groupArt);

		// Predecessor null, so a new assignment property is created for the article rows.
		IAssignmentPropertyData<IHierarchicalModel> artAssignments = createFieldsPropertyData(HistoryViewPropertyId.ARTICLE, LoggableTables.ART, artFields, null);
		addToGroup(groupArt.getId(), artAssignments);

		// Selection comes from the "ArtField" tag; saveChanges writes the same tag.
		artAssignments.setValue(loadEnabledFields("ArtField"));

		final PropertiesGroup groupPro = new BridgePropertiesGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_PRO.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_PRO.getBlockTextId()));
		addPropertiesGroup(groupPro);

		// The element rows start with the fixed fields; generic element property types are
		// appended below with "Pty." keys.
		IAssignmentPropertyData<IHierarchicalModel> proAssignments = createFieldsPropertyData(HistoryViewPropertyId.ELEMENT, LoggableTables.PRO, proFields, null);

		try {
			PtyData[] propTypes = masterDataAccessor.getGenericPropertyTypes(projectTypeKey).getPropertiesForType(GenericPropertyOwnerEnum.Element);
			// The null property id is ignored because a predecessor is passed; rows are appended
			// to proAssignments.
			createFieldsPropertyDataForGenericPropertyTypes(null, Arrays.asList(propTypes), proAssignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		// Set after all rows exist, so stored keys of both fixed fields and property types can
		// match.
		proAssignments.setValue(loadEnabledFields("ProField"));

		addToGroup(groupPro.getId(), proAssignments);

		final PropertiesGroup groupPrs = new BridgePropertiesGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_PRS.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_PRS.getBlockTextId()));
		addPropertiesGroup(groupPrs);

		IAssignmentPropertyData<IHierarchicalModel> prsAssignments = createFieldsPropertyData(HistoryViewPropertyId.PRICE, LoggableTables.PRS, prsFields, null);

		try {
			// Same pattern as the element group, with property types owned by prices.
			PtyData[] propTypes = masterDataAccessor.getGenericPropertyTypes(projectTypeKey).getPropertiesForType(GenericPropertyOwnerEnum.Price);
			createFieldsPropertyDataForGenericPropertyTypes(null, Arrays.asList(propTypes), prsAssignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		prsAssignments.setValue(loadEnabledFields("PrsField"));

		addToGroup(groupPrs.getId(), prsAssignments);

		final PropertiesGroup groupAfl = new BridgePropertiesGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_AFL.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_AFL.getBlockTextId()));
		addPropertiesGroup(groupAfl);

		PropertyType[] propTypes;

		try {
			// Article property rows come only from property types; if loading throws, this group
			// is added with no property at all.
			propTypes = masterDataAccessor.getPropertyTypes(projectTypeKey).getProperties();
			IAssignmentPropertyData<IHierarchicalModel> ftyAssignments = createFieldsPropertyDataForPropertyTypes(HistoryViewPropertyId.ARTPROPERTY, LoggableTables.AFL, Arrays.asList(propTypes), null);

			ftyAssignments.setValue(loadEnabledFields("AflField"));

			addToGroup(groupAfl.getId(), ftyAssignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		// BLD
		final PropertiesGroup groupBld = new BridgePropertiesGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_BLD.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_BLD.getBlockTextId()));
		addPropertiesGroup(groupBld);

		// Asset list collects four sources into one property: fixed asset fields, asset property
		// types ("Bft." keys), detail fields ("Bid." keys) and the single field index 3 of the BOZ
		// table.
		IAssignmentPropertyData<IHierarchicalModel> bldAssignments = createFieldsPropertyData(HistoryViewPropertyId.ASSET, LoggableTables.BLD, bldFields, null);

		try {
			List<AssetPropertyType> proTypes = masterDataAccessor.getAssetPropertyTypes().getPropertyTypes();
			createFieldsPropertyDataForAssetPropertyTypes(null, proTypes, bldAssignments);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		addToGroup(groupBld.getId(), bldAssignments);

		// Return values are ignored: passing bldAssignments as predecessor appends the rows to its
		// row list.
		createFieldsPropertyData(HistoryViewPropertyId.ASSET, LoggableTables.BID, bidFields, bldAssignments);
		createFieldsPropertyData(HistoryViewPropertyId.ASSET, LoggableTables.BOZ, List.of(3), bldAssignments);

		// Selection is set only after all four sources are appended so any stored asset key can be
		// matched.
		bldAssignments.setValue(loadEnabledFields("BldField"));

		// read-only without the right to administrate master data
		if (!rightsChecker.mayAdministrateStammData()) {
			// Covers only the properties added so far; the workgroup table is created afterwards
			// and is not switched to read-only here.
			getAllProperties().forEach(p -> getPropertyData(p).setReadOnly(true));
		}

		// add workGroup assignments
		final PropertiesGroup groupWorkGroups = new BridgePropertiesGroup(
			HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_WORK_GROUPS.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_WORK_GROUPS.getBlockTextId()));
		addPropertiesGroup(groupWorkGroups);
		this.workgroupAssignments = this.createTablePropertyDataForINamedModel(UserField.WORKGROUP_ASSIGNMENTS);
		List<WorkgroupModel> workgroups = new ArrayList<>();
		try {
			workgroups = this.userHandler.getAllWorkgroups();
			this.workgroupAssignments.setRowData(workgroups);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// Unlike the field groups, a workgroup load failure is rethrown unchecked and the
			// model is not built.
			throw new RuntimeException(e);
		}

		// Preselects the workgroups saved in the edited configuration's HistoryUserConfig.
		if (selRow != null && selRow.getXcgData() != null) {
			HistoryUserConfig settings = UserConfigLoader.getObjectSettings(this.selRow.getXcgData(), HistoryUserConfig.class);
			this.workgroupAssignments.setValue(settings.getAssignedWorkgroups());
		}

		this.addToGroup(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_WORK_GROUPS.getId(),
			this.workgroupAssignments);

		// add automatisation job assignment
		final PropertiesGroup groupAutomatJobs = new BridgePropertiesGroup(
			HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_AUTOMAT_JOBS.getId(),
			resourceMgr.getText(HistoryViewsModuleViewConfigItem.BRIDGE_GROUP_HISTORY_VIEWS_AUTOMAT_JOBS.getBlockTextId()));
		// This group is added with no properties.
		addPropertiesGroup(groupAutomatJobs);
	}

	/**
	 * Returns the stored keys for the tag, or a new empty list when no stored row data is
	 * available.
	 */
	public List<String> loadEnabledFields(String tagName) {
		if (selRow != null && selRow.getXcgData() != null) {
			return loadEnabledFields(tagName, selRow.getXcgData());
		}
		return new ArrayList<>();
	}

	/**
	 * Static so callers can read stored columns from any XcgData; xcgData must not be null.
	 * Returns an empty list when the XML payload, the columns map or the tag entry is missing. The
	 * stored string is turned into an array by StringTools.stringToArray, and Arrays.asList wraps
	 * it in a fixed-size list, so callers cannot add to it.
	 */
	public static List<String> loadEnabledFields(String tagName, XcgData xcgData) {
		if (xcgData.getXcgxmlb() != null) {
			HistoryUserConfig settings = UserConfigLoader.getObjectSettings(xcgData, HistoryUserConfig.class);
			if (settings.getColumns() != null) {
				String fields = settings.getColumns().get(tagName);
				if (fields != null) {
					return Arrays.asList(StringTools.stringToArray(fields));
				}
			}
		}
		return new ArrayList<>();
	}

	/**
	 * Turns each asset property type into a row named by its description and keyed "Bft." plus its
	 * key, keeping the input order.
	 */
	private <T extends IHierarchicalModel> IAssignmentPropertyData<T> createFieldsPropertyDataForAssetPropertyTypes(HistoryViewPropertyId propertyId, List<AssetPropertyType> propTypes, IAssignmentPropertyData<T> predecessor) {
		List<IHierarchicalModel> hierModel = new ArrayList<>();
		propTypes.stream().forEachOrdered(p -> {
			HistoryViewConfigEntryModel field = new HistoryViewConfigEntryModel();
			field.setName(p.getBftData().getBftbezc());
			field.setKey("Bft." + p.getBftData().getBftkeyi());
			hierModel.add(field);
		});
		return this.createAssignmentProperty(propertyId, predecessor, hierModel);
	}

	/**
	 * Rows for generic property types, keyed "Pty." plus the type key; the prefix keeps them apart
	 * from numeric field keys in the same list.
	 */
	private <T extends IHierarchicalModel> IAssignmentPropertyData<T> createFieldsPropertyDataForGenericPropertyTypes(HistoryViewPropertyId propertyId, List<PtyData> propTypes, IAssignmentPropertyData<T> predecessor) {
		List<IHierarchicalModel> hierModel = new ArrayList<>();
		propTypes.stream().forEachOrdered(p -> {
			HistoryViewConfigEntryModel field = new HistoryViewConfigEntryModel();
			field.setName(p.getPtybezc());
			field.setKey("Pty." + p.getPtykeyi());
			hierModel.add(field);
		});
		return this.createAssignmentProperty(propertyId, predecessor, hierModel);
	}

	/**
	 * Rows for article property types, keyed "Fty." plus the type key; dataType is not used here.
	 */
	private <T extends IHierarchicalModel> IAssignmentPropertyData<T> createFieldsPropertyDataForPropertyTypes(HistoryViewPropertyId propertyId, LoggableTables dataType, List<PropertyType> propTypes, IAssignmentPropertyData<T> predecessor) {
		List<IHierarchicalModel> hierModel = new ArrayList<>();
		propTypes.stream().forEachOrdered(p -> {
			HistoryViewConfigEntryModel field = new HistoryViewConfigEntryModel();
			field.setName(p.getPropertyTypeData().getFtybezc());
			field.setKey("Fty." + p.getPropertyTypeData().getFtykeyi());
			hierModel.add(field);
		});
		return this.createAssignmentProperty(propertyId, predecessor, hierModel);
	}

	/**
	 * Rows for fixed table fields: the label comes from the localized resolver for the table,
	 * possibly replaced by replaceUserFieldName, and the key is the index, prefixed with "Bid."
	 * only for BID. For example, index 4 of BID gives key "Bid.4", while index 3 of BOZ gives key
	 * "3".
	 */
	private <T extends IHierarchicalModel> IAssignmentPropertyData<T> createFieldsPropertyData(HistoryViewPropertyId propertyId, LoggableTables dataType, List<Integer> fieldIdcs, IAssignmentPropertyData<T> predecessor) {

		LocalizedFieldNameResolver resolver = LocalizedFieldNameResolver.Factory.createFor(dataType, locale);

		List<IHierarchicalModel> hierModel = new ArrayList<>();
		fieldIdcs.stream().forEachOrdered(f -> {
			HistoryViewConfigEntryModel field = new HistoryViewConfigEntryModel();

			String fieldName = resolver.getFieldName(f);
			fieldName = replaceUserFieldName(f, fieldName, dataType);

			field.setName(fieldName);

			String dataPrefix = "";

			if (dataType.equals(LoggableTables.BID)) {
				dataPrefix = "Bid.";
			}

			field.setKey(dataPrefix + f);
			hierModel.add(field);

		});
		return this.createAssignmentProperty(propertyId, predecessor, hierModel);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private <T extends IHierarchicalModel> IAssignmentPropertyData<T> createAssignmentProperty(HistoryViewPropertyId propertyId, IAssignmentPropertyData<T> predecessor, List<IHierarchicalModel> hierModel) {
		IAssignmentPropertyData<IHierarchicalModel> assignmentPropertyData = null;
		if (predecessor == null) {
			assignmentPropertyData = createAssignmentPropertyDataForIHierarchicalModel(propertyId);
			assignmentPropertyData.setRowData(hierModel);
			Set<String> assignedRows = Set.of("");
			assignmentPropertyData.setAssignedRows(assignedRows);
			return (IAssignmentPropertyData) assignmentPropertyData;
		} else {
			predecessor.getRowData().addAll((Collection<? extends T>) (Collection) hierModel);
			return predecessor;
		}
	}

	/**
	 * Replaces a default label with the user-defined one only when exactly one matching type
	 * exists; with zero or several types, or outside the listed index ranges, the resolver name
	 * stays. For example, element index 27 with two root element types keeps the default name. A
	 * null anywhere in the lookup chain also falls back to the default, and master data errors are
	 * logged.
	 */
	private String replaceUserFieldName(int fieldIdx, String defaultFieldName, LoggableTables dataType) {
		try {
			if (dataType == LoggableTables.ART && fieldIdx >= 13 && fieldIdx <= 22) {
				if (masterDataAccessor.getArticleTypes(projectTypeKey).getArticleTypes().size() == 1) {
					// The type list is fetched again here rather than reused from the size check.
					return masterDataAccessor.getArticleTypes(projectTypeKey).getArticleTypes().get(0).getField(fieldIdx).getName();
				}
				return defaultFieldName;
			} else if (dataType == LoggableTables.PRS && fieldIdx >= 5 && fieldIdx <= 24) {
				if (masterDataAccessor.getArticleTypes(projectTypeKey).getArticleTypes().size() == 1) {
					return masterDataAccessor.getArticleTypes(projectTypeKey).getArticleTypes().get(0).getPriceField(fieldIdx).getName();
				}
				return defaultFieldName;
			} else if (dataType == LoggableTables.PRO && fieldIdx >= 27 && fieldIdx <= 36) {
				if (masterDataAccessor.getElementTypes(projectTypeKey).getRootEntries().length == 1) {
					return masterDataAccessor.getElementTypes(projectTypeKey).getRootEntries()[0].getField(fieldIdx).getName();
				}
				return defaultFieldName;
			} else if (dataType == LoggableTables.BID && fieldIdx == 1) {
				// Index 1 of BID always gets the media type file format text, whatever the
				// resolver returned.
				return resourceMgr.getText(TypesResId.MediaTypeFileFormat);
			}
			return defaultFieldName;
		} catch (NullPointerException e) {
			return defaultFieldName;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage());
			return defaultFieldName;
		}
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

		String configName = (String) getPropertyData(HistoryViewPropertyId.CONFIG_NAME).getValue();
		Map<String, String> columns = new HashMap<>();
		List<String> enabledFields = (List<String>) getPropertyData(HistoryViewPropertyId.ARTICLE).getValue();
		String asString = enabledFields.stream().filter(s -> !s.isBlank()).collect(Collectors.joining(","));
		columns.put("ArtField", asString);
		enabledFields = (List<String>) getPropertyData(HistoryViewPropertyId.ARTPROPERTY).getValue();
		asString = enabledFields.stream().filter(s -> !s.isBlank()).collect(Collectors.joining(","));
		columns.put("AflField", asString);
		enabledFields = (List<String>) getPropertyData(HistoryViewPropertyId.PRICE).getValue();
		asString = enabledFields.stream().filter(s -> !s.isBlank()).collect(Collectors.joining(","));
		columns.put("PrsField", asString);
		enabledFields = (List<String>) getPropertyData(HistoryViewPropertyId.ELEMENT).getValue();
		asString = enabledFields.stream().filter(s -> !s.isBlank()).collect(Collectors.joining(","));
		columns.put("ProField", asString);
		enabledFields = (List<String>) getPropertyData(HistoryViewPropertyId.ASSET).getValue();
		asString = enabledFields.stream().filter(s -> !s.isBlank()).collect(Collectors.joining(","));
		columns.put("BldField", asString);
		// Starts from the stored settings when editing, so settings outside the columns map and
		// workgroups survive; the columns map itself is replaced completely.
		HistoryUserConfig settings = new HistoryUserConfig();
		if (this.selRow != null && this.selRow.getXcgData() != null) {
			settings = UserConfigLoader.getObjectSettings(this.selRow.getXcgData(), HistoryUserConfig.class);
		}
		settings.setColumns(columns);
		settings.setAssignedWorkgroups(this.workgroupAssignments.getValue());

		// Saves under the current name first; only after the save succeeds is the old entry
		// removed, so a failing save leaves the original configuration in place.
		XcgData savedConfig = historyViewsConfigHandler.saveViewConfig(configName, settings);
		// a renamed configuration is saved under the new name and the old one is removed
		if (this.selRow != null && !configName.equals(this.selRow.getViewName())) {
			historyViewsConfigHandler.deleteViewConfig(selRow.getId());
			// Gives the loader the key of the new row, since the edited row's id no longer exists
			// after the delete.
			historyViewConfigDataLoader.setIntermediateRowKey(savedConfig.getXcgkeyi());
		}

		// The key of the saved record is the result, for renamed and unchanged configurations
		// alike.
		return savedConfig.getXcgkeyi();
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		// Always the same fixed item.
		return HistoryViewsModuleViewConfigItem.SUBGROUP_HISTORY_VIEWS_BRIDGE;
	}

}
