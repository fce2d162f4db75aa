/*
 * Builds the asset module's navigation tree on demand. preloadRowDatas creates the fixed root
 * nodes and the job search-folder nodes. preloadChildren creates or loads a key's children when it
 * is expanded, and loadCompleteRowDatas returns nodes by key. Every node built here is stored in
 * loadedMap under its id, so later lookups hit that cache first. On a cache miss, getDataForKey
 * rebuilds search-folder, job-folder and media-hierarchy nodes from the database. Those keys are a
 * prefix, one separator character and a numeric hierarchy key, which the static helpers take
 * apart.
 */
package com.drasalor.lago.views.mam;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ImageServerResId;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.resources.enums.RightsResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.mam.shoppingcart.ShoppingCartViewModel;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.media.hierarchy.MediaHierarchyLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaHierarchyFolderTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves TreeNode rows to the tree view. Row keys are node ids, and a node's parent id links it to
 * the row above.
 */
public class AssetNavigationTreeDataLoader extends BasicDataLoader<TreeNode> {

	/**
	 * Sole column declared by getStructuredDataInfo and the column of the default sort built by
	 * getInitialSorting.
	 */
	public static final String DEFAULT_SORT_COLUMN = "Name";

	protected final Locale locale;
	protected final RightsChecker rightsChecker;
	protected final String username;
	/**
	 * Cache of every node built so far, keyed by node id and filled only through rememberNode.
	 * setInvalidRowDatas removes entries, which forces getDataForKey to rebuild them.
	 */
	protected final Map<String, TreeNode> loadedMap;

	private final CMDataSourceAwareCursorFactory cursorFactory;
	/**
	 * Stays null until preloadRowDatas runs; getDataForKey uses the null to build the roots on
	 * first use.
	 */
	private List<String> rootNodes;
	/**
	 * This field and mediaHierarchyNode are set only when NODE_ASSETS is expanded. getDataForKey
	 * returns them for folder key 0, so before that expansion it returns null for key 0.
	 */
	private TreeNode searchFolderNode;
	private TreeNode mediaHierarchyNode;

	/**
	 * The job tree's root node, re-keyed to the NODE_JOBS id in preloadRowDatas and returned by
	 * getDataForKey for job folder key 0.
	 */
	private TreeNode jobSearchFolderNode;

	/**
	 * Job nodes other than the root. preloadChildren lists them all as children of NODE_JOBS.
	 */
	private List<TreeNode> jobNodes;

	private ExtendableSession extendableSession;
	private IMasterAccessor masterAccessor;

	@SuppressWarnings("unused")
	private String context = "";

	private final AbstractNavigationHelper navigationHelper;

	private IDataLoader.SortKey sortKey;

	private SearchFoldersDataProvider searchFoldersDataProvider;

	public AssetNavigationTreeDataLoader(CMDataSourceAwareCursorFactory cursorFactory, ExtendableSession extendableSession, IMasterAccessor masterAccessor, AbstractNavigationHelper navigationHelper) {
		this.cursorFactory = cursorFactory;
		this.locale = masterAccessor.getLocale();
		this.username = masterAccessor.getUserName();
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.loadedMap = new HashMap<String, TreeNode>();
		this.extendableSession = extendableSession;
		this.masterAccessor = masterAccessor;
		this.navigationHelper = navigationHelper;
		// Built once per loader and reused by preloadRowDatas to build the job tree.
		this.searchFoldersDataProvider = new SearchFoldersDataProvider(this.extendableSession, this.masterAccessor, this.cursorFactory);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// Declares a single string column whose header is the localized name text.
		StructuredDataInfo retval = new StructuredDataInfo(this.locale, Collections.emptyList(), true);
		retval.addColumn(DEFAULT_SORT_COLUMN, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);

		return retval;
	}

	@Override
	public IBasicDataLoader.IRowAccessor<TreeNode> getRowAccessor() {

		return new TreeNodeRowAccessor<TreeNode>(this.locale);
	}

