/*
 * Builds the admin editor model for one UI configuration (a Uic2BridgeModel) and writes the user's
 * edits back through the handler. The constructor adds a general tab with the name field, then a
 * modules tab with one visibility checkbox per available web module, then one assignment tab per
 * module. Each assignment tab lists that module's configurable UI items, with visible actions
 * preselected. Row visibility comes from either the bridge model or the stored UicConfigModel.
 * saveChanges builds a fresh bridge model from the checkboxes and the assigned rows and saves it.
 * Static helpers gather configurable items from the register and from reflectively invoked static
 * methods, then resolve their configured visibility.
 */
package com.drasalor.lago.views.admin.uic2;

import com.drasalor.common.tools.annotations.ConfigurableUIIHelper;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.handler.IUic2Handler;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUIIRegister;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.LagoWebModule;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.role.RoleField;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Uic2EditModel extends AdminEditModel {

	/**
	 * Returned by getModelConfigurationId to identify the configuration item this editor model
	 * belongs to.
	 */
	public static final IConfigurableUiItem MODEL_ID = Uic2ModuleViewConfigItem.SUBGROUP_INTERFACECONFIG_BRIDGE;

	/**
	 * The only column added to each module assignment table.
	 */
	private static final String COLUMN_NAME = "name"; //$NON-NLS-1$

	/**
	 * One checkbox per available web module, filled in createModulesGroup, written from the model
	 * by setModuleVisibility and read back on save by readGlobalModuleVisibility; HashMap order
	 * does not matter because each entry sets its own module independently.
	 */
	private final Map<ConfigurableUiItem, ITypedPropertyData<Boolean>> moduleCheckboxes = new HashMap<>();

	/** Data for Item assignments as right columns (for each module one) */
	private final Set<IAssignmentPropertyData<Uic2UiItemModel>> moduleAssignmentPropDatas = new HashSet<>();

	/**
	 * The configuration being edited; this class only reads it (id, name, default flag and
	 * visibility), and saveChanges stores a new Uic2BridgeModel instead of changing this one.
	 */
	private final Uic2BridgeModel model;

	/**
	 * Persists the rebuilt model in saveChanges.
	 */
	private final IUic2Handler uicHandler;

	/**
	 * Created in createGeneralGroup during construction and read in saveChanges as the
	 * configuration's name.
	 */
	private IPropertyData<String> namePropData;

	private int projectTypeId;

	/**
	 * Supplies the configured visibility of the dynamic items held in configurationItemModels.
	 */
	private UicConfigModel uicConfigModel;

	private IMasterDataAccessor masterDataAccessor;

	/**
	 * Visibility of every configurable item as stored in uicConfigModel; it must be assigned
	 * before createBridgeGroups, because createModuleGroup reads it for every module tab.
	 */
	private List<Uic2UiItemModel> configurationItemModels;

	/**
	 * Every configurable item, de-duplicated by the parent-id-plus-id key; used on save to decide
	 * the visibility of each non-module item.
	 */
	private final List<IConfigurableUiItem> configurableUiItems;

	/**
	 * When true, createModuleGroup drops visible groups and views that have no action below them;
	 * it is read only while the constructor builds the module tabs.
	 */
	boolean isHideEmptyHierarchy = false;

	/**
	 * Tab order follows call order: general, modules, then one tab per module. The item lists must
	 * exist before the module tabs are built, and controls are disabled only after every property
	 * has been created.
	 */
	public Uic2EditModel(Uic2BridgeModel uiConfiguraton, UicConfigModel uicConfigModel, IUic2Handler uicHandler, Locale locale, int projectTypeId, IMasterDataAccessor masterDataAccessor) {
		super(locale);

		this.uicHandler = uicHandler;
		this.model = uiConfiguraton;
		this.projectTypeId = projectTypeId;
		this.masterDataAccessor = masterDataAccessor;
		this.uicConfigModel = uicConfigModel;
		// very important to have the general group at first!
		createGeneralGroup();

		// after createGeneralGroup
		// so that the bridge tab is behind the general tab
		createModulesGroup();

		// With a null parent, the full de-duplicated list of items is returned rather than a
		// subtree.
		configurableUiItems = getAllConfigurableUiItems(this.masterDataAccessor, new KtyKeyObj(this.projectTypeId), null);

		// Uses the stored UicConfigModel for visibility, whereas module descendants later take
		// theirs from the bridge model.
		configurationItemModels = determineConfiguredDynamicUiItems(this.uicConfigModel, configurableUiItems, this.locale);

		createBridgeGroups();



		// Attaches a length check to each Uic2Field value.
		createAndAttachFieldLengthValidators(Arrays.asList(Uic2Field.values()));

		// if we are in the default-instance -> no actions allowed
		if (model.isDefault()) {
			// Done last so the name field, the module checkboxes and every assignment table all
			// become read-only.
			disableAllControls();
		}
	}

	/**
	 * Adds an assignment tab for each MODULE-type item that has descendants, in the order
	 * getByType returns them. APP_LAYOUT is always skipped, and APP_PROOF is skipped unless the
	 * PROOF feature is visible.
	 */
	private void createBridgeGroups() {

		List<ConfigurableUiItem> modules = ConfigurableUiItem.getByType(ConfigurableUiItemType.MODULE);

		for (ConfigurableUiItem module : modules) {

			// special module only for Layout used
			if (module.equals(ConfigurableUiItem.APP_LAYOUT)) {
				continue;
			}

			// do not show this module if there is no proof
			if (module.equals(ConfigurableUiItem.APP_PROOF) && !LagoFeature.PROOF.isVisible()) {
				continue;
			}

			List<IConfigurableUiItem> itemsOfModule = module.getDescendants();

			// A module with no descendants gets no tab, so none of its items can be assigned.
			if (!itemsOfModule.isEmpty())
				createModuleGroup(module, itemsOfModule);
		}
	}

	/**
	 * Check if this model instance represents the default-model
	 *
	 * @return {@code true} if this is the default-model, otherwise {@code false}
	 */
	public boolean displaysTheDefaultInstance() {
		return model.isDefault();
	}

	/**
	 * Disable all controls. Use in case of default-model
	 */
	private void disableAllControls() {
		// Because this runs at the end of the constructor, it reaches the name field, the module
		// checkboxes and every module assignment table.
		List<IPropertyId> allPropertyIds = getAllProperties();

		for (IPropertyId propId : allPropertyIds) {
			IPropertyData<?> propertyData = getPropertyData(propId);

			// disable property
			propertyData.setReadOnly(true);
		}
	}

	/**
	 * Builds one module tab holding a single assignment table. The rows are the module's
	 * descendants, using bridge-model visibility, followed by every configured item whose topmost
	 * ancestor is this module. Rows that are visible actions start out assigned.
	 */
	private void createModuleGroup(ConfigurableUiItem moduleItem, List<IConfigurableUiItem> itemsOfModule) {
		String groupId = ConfigurableUiItem.getBridgeGroupId(moduleItem);
		String groupLabel = getLocalizedName(moduleItem);
		// set group as property group
		BridgePropertiesGroup bridgePropertiesGroup = new BridgePropertiesGroup(groupId, groupLabel);
		addPropertiesGroup(bridgePropertiesGroup);

		// create data for assignment
		StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), true, false);

		dataInfo.addColumn(COLUMN_NAME, FieldTypeEnum.STRING, null);

		// The id is the module's enum name plus "_ASSIGNMENTS", so for a module named X it is
		// "X_ASSIGNMENTS". This keeps it distinct from that module's checkbox id, which is just
		// "X".
		ConfigurableUiItemPropertyId propertyId = ConfigurableUiItemPropertyId.createForModuleAssignments(moduleItem);
		IAssignmentPropertyData<Uic2UiItemModel> assignmentPropData = createAssignmentPropertyDataForIHierarchicalModel(propertyId);
		assignmentPropData.setColumnSortEnabled(false);

		// add the available data
		List<Uic2UiItemModel> availableConfiguredUiItems = determineConfiguredUiItems(itemsOfModule);
		// These rows use visibility from uicConfigModel, not from the bridge model.
		List<Uic2UiItemModel> moduleItems = getConfigItemModelsByModule(moduleItem, configurationItemModels);

		availableConfiguredUiItems.addAll(moduleItems);

		if (isHideEmptyHierarchy) {
			// Removals are collected first and applied after the loop, because removing from the
			// list being iterated would throw ConcurrentModificationException.
			List<Uic2UiItemModel> removeItems = new ArrayList<>();
			for (Uic2UiItemModel item : availableConfiguredUiItems) {
				handleChildlessItem(item, availableConfiguredUiItems, removeItems);
			}
			availableConfiguredUiItems.removeAll(removeItems);
		}

		// A comparator that always returns 0 treats every row as equal, so a stable sort by
		// displayName keeps the order built above.
		assignmentPropData.setComparator("displayName", (o1, o2) -> 0);
		assignmentPropData.setRowData(availableConfiguredUiItems);

		// preselect items -> assigned rows (only if item-type is ACTION)
		// assignedRows have to relate to rowData
		final Map<String, Uic2UiItemModel> map = createConfigurationItemModelMap(configurationItemModels);

		Set<String> assignedRightKeys = new HashSet<>();
		for (Uic2UiItemModel availableConfiguredUiItem : availableConfiguredUiItems) {
			IConfigurableUiItem configurationItem = availableConfiguredUiItem.getItem();
			// Key format: item "B" under parent "A" becomes "A_B", while a top-level item "C"
			// stays "C".
			String id = configurationItem.getParent() != null ? (configurationItem.getParent().getId() + "_" + configurationItem.getId()) : configurationItem.getId();
			Uic2UiItemModel configurationItemModel = map.get(id);
			if (isTypeAction(configurationItemModel, availableConfiguredUiItem)) {
				assignedRightKeys.add(availableConfiguredUiItem.getKey());
			}
		}

		// Assigned rows are given as row keys, so each one must match a key of a row set just
		// above.
		assignmentPropData.setAssignedRows(assignedRightKeys);


		addToGroup(groupId, assignmentPropData);
		// Registered so that readsVisibilityOfTrees can collect this table's assigned rows on
		// save.
		moduleAssignmentPropDatas.add(assignmentPropData);
	}

	/**
	 * Keys each model by parent id plus id. computeIfAbsent keeps the first model for a repeated
	 * key, and LinkedHashMap keeps the input order.
	 */
	private Map<String, Uic2UiItemModel> createConfigurationItemModelMap(List<Uic2UiItemModel> configurationItemModels) {
		Map<String, Uic2UiItemModel> map = new LinkedHashMap<>();

		for (Uic2UiItemModel configurationItemModel : configurationItemModels) {
			IConfigurableUiItem configurationItem = configurationItemModel.getItem();
			String id = configurationItem.getParent() != null ? (configurationItem.getParent().getId() + "_" + configurationItem.getId()) : configurationItem.getId();
			map.computeIfAbsent(id, item -> configurationItemModel);
		}
		return map;
	}

	/**
	 * Only marks rows for removal and never changes the list itself, so the caller can keep
	 * iterating it safely.
	 */
	private void handleChildlessItem(Uic2UiItemModel item, List<Uic2UiItemModel> availableConfiguredUiItems, List<Uic2UiItemModel> removeItems) {

		if (isGroupOrView(item)) {
			boolean hasChildren = hasActionAsChild(item.getItem(), availableConfiguredUiItems);
			if (!hasChildren) {
				removeItems.add(item);
			}
		}
	}

	private boolean isGroupOrView(Uic2UiItemModel item) {
		// Hidden groups and views never count here, so they are never removed as empty.
		return item.isVisible() && (item.getType().equals(ConfigurableUiItemType.VIEW) || item.getType().equals(ConfigurableUiItemType.GROUP));
	}

	/**
	 * && binds tighter than ||, giving two cases. If a configured model was found, it must be a
	 * visible ACTION. Only when none was found does the row itself have to be a visible ACTION.
	 */
	private boolean isTypeAction(Uic2UiItemModel configurationItemModel, Uic2UiItemModel availableConfiguredUiItem) {
		return configurationItemModel != null && configurationItemModel.isVisible() && configurationItemModel.getType().equals(ConfigurableUiItemType.ACTION) ||

				(configurationItemModel == null && availableConfiguredUiItem.isVisible() && availableConfiguredUiItem.getType().equals(ConfigurableUiItemType.ACTION));
	}

	/**
	 * An ACTION item ends the search with true. Otherwise the first row in list order whose parent
	 * id equals this item's id is followed recursively, and that branch's result is returned
	 * without checking its siblings. Each row must have a parent, since getParent().getId() is
	 * called without a null check.
	 */
	private boolean hasActionAsChild(IConfigurableUiItem item, List<Uic2UiItemModel> availableConfiguredUiItems) {
		if (item.getType().equals(ConfigurableUiItemType.ACTION)) {
			return true;
		}

		for (Uic2UiItemModel a : availableConfiguredUiItems) {
			if (a.getItem().getParent().getId().equals(item.getId())) {
				IConfigurableUiItem child = a.getItem();
				return hasActionAsChild(child, availableConfiguredUiItems);
			}
		}
		return false;

	}

	/**
	 * Determines all configurable items (like tree nodes, stages,...)
	 *
	 * @param ktyKey
	 *            type\project: a project (type) can have a different TreeInstance
	 * @return a List of configurable items (like tree nodes, stages,...)
	 */
	public static List<IConfigurableUiItem> getAllConfigurableUiItems(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, IConfigurableUiItem parent) {
		List<IConfigurableUiItem> configurableUiItems = new ArrayList<>();

		// add UI items of application and modules
		configurableUiItems.addAll(ConfigurableUIIRegister.getInstance().getAllItems());

		// add items of tree structure
		// therefore all classes with a static @ConfigurableUII method giving their configuration model
		List<Method> methods = ConfigurableUIIHelper.getStaticMethods(ConfigurableUIIRegister.getInstance().getClasses());
		for (Method method : methods) {
			IConfigurationModel configurationModel;
			try {
				// Invoked with null because the collected methods are static. An exception thrown
				// inside the method arrives as InvocationTargetException and is logged. That
				// class is then skipped, so the remaining classes still contribute items.
				configurationModel = (IConfigurationModel) method.invoke(null); // get the model through its static @ConfigurableUII method
				List<IConfigurableUiItem> modelItems = configurationModel.getModelPropertyConfigItems(masterDataAccessor, ktyKey); // get model
				configurableUiItems.addAll(modelItems);
			} catch (IllegalAccessException | InvocationTargetException e) {
				Logger.APPLICATION.error(e.getMessage(), e);
			}
		}

		// Level one matches the parent with equals; deeper levels match the parent id against the
		// ids of the level above. Each level is keyed by id alone, first item winning. For parent
		// P with child C and grandchild G, the result is [C, G]. Items five or more levels down
		// are never included, and an empty level leaves every deeper level empty.
		if (parent != null) {
			Map<String, IConfigurableUiItem> byParents1 = configurableUiItems.stream().filter(item -> parent.equals(item.getParent()))
					.collect(Collectors.toMap(IConfigurableUiItem::getId, Function.identity(), (e1, e2) -> e1, LinkedHashMap::new));
			Map<String, IConfigurableUiItem> byParents2 = byParents1.isEmpty() ? Collections.emptyMap() : configurableUiItems.stream()
					.filter(item -> item.getParent() != null && byParents1.containsKey(item.getParent().getId()))
					.collect(Collectors.toMap(IConfigurableUiItem::getId, Function.identity(), (e1, e2) -> e1, LinkedHashMap::new));
			Map<String, IConfigurableUiItem> byParents3 = byParents2.isEmpty() ? Collections.emptyMap() : configurableUiItems.stream()
					.filter(item -> item.getParent() != null && byParents2.containsKey(item.getParent().getId()))
					.collect(Collectors.toMap(IConfigurableUiItem::getId, Function.identity(), (e1, e2) -> e1, LinkedHashMap::new));
			Map<String, IConfigurableUiItem> byParents4 = byParents3.isEmpty() ? Collections.emptyMap() : configurableUiItems.stream()
					.filter(item -> item.getParent() != null && byParents3.containsKey(item.getParent().getId()))
					.collect(Collectors.toMap(IConfigurableUiItem::getId, Function.identity(), (e1, e2) -> e1, LinkedHashMap::new));
			List<IConfigurableUiItem> result = new ArrayList<>();
			result.addAll(byParents1.entrySet().stream().map(entry -> entry.getValue()).toList());
			result.addAll(byParents2.entrySet().stream().map(entry -> entry.getValue()).toList());
			result.addAll(byParents3.entrySet().stream().map(entry -> entry.getValue()).toList());
			result.addAll(byParents4.entrySet().stream().map(entry -> entry.getValue()).toList());
			return result;
		} else {
			// Same key rule as createConfigurationItemModelMap; the result is a mutable ArrayList
			// in first-seen order.
			Map<String, IConfigurableUiItem> map = new LinkedHashMap<>();

			for (IConfigurableUiItem configurableUiItem : configurableUiItems) {
				String id = configurableUiItem.getParent() != null ? (configurableUiItem.getParent().getId() + "_" + configurableUiItem.getId()) : configurableUiItem.getId();
				map.computeIfAbsent(id, item -> configurableUiItem);
			}
			return map.entrySet().stream().map(entry -> entry.getValue()).collect(Collectors.toCollection(ArrayList::new));
		}
	}

	/**
	 * Walks each item's parent chain up to the item that has no parent and keeps the item when
	 * that root's id equals the module's id. For a chain G → V → M, G is kept for module M. Items
	 * with no parent are never kept.
	 */
	private List<Uic2UiItemModel> getConfigItemModelsByModule(ConfigurableUiItem moduleItem, List<Uic2UiItemModel> itemList) {
		List<Uic2UiItemModel> moduleItems = new ArrayList<>();
		for (Uic2UiItemModel item : itemList) {
			IConfigurableUiItem configItem = item.getItem().getParent();
			if (configItem != null) {
				while (configItem.getParent() != null) {
					configItem = configItem.getParent();
				}
				if (configItem.getId().equals(moduleItem.getId())) {
					moduleItems.add(item);
				}
			}
		}
		return moduleItems;
	}

	private String getLocalizedName(ConfigurableUiItem item) {
		// Items without a text block id fall back to their default caption.
		if (item.getBlockTextId() == null)
			return item.getDefaultCaption();
		return resourceMgr.getText(item.getBlockTextId());
	}


	/**
	 * Visibility here comes from the bridge model being edited, one row per item in input order.
	 */
	private List<Uic2UiItemModel> determineConfiguredUiItems(List<IConfigurableUiItem> itemsOfModule) {
		List<Uic2UiItemModel> ret = new ArrayList<>();
		for (IConfigurableUiItem item : itemsOfModule) {
			ret.add(determineConfiguredUiItem(item));
		}
		return ret;
	}

	/**
	 * Returns true when a model whose key is the node id, or that id combined with the root id
	 * through createId, is visible. Otherwise it checks direct children by parent key. If none are
	 * visible, it recurses into the first child only. With a null rootConfigId the root id is the
	 * empty string, and a node with no children ends the search with false.
	 */
	public static boolean checkNodeOrChildrenVisible(List<Uic2UiItemModel> configurationItemModels, TreeNode node, IConfigurableUiItem rootConfigId) {
		boolean check = false;
		String rootUiID = rootConfigId != null ? rootConfigId.getId() : "";
		List<Uic2UiItemModel> rootItems = configurationItemModels.stream().filter(item -> node.getId().equals(item.getKey()) || IConfigurationModel.createId(rootUiID, node.getId()).equals(item.getKey())).toList();
		check = rootItems.stream().anyMatch(Uic2UiItemModel::isVisible);

		if (!check) {
			List<Uic2UiItemModel> children = configurationItemModels.stream().filter(item -> node.getId().equals(item.getParentKey()) || IConfigurationModel.createId(rootUiID, node.getId()).equals(item.getParentKey())).toList();

			check = children.stream().anyMatch(Uic2UiItemModel::isVisible);

			if (!check && !children.isEmpty()) { // recursion
				Uic2UiItemModel item = children.getFirst();
				TreeNode child = new TreeNode(item.getKey(), null);
				child.setParentId(item.getParentKey());
				return checkNodeOrChildrenVisible(configurationItemModels, child, rootConfigId);
			}

		}
		return check;
	}

	/**
	 * Loads the items below parent for the given project type key, then the caller's stored UI
	 * configuration, falling back to configuration 0. It resolves each item's visibility against
	 * that configuration.
	 */
	public static List<Uic2UiItemModel> determineConfiguredDynamicUiItems(CMDataSourceAwareCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj ktyKey, //
			IConfigurableUiItem parent) throws ComoException {
		//
		List<IConfigurableUiItem> itemsOfTreeConfig = getAllConfigurableUiItems(masterAccessor.getMasterDataAccessor(), ktyKey, parent);
		//
		UicConfigModel uicConfigModel = Uic2Handler.getUicConfigModelForUser(cursorFactory, masterAccessor.getUserName());
		// a user without a stored UI configuration works with the default one (id 0)
		if (uicConfigModel == null) {
			uicConfigModel = Uic2Handler.getConfigModel(new DbTemplate(cursorFactory), 0);
		}

		return determineConfiguredDynamicUiItems(uicConfigModel, itemsOfTreeConfig, masterAccessor.getLocale());
	}

	/**
	 * Produces one model per item, in the same order as the input.
	 */
	public static List<Uic2UiItemModel> determineConfiguredDynamicUiItems(UicConfigModel uicConfigModel, List<IConfigurableUiItem> itemsOfModule, Locale locale) {
		List<Uic2UiItemModel> ret = new ArrayList<>();
		for (IConfigurableUiItem item : itemsOfModule) {
			ret.add(determineConfiguredDynamicUiItem(uicConfigModel, item, locale));
		}
		return ret;
	}

	private Uic2UiItemModel determineConfiguredUiItem(IConfigurableUiItem item) {
		// Visibility is taken from the bridge model being edited, not from uicConfigModel.
		boolean isVisible = model.isVisible(item);
		return new Uic2UiItemModel(item, isVisible, locale);
	}

	/**
	 * Looks the item up by its id and its parent's id, with null for a top-level item. An item
	 * without a stored entry is treated as visible.
	 */
	public static Uic2UiItemModel determineConfiguredDynamicUiItem(UicConfigModel uicConfigModel, IConfigurableUiItem item, Locale locale) {
		String parent = null;
		if (item.getParent() != null) {
			parent = item.getParent().getId();
		}
		UicConfigModelItem configItem = uicConfigModel.getItem(item.getId(), parent);
		if (configItem == null) {
			return new Uic2UiItemModel(item, true, locale);
		}
		return new Uic2UiItemModel(item, configItem.isVisible(), locale);
	}

	/**
	 * Creates the modules tab with a boolean checkbox for each module that Uic2Handler reports as
	 * available, preset from the bridge model's visibility.
	 */
	private void createModulesGroup() {
		String groupLabel = resourceMgr.getText(Uic2ModuleViewConfigItem.BRIDGE_GROUP_INTERFACECONFIG_MODULES.getBlockTextId());
		String groupId = Uic2ModuleViewConfigItem.BRIDGE_GROUP_INTERFACECONFIG_MODULES.getId();
		// set group as property group
		BridgePropertiesGroup modulesGroup = new BridgePropertiesGroup(groupId, groupLabel);
		addPropertiesGroup(modulesGroup);

		List<LagoWebModule> availableLagoWebModules = Uic2Handler.getAvailableLagoWebModules();

		for (LagoWebModule module : availableLagoWebModules) {
			ConfigurableUiItem moduleItem = module.getUiItem();
			// The id is the enum name with an empty suffix, so it differs from the same module's
			// assignments id.
			ConfigurableUiItemPropertyId propertyId = ConfigurableUiItemPropertyId.createForModule(moduleItem);

			// select visibility of modules as checkboxes
			ITypedPropertyData<Boolean> propertyData = propertyFactory.createBooleanData(propertyId);

			String localizedModuleName = getLocalizedName(moduleItem);

			propertyData.setDefaultName(localizedModuleName);
			// already set visibility from model

			boolean isVisible = model.isVisible(moduleItem);

			propertyData.setValue(isVisible);

			moduleCheckboxes.put(moduleItem, propertyData);
			addToGroup(groupId, propertyData);
		}

		// Writes model visibility into every checkbox collected in moduleCheckboxes.
		setModuleVisibility(model);
	}

	/**
	 * Creates the general tab holding the name field. The field is prefilled only when the model's
	 * id is positive; otherwise it starts empty.
	 */
	private void createGeneralGroup() {
		// create a property group for the entries, have a look at the IP-Editor
		PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
		// add the group to the model so it can be used in editor
		addPropertiesGroup(generalGroup);

		// get the ID of that property group
		String generalGroupId = generalGroup.getObjectId();

		namePropData = propertyFactory.createTextData(RoleField.NAME);
		namePropData.setDefaultName(resourceMgr.getText(AdminViewResId.Uic_Name));

		// set the current value of that field
		if (model.getId() > 0) {
			namePropData.setValue(model.getName());
		}
		// add that entry to the editors FormPanel UI
		addToGroup(generalGroupId, namePropData);

	}

	/**
	 * Id of a field as displayed in {@literal SimpleForm}.
	 */
	private static class ConfigurableUiItemPropertyId implements IPropertyId {

		/**
		 * The enum name of this item forms the property id.
		 */
		private final ConfigurableUiItem item;
		/**
		 * Empty for module checkboxes and "_ASSIGNMENTS" for module assignment tables.
		 */
		private final String suffix;

		/**
		 * Constructor.
		 *
		 * @param item
		 *            {@link ConfigurableUiItem} of this id's bridge field
		 * @param suffix
		 *            appended to the item name to form the property id
		 */
		private ConfigurableUiItemPropertyId(ConfigurableUiItem item, String suffix) {
			this.item = item;
			this.suffix = suffix;
		}

		public static ConfigurableUiItemPropertyId createForModule(ConfigurableUiItem module) {
			return new ConfigurableUiItemPropertyId(module, "");
		}

		public static ConfigurableUiItemPropertyId createForModuleAssignments(ConfigurableUiItem module) {
			return new ConfigurableUiItemPropertyId(module, "_ASSIGNMENTS");
		}

		@Override
		public String getPropertyId() {
			// For a module named X this yields "X" or "X_ASSIGNMENTS".
			return item.name() + suffix;
		}
	}

	/**
	 * Returns the saved model's id as a string. A non-unique name is rethrown as a ComoException
	 * carrying a localized message that includes the name. Any other ComoException is logged and
	 * rethrown unchecked.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

		String name = namePropData.getValue();

		// id of the edited model; used for creating a new one as well as changing an existing one
		int id = model.getId();
		// Keeps the edited model's id and takes the name from the name field.
		Uic2BridgeModel newModel = new Uic2BridgeModel(id, name);

		readVisibilityOfAllConfigurableUiItemsFromUiAndStoreToBridgeModel(newModel);

		try {
			Uic2BridgeModel savedModel = uicHandler.save(newModel);

			return String.valueOf(savedModel.getId());

		} catch (ComoException e) {
			// The original exception stays attached as the cause, while the new message names the
			// conflicting configuration.
			if (e.hasCauseOfType(ErrorType.USER_CONFIGURATION_NOT_UNIQE)) {
				String msg = resourceMgr.getText(AdminViewResId.Uic_NameConflict);
				String userMsg = CMMessageFormat.format(msg, name);
				throw new ComoException(userMsg, ErrorType.USER_CONFIGURATION_NOT_UNIQE, e);
			}
			Logger.APPLICATION.error(e.getMessage(), e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Reads the visibility of all configurable UI items by the following
	 * workflow:
	 * <ul>
	 * <li>read from checkboxes of modules, which are used as global visibility
	 * switches</li>
	 * <li>iterate over all tree-structures of the module assignments</li>
	 * <li>if a non-module tree-node is assigned, set to true in model</li>
	 * </ul>
	 *
	 * @param newModel
	 *            model to store to
	 */
	private void readVisibilityOfAllConfigurableUiItemsFromUiAndStoreToBridgeModel(Uic2BridgeModel newModel) {
		readGlobalModuleVisibility(newModel);
		List<Uic2UiItemModel> allAssignedRows = readsVisibilityOfTrees();

		final Map<String, Uic2UiItemModel> map = new LinkedHashMap<>();

		for (Uic2UiItemModel configurationItemModel : allAssignedRows) {
			IConfigurableUiItem configurationItem = configurationItemModel.getItem();
			String id = configurationItem.getParent() != null ? (configurationItem.getParent().getId() + "_" + configurationItem.getId()) : configurationItem.getId();
			// Rows assigned in several tables collapse to one key here.
			map.computeIfAbsent(id, item -> configurationItemModel);
		}

		// Uii
		for (ConfigurableUiItem item : ConfigurableUiItem.values()) {
			if (item.getType() != ConfigurableUiItemType.MODULE) {
				String id = item.getParent() != null ? (item.getParent().getId() + "_" + item.getId()) : item.getId();
				boolean isVisible = map.containsKey(id);
				newModel.setVisible(item, isVisible);
			}
		}

		// An item present both as an enum value and in this list gets the same value twice,
		// because both lookups use the same key.
		for (IConfigurableUiItem item : configurableUiItems) {
			if (item.getType() != ConfigurableUiItemType.MODULE) {
				String id = item.getParent() != null ? (item.getParent().getId() + "_" + item.getId()) : item.getId();
				boolean isVisible = map.containsKey(id);
				newModel.setVisible(item, isVisible);
			}
		}

	}

	/**
	 * Reads visibility of nodes as assigned to right from all module-assignments
	 * editors
	 */
	private List<Uic2UiItemModel> readsVisibilityOfTrees() {

		// Gathers the assigned rows of every module table; tables are visited in HashSet order, so
		// the order across modules is unspecified.
		List<Uic2UiItemModel> assignedRows = new ArrayList<>();

		for (IAssignmentPropertyData<Uic2UiItemModel> propData : moduleAssignmentPropDatas) {
			Set<String> assignedKeys = propData.getAssignedRows();
			// Keeps rows in row-data order and filters them by the keys the user left assigned.
			assignedRows.addAll(propData.getRowData().stream().filter(item -> assignedKeys.contains(item.getKey())).toList());

		}

		return assignedRows;
	}

	/**
	 * Reads visibility of modules as set by checkboxes from UI to {@code newModel}
	 *
	 * @param newModel
	 *            {@link Uic2BridgeModel} to store data to
	 */
	private void readGlobalModuleVisibility(Uic2BridgeModel newModel) {
		for (Map.Entry<ConfigurableUiItem, ITypedPropertyData<Boolean>> entry : moduleCheckboxes.entrySet()) {
			ConfigurableUiItem item = entry.getKey();
			ITypedPropertyData<Boolean> isVisibleProp = entry.getValue();
			// Unboxing needs a non-null value; createModulesGroup sets a value on every checkbox.
			boolean isVisible = isVisibleProp.getValue();
			newModel.setVisible(item, isVisible);
		}
	}

	/**
	 * Sets the module checkboxes in the editor
	 * based on the visibility read from {@code model}
	 *
	 * @param model
	 *            {@link Uic2BridgeModel} to read data from
	 */
	private void setModuleVisibility(Uic2BridgeModel model) {
		for (Map.Entry<ConfigurableUiItem, ITypedPropertyData<Boolean>> entry : moduleCheckboxes.entrySet()) {
			ConfigurableUiItem item = entry.getKey();
			ITypedPropertyData<Boolean> isVisibleProp = entry.getValue();
			// Reads from the model passed in, which during construction is the configuration being
			// edited.
			boolean isVisible = model.isVisible(item);
			isVisibleProp.setValue(isVisible);
		}
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}

	public Map<ConfigurableUiItem, ITypedPropertyData<Boolean>> getModuleCheckboxes() {
		// Returns the live map, not a copy.
		return moduleCheckboxes;
	}

	public IUic2Handler getUicHandler() {
		return uicHandler;
	}

}
