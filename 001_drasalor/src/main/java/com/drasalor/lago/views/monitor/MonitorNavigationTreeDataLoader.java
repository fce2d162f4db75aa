/*
 * Builds the monitor module's navigation tree from a fixed, rights-dependent set of root and child
 * nodes, and serves it to the tree view by id. The first preloadRowDatas call detects the database
 * vendor through a cursor, builds every node with createNavigationNode and caches them by id in
 * loadedMap. It then returns the ids of the parentless roots that the user's UI configuration
 * leaves visible. preloadChildren derives and caches child ids per parent by scanning that cache,
 * and loadCompleteRowDatas maps ids back to nodes, building the tree first if no roots exist yet.
 * The UI configuration is read once in the constructor, and a failure there aborts construction
 * with a ComoRuntimeException.
 */
package com.drasalor.lago.views.monitor;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.views.admin.uic2.Uic2EditModel;
import com.drasalor.lago.views.admin.uic2.Uic2UiItemModel;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.Strings;

public class MonitorNavigationTreeDataLoader extends BasicDataLoader<TreeNode> {

	/**
	 * Configuration item used both to load the user's configured items and as the root when
	 * checking whether a node is visible.
	 */
	public final static IConfigurableUiItem rootConfigId = ConfigurableUiItem.MONITOR_NAVIGATION_TREE;

	/**
	 * Ids of the root nodes; each also serves as the parent id of that root's children, which is
	 * how preloadChildren groups them.
	 */
	public final static String ROOT_NODE_DATABASE = "root_database";
	public final static String ROOT_NODE_JOBS = "root_jobs";
	public final static String ROOT_NODE_USERS = "root_users";
	public final static String ROOT_NODE_LFS = "root_lfs";
	public final static String ROOT_NODE_TRANSFER_JOBS = "root_transfer_jobs";
	public final static String ROOT_NODE_MEMORY = "root_memory";
	public final static String ROOT_NODE_LOGGING = "root_logging";
	public final static String ROOT_NODE_ASSET_SERVER = "root_asset_server";
	/**
	 * The only column declared by getStructuredDataInfo, and the column of the default sort key.
	 */
	public final static String DEFAULT_SORT_COLUMN = "Name";

	/** Supplier for the project type, might e.g. be changed by a model selection. */
	private final Supplier<Integer> projectTypeGetter;

	protected final Locale locale;
	protected final RightsChecker rightsChecker;
	protected final String username;

	/**
	 * Every node built so far, keyed by id; LinkedHashMap keeps creation order, so children are
	 * listed in the order createNavigationNode added them.
	 */
	protected final Map<String, TreeNode> loadedMap = new LinkedHashMap<>();
	/**
	 * Visible child ids per parent id, computed by preloadChildren on first request and returned
	 * unchanged afterwards.
	 */
	protected final ListMap<String, String> loadedChildrenKeysMap = new ListMap<>();
	private final CMDataSourceAwareCursorFactory cursorFactory;

	/**
	 * Visible root ids; null until the first preloadRowDatas, which getDataForKey uses as the sign
	 * that the tree is not built yet.
	 */
	private List<String> rootNodes;
	private IMasterAccessor masterAccessor;
	private SortKey sortKey;

	/**
	 * Read once for the project type current at construction, so later changes of the supplier's
	 * value do not reload it.
	 */
	private final List<Uic2UiItemModel> configurationItemModels;

	/**
	 * Constructor.
	 *
	 * @param cursorFactory    The cursor factory
	 * @param masterAccessor   The master accessor to perform functional calls
	 * @param projectTypeGetter Supplier for the project type
	 * @param sid              The session manager id of the current session
	 */
	public MonitorNavigationTreeDataLoader(//
			final CMDataSourceAwareCursorFactory cursorFactory,
			ExtendableSession extendableSession, //
			final IMasterAccessor masterAccessor,
			final Supplier<Integer> projectTypeGetter, final String sid) {
		this.cursorFactory = cursorFactory;

		// Store variables
		locale = masterAccessor.getLocale();
		username = masterAccessor.getUserName();
		rightsChecker = masterAccessor.getRightsChecker();
		this.masterAccessor = masterAccessor;
		this.projectTypeGetter = projectTypeGetter;

		// The checked ComoException is wrapped so that construction fails outright instead of
		// leaving the configuration unset.
		try {
			// load configuration
			configurationItemModels = Uic2EditModel.determineConfiguredDynamicUiItems(cursorFactory, masterAccessor,
					new KtyKeyObj(this.projectTypeGetter.get()), rootConfigId);
		} catch (final ComoException e) {
			throw new ComoRuntimeException("Cannot read user configuration!", e);
		}
	}