	@Override
	public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
		// Replaced on every call, so repeated calls rebuild the root list. createTreeNode
		// overwrites any cached node with the same id.
		this.rootNodes = new ArrayList<String>();

		// Assets
		TreeNode assetsNode = createTreeNode("", MAMNavigationNamespaces.NODE_ASSETS.getValue(), ViewsResId.Assets, true);
		assetsNode.setIcon(ModuleViewIcon.TREE_ASSETS);
		this.rootNodes.add(assetsNode.getId());

		// DownLoadOrders
		TreeNode assetOrderNode = createTreeNode("", MAMNavigationNamespaces.NODE_DOWNLOAD_ORDERS.getValue(), ViewsResId.DownloadOrders, true);
		assetOrderNode.setIcon(ModuleViewIcon.TREE_DOWNLOAD_ORDERS);
		this.rootNodes.add(assetOrderNode.getId());

		// assets import
		TreeNode assetImportNode = createTreeNode("", MAMNavigationNamespaces.NODE_IMPORT_JOBS.getValue(), RightsResId.RightsFlagEnum_CMKAT_EXND_IMG_IMPORT, true);
		assetImportNode.setIcon(ModuleViewIcon.TREE_IMPORT_JOBS);
		this.rootNodes.add(assetImportNode.getId());

		// NODE_ASSET_ORDERS > NODE_OPEN_ASSET_ORDERS, NODE_MY_ASSET_ORDERS,
		// NODE_MY_OPEN_ASSET_ORDERS
		TreeNode assetOrdersNode = createTreeNode("", MAMNavigationNamespaces.NODE_ASSET_ORDERS.getValue(), CommonResourcesResId.AssetOrder, true);
		assetOrdersNode.setIcon(ModuleViewIcon.TREE_ORDER_LIST);
		this.rootNodes.add(assetOrdersNode.getId());

		// keywords
		TreeNode keywordsNode = createTreeNode("", MAMNavigationNamespaces.NODE_KEYWORDS.getValue(), CommonStringsResId.CommonStrings_keywords, false);
		keywordsNode.setIcon(ModuleViewIcon.TREE_KEYWORDS);
		keywordsNode.setViewId(MAMViewNamespaces.VIEW_ID_KEYWORDS.getValue());

		this.rootNodes.add(keywordsNode.getId());

		// add jobs
		jobNodes = SearchFoldersDataProvider.initializeTree(this.searchFoldersDataProvider, new HashMap<>());
		// The job root is the first node whose id contains the ROOT_TASKS name. The next line
		// moves that root's direct children under NODE_JOBS, matching the id the root is given
		// below.
		this.jobSearchFolderNode = jobNodes.stream().filter(j -> j.getId().contains(ENodes.ROOT_TASKS.name())).findFirst().orElse(null);
		jobNodes.stream().filter(node -> ENodes.ROOT_TASKS.name().equals(node.getParentId())).forEach(node -> node.setParentId(MAMNavigationNamespaces.NODE_JOBS.getValue()));
		if (this.jobSearchFolderNode != null) {
			// The id is changed before rememberNode, so the root is cached under the NODE_JOBS id
			// rather than its old one.
			this.jobSearchFolderNode.setId(MAMNavigationNamespaces.NODE_JOBS.getValue());
			this.jobSearchFolderNode.setIcon(ModuleViewIcon.TASKS);
			this.jobSearchFolderNode.setMayHaveChildren(true);
			this.rootNodes.add(MAMNavigationNamespaces.NODE_JOBS.getValue());
			// Removed from jobNodes so that expanding NODE_JOBS does not list the root as its own
			// child.
			jobNodes.remove(this.jobSearchFolderNode);
			rememberNode(this.jobSearchFolderNode);
		}
		else
			Logger.APPLICATION.error("Cannot find ROOT job node.");

