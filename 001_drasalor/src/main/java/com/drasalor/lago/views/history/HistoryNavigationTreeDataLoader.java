/*
 * Builds the flat node list of a history navigation tree. It holds one node for each built-in
 * namespace whose trigger table is enabled for the given key, followed by one node for each saved
 * history view configuration that the user's workgroups allow. The constructor loads the enabled
 * trigger types and a user handler, and later calls depend on both. preloadRowDatas creates the
 * nodes and caches them in loadedMap by id. loadCompleteRowDatas and getTreeNode read that cache,
 * the former rebuilding it when it is empty, and setInvalidRowDatas removes entries. Every node is
 * created without children.
 */
package com.drasalor.lago.views.history;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.handler.UserHandler;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryNavigationTreeDataLoader extends BasicDataLoader<TreeNode> {

	/**
	 * Returns each distinct hcotabc value of table hco for rows whose hcoktykeyi equals the bound
	 * ktyKey value. These strings are matched against the namespace trigger table names.
	 */
	@JUnitSQL(params = ":1i=12")
	private static final String GET_TRIGGER_TYPES_COMMAND = "SELECT DISTINCT hcotabc FROM hco WHERE hcoktykeyi = :1";
	public static final String DEFAULT_SORT_COLUMN = "Name";

	protected final Locale locale;
	protected final IMasterAccessor masterAccessor;
	protected final CMDataSourceAwareCursorFactory cursorFactory;
	protected final RightsChecker rightsChecker;
	protected final String username;
	/**
	 * Cache of built nodes keyed by node id, filled only through rememberNode.
	 */
	protected final Map<String, TreeNode> loadedMap;
	private IDataLoader.SortKey sortKey;
	private final KtyKeyObj ktyKey;
	private List<String> enabledTriggerTypes;
	/**
	 * Fixed display order of the built-in nodes. Both preloadRowDatas and getFirstAvailableNode
	 * walk the list in this order.
	 */
	private List<HistoryNavigationNamespaces> supportedNodes = List.of(
			HistoryNavigationNamespaces.PROJECTS, HistoryNavigationNamespaces.PROJECT_VARIANTS, HistoryNavigationNamespaces.DEPARTMENTS,
			HistoryNavigationNamespaces.RASTER_FIELDS, HistoryNavigationNamespaces.ARTICLE, HistoryNavigationNamespaces.ARTICLE_ASSIGNMENTS,
			HistoryNavigationNamespaces.PRICES, HistoryNavigationNamespaces.DOCUMENTS, HistoryNavigationNamespaces.ELEMENTS,
			HistoryNavigationNamespaces.COMPONENTS);
	private CMCustomer customer;
	private UserHandler userHandler;

	public HistoryNavigationTreeDataLoader(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory, KtyKeyObj ktyKey,
			KatKeyObj katKey, LagoUser mrLago) {
		super();
		locale = masterAccessor.getLocale();
		username = masterAccessor.getUserName();
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		rightsChecker = masterAccessor.getRightsChecker();
		this.ktyKey = ktyKey;

		loadedMap = new HashMap<>();
		// The customer and the user handler come from a short-lived cursor. A ComoException here
		// is only logged, whereas loadEnabledTriggerTypes rethrows.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			this.customer = sqlAcc.getDb().getCustomer();
			this.userHandler = new UserHandler(mrLago.getCredentials(), this.cursorFactory, this.rightsChecker);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		// Runs after ktyKey and cursorFactory are set, because it binds the key and opens a
		// cursor.
		loadEnabledTriggerTypes();
	}

	public HistoryNavigationNamespaces getFirstAvailableNode() {
		// Returns the first supported namespace, in list order, whose trigger table is enabled, or
		// null if none is. For example, if only the PRICES table is enabled, PRICES is returned.
		return supportedNodes.stream().filter(node -> enabledTriggerTypes.contains(node.getTriggerTableName())).findFirst().orElse(null);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Single string column Name, the column the default sort key refers to.
		StructuredDataInfo retval = new StructuredDataInfo(locale, Collections.emptyList(), true);
		retval.addColumn("Name", FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);
		return retval;
	}

	@Override
	public IBasicDataLoader.IRowAccessor<TreeNode> getRowAccessor() {
		return new TreeNodeRowAccessor<TreeNode>(locale);
	}

	private void loadEnabledTriggerTypes() {
		enabledTriggerTypes = new ArrayList<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			sqlAcc.compile(GET_TRIGGER_TYPES_COMMAND);
			sqlAcc.bind(0, ktyKey.getKtykeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				enabledTriggerTypes.add(sqlAcc.getStringValue(0));
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// Wrapped as unchecked, so the failure propagates out of the constructor and no loader
			// is built without the trigger list.
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
		List<String> treeNodes = new ArrayList<>();
		// Built-in nodes come first, in supportedNodes order. Each created node is also cached as
		// a side effect.
		supportedNodes.forEach(node -> addIfEnabled(treeNodes, node));
		for (XcgData historyConfigEntry : getHistoryConfigEntries()) {
			String id = historyConfigEntry.getXcgbezc();
			// A config whose name matches an id already in the list, whether built-in or from an
			// earlier config, gets its key appended. For example, a config named PRICES with key 7
			// becomes PRICES_7 when the PRICES namespace is enabled, while its view id stays
			// PRICES.
			if (treeNodes.stream().anyMatch(t -> t.equals(historyConfigEntry.getXcgbezc()))) {
				id += "_" + historyConfigEntry.getXcgkeyi();
			}
			TreeNode treeNode = createTreeNode(historyConfigEntry, id);
			treeNodes.add(treeNode.getId());
		}
		return treeNodes;

	}

	public List<XcgData> getHistoryConfigEntries() {
		List<XcgData> allowedConfigEntries = new ArrayList<XcgData>();
		UserConfigDataProvider userConfigDataProvider = new UserConfigDataProvider(cursorFactory);
		try {
			// Nun alle vorhandenen History-Konfigurationen laden
			List<XcgData> configs = userConfigDataProvider.getUserConfigObjects(UserConfigObjectNameEnum.LAGO_HISTORY, null, null,
					UserConfigTypeEnum.VIEW_CONFIG_TYPE);
			// Sortieren
			CMComparator comp = new CMComparator(locale);
			// Sorted by name with the locale-aware comparator, so config nodes follow the built-in
			// ones in name order.
			configs.sort((c1, c2) -> comp.compare(c1.getXcgbezc(), c2.getXcgbezc()));
			for (XcgData c : configs) {
				HistoryUserConfig settings = UserConfigLoader.getObjectSettings(c, HistoryUserConfig.class);
				List<String> workgroupsForView = settings.getAssignedWorkgroups();
				List<WorkgroupModel> workgroupsOfUser = userHandler.getAvailableWorkgroups();
				// A config is visible when it lists no workgroups, when the user has none, or when
				// any of the user's workgroup ids, compared as strings, is in its list. For
				// example, assigned ["3","8"] and user groups 8 and 12 give true.
				boolean maySee = ((workgroupsForView == null) || workgroupsForView.isEmpty()) || workgroupsOfUser.isEmpty()
						|| workgroupsOfUser.stream().map(WorkgroupModel::getId).map(String::valueOf).anyMatch(workgroupsForView::contains);
				if (maySee) {
					allowedConfigEntries.add(c);
				}
			}
			return allowedConfigEntries;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

	}

	private void addIfEnabled(List<String> treeNodes, HistoryNavigationNamespaces node) {
		if (enabledTriggerTypes.contains(node.getTriggerTableName())) {
			treeNodes.add(createTreeNode(node).getId());
		}
	}

	@Override
	public List<String> preloadChildren(String rowKey) {
		// Every node is created without children, so no child keys are returned.
		return new ArrayList<>();
	}

	@Override
	public void setInvalidRowDatas(List<String> rowKeys) {
		// A null list is treated as empty, and each listed id is removed from the cache.
		for (int i = 0; rowKeys != null && i < rowKeys.size(); i++) {
			loadedMap.remove(rowKeys.get(i));
		}
	}

	@Override
	public List<TreeNode> loadCompleteRowDatas(List<String> rowKeys) {
		List<TreeNode> retval = new ArrayList<>();
		for (String rowKey : rowKeys) {
			// The cache is rebuilt only when it is completely empty. A key invalidated while other
			// entries remain is not recreated and is skipped below.
			if (loadedMap.isEmpty()) {
				preloadRowDatas(getInitialSorting());
			}
			TreeNode node = loadedMap.get(rowKey);
			// Unknown keys are left out, so the result can be shorter than rowKeys.
			if (node != null) {
				retval.add(node);
			}
		}
		return retval;
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// Lazily defaults to the Name column with flag true unless setInitialSorting has stored
		// another key.
		if (sortKey == null) {
			sortKey = new IDataLoader.SortKey(DEFAULT_SORT_COLUMN, true);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

	private TreeNode createTreeNode(XcgData config, String id) {
		// A config node uses the config name as its label text and view id, while its id may carry
		// the key suffix.
		TreeNode fromConfig = new TreeNode(id, null, config.getXcgbezc());
		fromConfig.setIcon(ModuleViewIcon.TREE_ASSETS);
		fromConfig.setMayHaveChildren(false);
		fromConfig.setViewId(config.getXcgbezc());
		rememberNode(fromConfig);
		return fromConfig;
	}

	private TreeNode createTreeNode(HistoryNavigationNamespaces nodeId) {
		// The id uses name() and the view id uses value. Because the two are equal, getEnum can
		// map either one back to the constant.
		TreeNode nodeToReturn = new TreeNode(nodeId.name(), nodeId.getLabel());
		nodeToReturn.setIcon(nodeId.getIcon());
		nodeToReturn.setMayHaveChildren(false);
		nodeToReturn.setViewId(nodeId.value);
		rememberNode(nodeToReturn);
		return nodeToReturn;
	}

	/**
	 * A later node with the same id replaces the earlier one in the cache.
	 */
	void rememberNode(TreeNode retval) {
		loadedMap.put(retval.getId(), retval);
	}

	public TreeNode getTreeNode(String nodeId) {
		return loadedMap.get(nodeId);
	}

}