	/**
	 * @return The master accessor
	 */
	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	/**
	 * @return The cursor factory
	 */
	public CMDataSourceAwareCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Build up structured data information object
		StructuredDataInfo retval = new StructuredDataInfo(locale, Collections.emptyList(), true);

		retval.addColumn(DEFAULT_SORT_COLUMN, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);

		// Return structured info
		return retval;
	}

	@Override
	public IRowAccessor<TreeNode> getRowAccessor() {
		// Create row accessor
		return new TreeNodeRowAccessor<>(locale);
	}

	@Override
	public List<String> preloadRowDatas(final SortKey sortKey) {
		// The sortKey argument is not used; roots keep creation order. An empty result is not kept
		// as a cache, so a user who sees no roots gets a full rebuild on every call.
		if ((rootNodes == null) || rootNodes.isEmpty()) {
			// We only search for root elements since all third level nodes will
			// tend to get many entries
			List<TreeNode> treeNodes = createNavigationNode(rightsChecker, getDbVendor());
			// Children are cached too, so preloadChildren and loadCompleteRowDatas can find them
			// without another build.
			treeNodes.forEach(this::rememberNode);

			// A root is a node with an empty parent id, and it stays only when
			// checkNodeOrChildrenVisible accepts it against the user's configuration.
			rootNodes = treeNodes.stream().filter(node -> StringTools.isEmpty(node.getParentId()))
					// filter out nodes, which are invisible to the given user
					.filter(node -> Uic2EditModel.checkNodeOrChildrenVisible(configurationItemModels, node, rootConfigId))
					.map(TreeNode::getId) //
					.toList();
		}
		return rootNodes;
	}

	/**
	 * Creates the navigation nodes
	 *
	 * @param rightsChecker
	 *            The rights checker
	 * @return The list of nodes
	 */
	public static List<TreeNode> createNavigationNode(final RightsChecker rightsChecker, final DbVendor dbVendor) {
		// Root ids double as parent ids of their children, and each root is added before its
		// children. Database, jobs, users, lfs and memory need administrator rights. Transfer jobs
		// need administrator, import or export rights. Logging and asset server need administrator
		// rights.
		final boolean userIsAdministrator = rightsChecker.mayAdministrateStammData();

		// Each root is followed directly by its children. For example, an administrator on H2 gets
		// 22 nodes under 8 roots, while a user with only the export right gets 3 nodes: transfer
		// jobs, pending and done.
		final List<TreeNode> treeNodes = new ArrayList<>();

		// A null vendor, which getDbVendor returns when detection fails, skips this whole block,
		// so an administrator then also loses jobs, users, lfs and memory and keeps only transfer
		// jobs, logging and asset server.
		if (userIsAdministrator && (dbVendor != null)) {
			TreeNode rootNode = null;
			// Only the listed vendors get the database group; any other vendor still gets the
			// remaining administrator groups below.
			switch (dbVendor) {
				case ORACLE:
				case SAPDB:
				case DB2:
				case SYBASE:
				case H2:
						rootNode = new TreeNode(ROOT_NODE_DATABASE, MonitorViewResId.Label_database);
						rootNode.setIcon(ModuleViewIcon.TREE_DATABASE);
						treeNodes.add(rootNode);
						// Each child's id is its MonitorContentType name, its parent is the root
						// id, and it carries that type's label and a view id from
						// MonitorViewNamespaces.
						treeNodes.add(new TreeNode(MonitorContentType.DATABASE_SESSIONS.name(), ROOT_NODE_DATABASE, MonitorContentType.DATABASE_SESSIONS.getLabel(), MonitorViewNamespaces.VIEW_ID_DATABASE_SESSIONS.getValue()));
						treeNodes.add(new TreeNode(MonitorContentType.DATABASE_TABLESPACES.name(), ROOT_NODE_DATABASE, MonitorContentType.DATABASE_TABLESPACES.getLabel(), MonitorViewNamespaces.VIEW_ID_DATABASE_TABLESPACE.getValue()));
						treeNodes.add(new TreeNode(MonitorContentType.DATABASE_SQL_STATISTICS.name(), ROOT_NODE_DATABASE, MonitorContentType.DATABASE_SQL_STATISTICS.getLabel(), MonitorViewNamespaces.VIEW_ID_SQL_STATISTICS.getValue()));
					break;
				default:
					// no database node for other vendors
					break;
			}

			// create the jobs root node
			rootNode = new TreeNode(ROOT_NODE_JOBS, MonitorViewResId.Label_automatJobs);
			rootNode.setIcon(ModuleViewIcon.TREE_AUTOMAT_JOBS);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.AUTOMAT_JOBS.name(), ROOT_NODE_JOBS, MonitorContentType.AUTOMAT_JOBS.getLabel(), MonitorViewNamespaces.VIEW_ID_AUTOMAT_TRANSFER_JOBS.getValue()));

			// create the users root node
			rootNode = new TreeNode(ROOT_NODE_USERS, MonitorViewResId.Label_users);
			rootNode.setIcon(ModuleViewIcon.TREE_USERS);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.USERS_PROCESSES.name(), ROOT_NODE_USERS, MonitorContentType.USERS_PROCESSES.getLabel(), MonitorViewNamespaces.VIEW_ID_USER_PROCESSES.getValue()));
			treeNodes.add(new TreeNode(MonitorContentType.USERS_HISTORY.name(), ROOT_NODE_USERS, MonitorContentType.USERS_HISTORY.getLabel(), MonitorViewNamespaces.VIEW_ID_USER_HISTORY.getValue()));

			// create the lfs root node
			rootNode = new TreeNode(ROOT_NODE_LFS, MonitorViewResId.Label_lfs);
			rootNode.setIcon(ModuleViewIcon.TREE_LFS);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.LFS_JOBS.name(), ROOT_NODE_LFS, MonitorContentType.LFS_JOBS.getLabel(), MonitorViewNamespaces.VIEW_ID_LFS_JOBS.getValue()));
			treeNodes.add(new TreeNode(MonitorContentType.LFS_DISK_SAPCE.name(), ROOT_NODE_LFS, MonitorContentType.LFS_DISK_SAPCE.getLabel(), MonitorViewNamespaces.VIEW_ID_LFS_DISK_SPACE.getValue()));
			treeNodes.add(new TreeNode(MonitorContentType.LFS_LOCKS.name(), ROOT_NODE_LFS, MonitorContentType.LFS_LOCKS.getLabel(), MonitorViewNamespaces.VIEW_ID_LFS_LOCKS.getValue()));

			// create the memory root node
			rootNode = new TreeNode(ROOT_NODE_MEMORY, MonitorViewResId.Label_memory);
			rootNode.setIcon(ModuleViewIcon.TREE_MEMORY);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.MEMORY_WEBSERVICES.name(), ROOT_NODE_MEMORY, MonitorContentType.MEMORY_WEBSERVICES.getLabel(), MonitorViewNamespaces.VIEW_ID_MEMORY_WEBSERVICES.getValue()));
		}

		// create the transfer jobs root node
		if (userIsAdministrator || rightsChecker.mayImport() || rightsChecker.mayExport()) {
			TreeNode rootNode = new TreeNode(ROOT_NODE_TRANSFER_JOBS, MonitorViewResId.TransferJobs);
			rootNode.setIcon(ModuleViewIcon.TREE_TRANSFER);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.PENDING_TRANSFER_JOBS.name(), ROOT_NODE_TRANSFER_JOBS, MonitorContentType.PENDING_TRANSFER_JOBS.getLabel(), MonitorViewNamespaces.VIEW_ID_PENDING_JOBS.getValue()));
			treeNodes.add(new TreeNode(MonitorContentType.DONE_TRANSFER_JOBS.name(), ROOT_NODE_TRANSFER_JOBS, MonitorContentType.DONE_TRANSFER_JOBS.getLabel(), MonitorViewNamespaces.VIEW_ID_DONE_JOBS.getValue()));
		}

		if (userIsAdministrator) {
			TreeNode rootNode = new TreeNode(ROOT_NODE_LOGGING, MonitorViewResId.Logging);
			rootNode.setIcon(ModuleViewIcon.TREE_LOGGING);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.ASSET_IMPORT_LOGS.name(), ROOT_NODE_LOGGING, MonitorContentType.ASSET_IMPORT_LOGS.getLabel(), MonitorViewNamespaces.VIEW_ID_ASSET_IMPORT_LOGS.getValue()));

			// create the asset server root node
			rootNode = new TreeNode(ROOT_NODE_ASSET_SERVER, MonitorViewResId.AssetServer);
			rootNode.setIcon(ModuleViewIcon.TREE_ASSET_PROCESSOR);
			treeNodes.add(rootNode);
			treeNodes.add(new TreeNode(MonitorContentType.ASSET_JOBS.name(), ROOT_NODE_ASSET_SERVER, MonitorContentType.ASSET_JOBS.getLabel(), MonitorViewNamespaces.VIEW_ID_ASSET_JOBS.getValue()));
		}

		return treeNodes;
	}

	/** @return the database vendor, may also return null, if something is wrong */
	private DbVendor getDbVendor() {
		// Opens a cursor only to read the vendor; on ComoException it logs and returns null rather
		// than failing the tree build.
		DbVendor dbVendor = null;
		try (final SQLAccess sqlAccess = getCursorFactory().getCursor();) {
			dbVendor = sqlAccess.getDb().getVendor();
		} catch (final ComoException e) {
			Logger.APPLICATION.error("Could not detect the used database vendor");
		}
		return dbVendor;
	}

	@Override
	public List<String> preloadChildren(final String rowKey) {
		final List<String> children;
		// The first request for a parent scans every cached node; later requests return the stored
		// list.
		if (loadedChildrenKeysMap.containsKey(rowKey)) {
			children = loadedChildrenKeysMap.get(rowKey);
		} else {
			children = new ArrayList<>();
			for (final TreeNode node : loadedMap.values()) {
				// Case-sensitive comparison, so a parent id must match the root id exactly.
				if (Strings.CS.equals(node.getParentId(), rowKey)) {
					// filter out nodes, which are invisible to the given user
					if (Uic2EditModel.checkNodeOrChildrenVisible(configurationItemModels, node, rootConfigId)) {
						children.add(node.getId());
					}
				}
			}
			// Caches the visible children under rowKey.
			loadedChildrenKeysMap.addAll(rowKey, children);
		}
		return children;
	}

	/**
	 * Nodes are fixed, so invalidation has nothing to reload.
	 */
	@Override
	public void setInvalidRowDatas(final List<String> rowKeys) {
		// Ignore
	}

	@Override
	public List<TreeNode> loadCompleteRowDatas(final List<String> rowKeys) {
		final List<TreeNode> retval = new ArrayList<>();

		// Keys found neither in the cache nor through getDataForKey are dropped, so the result can
		// be shorter than rowKeys and positions need not line up.
		for (final String rowKey : rowKeys) {
			TreeNode node = loadedMap.get(rowKey);

			if (node != null) {
				retval.add(node);
			} else {
				node = getDataForKey(rowKey);

				if (node != null) {
					retval.add(node);
				}
			}
		}

		return retval;
	}

	/**
	 * Resolves one key: from the cache if present, otherwise by building the whole tree once while
	 * rootNodes is still null. It returns null for a null or unknown key, and a ComoException from
	 * opening the cursor becomes a ComoRuntimeException.
	 */
	protected TreeNode getDataForKey(final String rowKey) {
		TreeNode created = null;

		try (final SQLAccess sqlAccess = cursorFactory.getCursor();) {
			// See if we already have this node
			if ((rowKey != null) && loadedMap.containsKey(rowKey)) {
				return loadedMap.get(rowKey);
			}

			// Once a build has run, rootNodes is non-null even if empty, so a later unknown key
			// returns null without another build.
			if ((rowKey != null) && (created == null) && (rootNodes == null)) {
				preloadRowDatas(getInitialSorting());
				return loadedMap.get(rowKey);
			}

			if (created != null) {
				rememberNode(created);
			}
		} catch (final ComoException e) {
			throw new ComoRuntimeException(e);
		}

		return created;
	}

	@Override
	public SortKey getInitialSorting() {
		// Created lazily on first request, as a SortKey on the Name column; setInitialSorting can
		// replace it.
		if (sortKey == null) {
			sortKey = new SortKey(DEFAULT_SORT_COLUMN, true);
		}

		return sortKey;
	}

	@Override
	public void setInitialSorting(final SortKey sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Removing before putting moves a re-added id to the end of the LinkedHashMap's order; a plain
	 * put would keep its old position.
	 */
	void rememberNode(final TreeNode node) {
		// Remove node if it exists
		loadedMap.remove(node.getId());

		// Remember node
		loadedMap.put(node.getId(), node);
	}

}