		return this.rootNodes;
	}

	@Override
	public List<String> preloadChildren(String rowKey) {
		List<String> children = new ArrayList<String>();
		// One cursor per call, closed by try-with-resources; only the hierarchy and search-folder
		// branches use it.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Each branch handles one kind of key and the first match wins. An unmatched key
			// returns an empty list.
			if (MAMNavigationNamespaces.NODE_ASSETS.getValue().equals(rowKey)) {

				// Suchordner
				this.searchFolderNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_SEARCH_FOLDER.getValue(), SearchPanelResId.Search, true);
				this.searchFolderNode.setViewId(MAMViewNamespaces.VIEW_ID_SEARCH_FOLDER.getValue());
				children.add(this.searchFolderNode.getId());

				// Mediahierarchie
				this.mediaHierarchyNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_HIERARCHY.getValue(), MediaHierarchyResId.MediaHierarchy_mediaHierarchy, true);
				this.mediaHierarchyNode.setViewId(MAMViewNamespaces.VIEW_ID_MEDIA_HIERARCHY.getValue());
				children.add(this.mediaHierarchyNode.getId());
			}
			// Mediahierarchie
			else if (MAMNavigationNamespaces.NODE_HIERARCHY.getValue().equals(rowKey)) {
				MediaHierarchyLoader loader = new MediaHierarchyLoader(sqlAccess, this.locale);

				List<MediaHierarchyFolderTO> rootFolders = loader.getMediaHierarchyFolders();
				// Top-level media folders take NODE_HIERARCHY as their parent key.
				handleLoaderResult(MAMNavigationNamespaces.NODE_HIERARCHY.getValue(), children, rootFolders);
			}
			// subfolders of a hir node
			else if (MAMNavigationNamespaces.isMediaFolderKey(rowKey)) {
				// The part after the prefix and separator is the numeric hierarchy key used to
				// fetch that folder's subfolders.
				String mediaFolderKey = getMediaFolderKey(rowKey);
				MediaHierarchyLoader loader = new MediaHierarchyLoader(sqlAccess, this.locale);
				List<MediaHierarchyFolderTO> folders = loader.getMediaHierarchyFolderChildren(new HirKeyObj(Integer.parseInt(mediaFolderKey), 0));
				handleLoaderResult(rowKey, children, folders);
			}
			// downloadOrders
			else if (MAMNavigationNamespaces.NODE_DOWNLOAD_ORDERS.getValue().equals(rowKey)) {
				// shoppingcart
				TreeNode shoppingCartNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_SHOPPING_CART.getValue(), ViewsResId.ShoppingCart, false);
				shoppingCartNode.setViewId(MAMViewNamespaces.VIEW_ID_SHOPPING_CART.getValue());
				String oldLabel = shoppingCartNode.getDisplayText();
				// The count is read twice. The label gets it as a suffix only when it is positive,
				// e.g. a label followed by " (3)" for three items.
				if (ShoppingCartViewModel.getShoppingCartItemsCount(this.navigationHelper) > 0)
					shoppingCartNode
							.setDisplayText(oldLabel + " (" + ShoppingCartViewModel.getShoppingCartItemsCount(this.navigationHelper) + ")");
				children.add(shoppingCartNode.getId());
				rememberNode(shoppingCartNode);

				// orderlist
				TreeNode orderListNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_ORDER_LIST.getValue(), ViewsResId.OrderList, false);
				orderListNode.setViewId(MAMViewNamespaces.VIEW_ID_ASSET_COLLECTION.getValue());
				children.add(orderListNode.getId());
				rememberNode(orderListNode);
			}
			// Suchordner
			else if (MAMNavigationNamespaces.NODE_SEARCH_FOLDER.getValue().equals(rowKey)) {
				SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(this.locale, this.username, sqlAccess);
				// Root search folders for the global master and asset search-folder destination,
				// passing the rights checker.
				SearchfolderTO[] rootFolders = loader.getSearchfoldersRoot(HirMasterTypeEnum.MASTER_GLOBAL, 0, HirDestinationTypeEnum.DEST_ASSET_SEARCH_FOLDER, true,
						this.rightsChecker);
				handleLoaderResult(MAMNavigationNamespaces.NODE_SEARCH_FOLDER.getValue(), children, rootFolders);
			}
			// sub folders of a hir node
			else if (MAMNavigationNamespaces.isSearchFolderNodeId(rowKey)) {
				// Returns 0 when the suffix is empty or not all digits.
				int hirKey = convertToSearchFolderKey(rowKey);
				SearchfolderHierarchyLoader loader = new SearchfolderHierarchyLoader(this.locale, this.username, sqlAccess);

				SearchfolderTO[] childFolders = loader.getSearchfoldersSub(new HirKeyObj(hirKey, 0));

				handleLoaderResult(rowKey, children, childFolders);
			}

			// import
			else if (MAMNavigationNamespaces.NODE_IMPORT_JOBS.getValue().equals(rowKey)) {

				// import jobs then assets
				TreeNode importJobsNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_ASSET_IMPORT.getValue(), ImageServerResId.ImageServer_mediaImportJobs,
						false);
				importJobsNode.setViewId(MAMViewNamespaces.VIEW_ID_IMPORT_JOBS.getValue());
				children.add(importJobsNode.getId());
				rememberNode(importJobsNode);

				TreeNode importAssetsNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_IMPORT_ASSETS.getValue(), ImageServerResId.ImageServer_mediaImportAssets,
						false);
				importAssetsNode.setViewId(MAMViewNamespaces.VIEW_ID_IMPORT_ASSETS.getValue());
				children.add(importAssetsNode.getId());
				rememberNode(importAssetsNode);
			}

			// Orders
			else if (MAMNavigationNamespaces.NODE_ASSET_ORDERS.getValue().equals(rowKey)) {

				TreeNode openAssetOrdersNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_OPEN_ASSET_ORDERS.getValue(),
						CommonResourcesResId.OpenAssetOrders, false);
				openAssetOrdersNode.setViewId(MAMViewNamespaces.VIEW_OPEN_ASSET_ORDERS.getValue());
				children.add(openAssetOrdersNode.getId());
				rememberNode(openAssetOrdersNode);

				TreeNode myAssetOrdersNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_MY_ASSET_ORDERS.getValue(), CommonResourcesResId.MyAssetOrders,
						false);
				myAssetOrdersNode.setViewId(MAMViewNamespaces.VIEW_MY_ASSET_ORDERS.getValue());
				children.add(myAssetOrdersNode.getId());
				rememberNode(myAssetOrdersNode);

				TreeNode myOpenAssetOrdersNode = this.createTreeNode(rowKey, MAMNavigationNamespaces.NODE_MY_OPEN_ASSET_ORDERS.getValue(),
						CommonResourcesResId.MyOpenAssetOrders, false);
				myOpenAssetOrdersNode.setViewId(MAMViewNamespaces.VIEW_MY_OPEN_ASSET_ORDERS.getValue());
				children.add(myOpenAssetOrdersNode.getId());
				rememberNode(myOpenAssetOrdersNode);

			}
			// Jobqueue
			else if (MAMNavigationNamespaces.NODE_JOBS.getValue().equals(rowKey)) {
				// Each job node is switched to the jobs search-folder view and cached under its
				// id, in jobNodes order.
				for (TreeNode j : jobNodes) {
					j.setViewId(MAMViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue());
					children.add(j.getId());
					rememberNode(j);
				}

			}
		} catch (ComoException e) {
			// The checked exception is rethrown unchecked, so callers of this override need no
			// throws clause.
			throw new ComoRuntimeException(e);
		}
		return children;
	}

	/**
	 * Each media folder becomes a node whose id is derived from the folder key. The ids are
	 * returned in loader order, and the node is cached so a later load needs no query.
	 */
	void handleLoaderResult(String parentKey, List<String> returnedKeys, List<MediaHierarchyFolderTO> hierarchyFolders) {
		for (MediaHierarchyFolderTO mediaHierarchyFolderTO : hierarchyFolders) {
			String folderKey = MAMNavigationNamespaces.getMediaHierarchyNodeId(mediaHierarchyFolderTO.getKey());

			returnedKeys.add(folderKey);
			TreeNode created = convertMediaHierarchyFolder(mediaHierarchyFolderTO, folderKey, parentKey);
			rememberNode(created);
		}
	}

	/**
	 * Same as the media variant, but every search folder becomes a leaf node with the
	 * search-folder view.
	 */
	void handleLoaderResult(String parentKey, List<String> returnedKeys, SearchfolderTO[] rootFolders) {
		for (SearchfolderTO searchFolderTO : rootFolders) {
			String folderKey = MAMNavigationNamespaces.getSearchFolderNodeId(searchFolderTO.key);

			returnedKeys.add(folderKey);
			TreeNode created = convertSF(searchFolderTO, folderKey, parentKey);
			rememberNode(created);
		}
	}

	@Override
	public void setInvalidRowDatas(List<String> rowKeys) {
		// A null list removes nothing. A removed key is rebuilt by getDataForKey on its next load.
		for (int i = 0; rowKeys != null && i < rowKeys.size(); i++) {
			loadedMap.remove(rowKeys.get(i));
		}

	}

	@Override
	public List<TreeNode> loadCompleteRowDatas(List<String> rowKeys) {
		List<TreeNode> retval = new ArrayList<TreeNode>();
		// Cache first, then getDataForKey. Keys that yield no node are skipped, so the result can
		// be shorter than rowKeys.
		for (String rowKey : rowKeys) {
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
	 * Rebuilds one node from its key. Search-folder, job-folder and media-folder keys are tried in
	 * that order, then cached root rows, then a first-time build of the roots.
	 */
	protected TreeNode getDataForKey(String rowKey) {
		TreeNode created = null;

		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// The suffix must parse as an int. On failure the error is logged and null returned,
			// and nothing is cached.
			if (rowKey != null && rowKey.startsWith(MAMNavigationNamespaces.SEARCH_FOLDER_PREFIX.getValue())) {

				String folderKey = getSearchFolderKey(rowKey);
				int hirkeyi = 0;
				try {
					hirkeyi = Integer.parseInt(folderKey);
				} catch (NumberFormatException e) {
					Logger.APPLICATION.error(e);
					return null;
				}

				// Key 0 is the search-folder root node built by preloadChildren.
				if (hirkeyi == 0) {
					return this.searchFolderNode;
				}

				DataSetLoader loader = new DataSetLoader(sqlAccess);
				// If no record is found, the name stays unset and the parent becomes the id for
				// key 0. Otherwise the parent id is built from the record's parent hierarchy key;
				// e.g. folder 42 under 7 gets the search-folder id for 7.
				HirData hirData = (HirData) loader.load(new HirKeyObj(hirkeyi, 0));
				SearchfolderTO searchFolder = new SearchfolderTO();
				searchFolder.key = hirkeyi;
				if (hirData != null) {
					searchFolder.name = hirData.getHirbezc();
				}
				created = convertSF(searchFolder, rowKey, MAMNavigationNamespaces.getSearchFolderNodeId(hirData == null ? 0 : hirData.getHirhirkeyi()));

			}

			else if (rowKey != null && rowKey.startsWith(MAMNavigationNamespaces.NODE_JOBS_SEARCH_FOLDER_PREFIX.getValue())) {

				// Same steps as the search-folder branch, but ids use the job prefix and the node
				// gets the jobs view.
				String folderKey = getJobSearchFolderKey(rowKey);
				int hirkeyi = 0;
				try {
					hirkeyi = Integer.parseInt(folderKey);
				} catch (NumberFormatException e) {
					Logger.APPLICATION.error(e);
					return null;
				}

				if (hirkeyi == 0) {
					return this.jobSearchFolderNode;
				}

				DataSetLoader loader = new DataSetLoader(sqlAccess);
				HirData hirData = (HirData) loader.load(new HirKeyObj(hirkeyi, 0));
				SearchfolderTO searchFolder = new SearchfolderTO();
				searchFolder.key = hirkeyi;
				if (hirData != null) {
					searchFolder.name = hirData.getHirbezc();
				}
				// The parent id uses the job prefix, so a job folder whose record has a parent key
				// of 0 points at the id for key 0.
				created = convertJobSearchFolder(searchFolder, rowKey, MAMNavigationNamespaces.getJobSearchFolderNodeId(hirData == null ? 0 : hirData.getHirhirkeyi()));

			}

			// root row
			else if (rowKey != null && this.rootNodes != null && this.rootNodes.contains(rowKey)) {
				// Root rows come only from the cache; one evicted by setInvalidRowDatas yields
				// null here.
				return this.loadedMap.get(rowKey);
			} else if (rowKey != null && rowKey.startsWith(MAMNavigationNamespaces.MEDIA_HIERARCHY_FOLDER_PREFIX.getValue())) {
				String folderKey = getMediaFolderKey(rowKey);
				int hirkeyi = 0;
				try {
					hirkeyi = Integer.parseInt(folderKey);
				} catch (NumberFormatException e) {
					Logger.APPLICATION.error(e);
					return null;
				}

				if (hirkeyi == 0) {
					return this.mediaHierarchyNode;
				}

				MediaHierarchyLoader loader = new MediaHierarchyLoader(sqlAccess, this.locale);
				// The folder's parent key is a string and is parsed to build the parent node id.
				MediaHierarchyFolderTO folder = loader.getMediaHierarchyFolder(new HirKeyObj(hirkeyi, 0));

				created = convertMediaHierarchyFolder(folder, rowKey, MAMNavigationNamespaces.getMediaHierarchyNodeId(Integer.parseInt(folder.getParentKey())));
			} else if (rowKey != null && created == null && this.rootNodes == null) {
				preloadRowDatas(getInitialSorting());

				return this.loadedMap.get(rowKey);
			}

			// Nodes built by the converters are put into the cache again under the same id.
			if (created != null) {
				rememberNode(created);
			}

			return created;
		} catch (ComoException e) {
			// Failures here surface as a plain RuntimeException, unlike the ComoRuntimeException
			// used in preloadChildren.
			throw new RuntimeException(e);
		}
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// The default sort is created once, on Name with flag true, and the same object is
		// returned afterwards.
		if (this.sortKey == null) {
			this.sortKey = new IDataLoader.SortKey(AssetNavigationTreeDataLoader.DEFAULT_SORT_COLUMN, true);
		}
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		// Passing null makes the next getInitialSorting call recreate the default.
		this.sortKey = sortKey;
	}

	// *** HELPER ***

	private TreeNode createTreeNode(String parentKey, String rowKey, BlockTextId textId, boolean mayHaveChildren) {
		TreeNode retval = new TreeNode(rowKey, parentKey, ResourceMgr.getInstance(this.locale).getText(textId));
		retval.setMayHaveChildren(mayHaveChildren);
		rememberNode(retval);
		return retval;
	}

	/**
	 * Whether the node can expand comes from the transfer object's flag; every media folder opens
	 * the media-hierarchy view.
	 */
	private TreeNode convertMediaHierarchyFolder(MediaHierarchyFolderTO folderTO, String folderKey, String parentKey) {
		TreeNode retval = new TreeNode(folderKey, parentKey, folderTO.getName());
		retval.setMayHaveChildren(folderTO.isHasChildren());
		retval.setViewId(MAMViewNamespaces.VIEW_ID_MEDIA_HIERARCHY.getValue());
		rememberNode(retval);
		return retval;
	}

	/**
	 * Job search folders are always leaves and open the jobs search-folder view.
	 */
	private TreeNode convertJobSearchFolder(SearchfolderTO searchFolderTO, String folderKey, String parentKey) {
		TreeNode retval = new TreeNode(folderKey, parentKey, searchFolderTO.name);
		retval.setMayHaveChildren(false);
		retval.setViewId(MAMViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue());
		rememberNode(retval);
		return retval;
	}

	/**
	 * Search folders are always leaves and open the search-folder view.
	 */
	private TreeNode convertSF(SearchfolderTO searchFolderTO, String folderKey, String parentKey) {
		TreeNode retval = new TreeNode(folderKey, parentKey, searchFolderTO.name);
		retval.setMayHaveChildren(false);
		retval.setViewId(MAMViewNamespaces.VIEW_ID_SEARCH_FOLDER.getValue());
		rememberNode(retval);
		return retval;
	}

	/**
	 * A node with an id already cached replaces the earlier one, so the last one stored wins.
	 */
	void rememberNode(TreeNode node) {
		this.loadedMap.put(node.getId(), node);
	}

	/**
	 * Null or empty keys give an empty string. Otherwise it drops the prefix length plus one
	 * character without checking the prefix, so a key shorter than that makes substring throw.
	 */
	public static String getMediaFolderKey(String key) {
		if (key == null || key.length() <= 0) {
			return "";
		}
		return key.substring(MAMNavigationNamespaces.MEDIA_HIERARCHY_FOLDER_PREFIX.getValue().length() + 1);
	}

	/**
	 * Returns the numeric suffix, or 0 when it is blank or contains a non-digit; e.g. suffix "12"
	 * gives 12 and "1a" gives 0.
	 */
	public static int convertToMediaFolderKey(String key) {
		String mediaFolderKey = getMediaFolderKey(key);

		if (!StringUtils.isBlank(mediaFolderKey) && mediaFolderKey.matches("[0-9]+")) {
			return Integer.parseInt(mediaFolderKey);
		}
		return 0;
	}

	/**
	 * True only for the exact media-hierarchy root id, not for its folder keys.
	 */
	public static boolean isMediaHierarchyRootNode(String key) {
		return MAMNavigationNamespaces.NODE_HIERARCHY.getValue().equals(key);
	}

	/**
	 * Same slicing as getMediaFolderKey but by the job prefix length, so it only gives a real key
	 * for job folder ids.
	 */
	public static String getJobSearchFolderKey(String key) {
		if (key == null || key.length() <= 0) {
			return "";
		}
		return key.substring(MAMNavigationNamespaces.NODE_JOBS_SEARCH_FOLDER_PREFIX.getValue().length() + 1);
	}

	/**
	 * Same slicing as getMediaFolderKey, by the search-folder prefix length.
	 */
	public static String getSearchFolderKey(String key) {
		if (key == null || key.length() <= 0) {
			return "";
		}
		return key.substring(MAMNavigationNamespaces.SEARCH_FOLDER_PREFIX.getValue().length() + 1);
	}

	/**
	 * Empty or non-digit suffixes give 0. A blank suffix also gives 0, because it fails the digit
	 * pattern.
	 */
	public static int convertToSearchFolderKey(String key) {
		String searchFolderKey = getSearchFolderKey(key);

		if (!StringUtils.isEmpty(searchFolderKey) && searchFolderKey.matches("[0-9]+")) {
			return Integer.parseInt(searchFolderKey);
		}
		return 0;
	}

	/**
	 * True only for the exact search-folder root id.
	 */
	public static boolean isSearchFolderRootNode(String key) {
		return MAMNavigationNamespaces.NODE_SEARCH_FOLDER.getValue().equals(key);
	}
}
