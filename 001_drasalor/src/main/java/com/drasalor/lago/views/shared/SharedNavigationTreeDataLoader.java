/*
 * Supplies the rows of a lazily expanded navigation tree whose nodes are TreeNode objects keyed by
 * string id. preloadRowDatas builds the top-level nodes once. The PIM view gets extra search
 * sections, variant groups and stores, and views other than PIM and History get a jobs folder.
 * preloadChildren later builds search-folder levels on demand and answers child lists from a cache
 * or by scanning the node cache. Every created node passes through rememberNode into loadedMap,
 * child id lists are cached per parent in loadedChildrenKeysMap, and all methods read and write
 * these two maps; setInvalidRowDatas drops an invalidated node with its cached descendants,
 * rebuilds the affected campaign, variant-group or jobs branches and asks the view's navigation
 * helper to redraw.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderTreeBuilder;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.NavigationHelperContext;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.pim.ProjectNavigationTreeDataLoader;
import com.drasalor.lago.views.shared.projects.ProjectsViewModelDataProviderLFC;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.SearchfolderNode;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.BasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.model.season.Season;
import com.drasalor.webservices.common.model.season.Seasons;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

public class SharedNavigationTreeDataLoader extends BasicDataLoader<TreeNode> {
	/**
	 * Used both as the only column of the structured data and as the default initial sort column.
	 */
	public static final String DEFAULT_SORT_COLUMN = "Name";

	/**
	 * Read on each build rather than at construction, so campaign, variant-group and search-folder
	 * queries use the project type current at that moment.
	 */
	private final Supplier<Integer> projectTypeGetter;
	protected final Locale locale;
	protected final RightsChecker rightsChecker;
	protected final String username;
	/**
	 * Node cache keyed by node id; iteration order is the order in which ids were last remembered,
	 * and preloadChildren lists children in that order.
	 */
	protected final Map<String, TreeNode> loadedMap = new LinkedHashMap<>();
	/**
	 * Cached child id lists per parent id, filled by preloadChildren and cleared wholesale
	 * whenever a search-folder, campaign or variant-group branch is invalidated.
	 */
	protected final ListMap<String, String> loadedChildrenKeysMap = new ListMap<>();
	private final CMDataSourceAwareCursorFactory cursorFactory;
	/**
	 * Ids of the top-level nodes in display order; null or empty means preloadRowDatas still has
	 * to build them.
	 */
	private List<String> rootNodes;
	/**
	 * The jobs root found by loadJobsSearchFolders, returned by getDataForKey for the job folder
	 * key that parses to 0; stays null when no such node was found.
	 */
	private TreeNode jobSearchFolderNode;
	private ExtendableSession extendableSession;
	private IMasterAccessor masterAccessor;
	private SearchFoldersDataProvider searchFoldersDataProvider;
	private IDataLoader.SortKey sortKey;
	private LAGOViewsEnum viewsEnum;

	public SharedNavigationTreeDataLoader(CMDataSourceAwareCursorFactory cursorFactory,
			ExtendableSession extendableSession, IMasterAccessor masterAccessor, Supplier<Integer> projectTypeGetter,
			LAGOViewsEnum viewsEnum) {
		// Locale, user name and rights checker are taken from the accessor once; the single
		// SearchFoldersDataProvider built below is reused for every jobs reload.
		this.cursorFactory = cursorFactory;
		this.locale = masterAccessor.getLocale();
		this.username = masterAccessor.getUserName();
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.extendableSession = extendableSession;
		this.masterAccessor = masterAccessor;
		this.projectTypeGetter = projectTypeGetter;
		this.viewsEnum = viewsEnum;
		searchFoldersDataProvider = new SearchFoldersDataProvider(this.extendableSession, this.masterAccessor,
				this.cursorFactory);

	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		// A single string column, Name, labelled through the common name resource.
		StructuredDataInfo retval = new StructuredDataInfo(locale, Collections.emptyList(), true);
		retval.addColumn(DEFAULT_SORT_COLUMN, FieldTypeEnum.STRING, CommonStringsResId.CommonStrings_name);
		return retval;
	}

	@Override
	public IBasicDataLoader.IRowAccessor<TreeNode> getRowAccessor() {
		// A fresh accessor per call, bound to this loader's locale.
		return new TreeNodeRowAccessor<TreeNode>(locale);
	}

	@Override
	public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
		// Roots are built once and rebuilt only after setInvalidRowDatas has emptied the list. In
		// PIM the order is all projects, search, article search, element search, campaigns, last
		// opened, variant groups, stores; in other views except History it is all projects,
		// search, campaigns, last opened, jobs.
		if (rootNodes == null || rootNodes.isEmpty()) {
			rootNodes = new ArrayList<>();

			// createTreeNode already remembers the node; remembering it again after setting icon
			// and view id moves its id to the end of loadedMap's order.
			TreeNode allProjectsNode = createTreeNode(StringUtils.EMPTY, ENodes.ROOT_ALL_PROJECTS.name(),
					ENodes.ROOT_ALL_PROJECTS.getLabel(), true);
			allProjectsNode.setIcon(ENodes.ROOT_ALL_PROJECTS.getIcon());
			allProjectsNode.setViewId(SharedViewNamespaces.VIEW_ID_PROJECTS.getValue());
			rememberNode(allProjectsNode);
			rootNodes.add(allProjectsNode.getId());

			// Search sections are flagged as having children up front; their folders are built
			// only on the first preloadChildren call for the section id.
			SearchfolderNode rootSearchFolder = SearchFolderTreeBuilder.createSearchFolderNode(
					ENodes.SEARCH_SECTION.name(), null, SearchPanelResId.Search, locale);
			rootSearchFolder.setMayHaveChildren(true);
			rootSearchFolder.setHasChildren(true);
			rootSearchFolder.setIcon(ModuleViewIcon.SEARCH);
			rootSearchFolder.setViewId(SharedViewNamespaces.VIEW_ID_PROJECTS.getValue());
			rememberNode(rootSearchFolder);
			rootNodes.add(rootSearchFolder.getId());

			if (LAGOViewsEnum.PIM.equals(viewsEnum)) {
				SearchfolderNode rootArticleSearchFolder = SearchFolderTreeBuilder.createSearchFolderNode(
						ENodes.ROOT_FIND_ARTICLE_SECTION.name(), null, SearchPanelResId.GroupTitle_Article_Search,
						locale);
				rootArticleSearchFolder.setMayHaveChildren(true);
				rootArticleSearchFolder.setHasChildren(true);
				rootArticleSearchFolder.setIcon(ModuleViewIcon.SEARCH);
				rootArticleSearchFolder.setViewId(SharedViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue());
				rememberNode(rootArticleSearchFolder);
				rootNodes.add(rootArticleSearchFolder.getId());
				SearchfolderNode rootElementSearchFolder = SearchFolderTreeBuilder.createSearchFolderNode(
						ENodes.ROOT_FIND_ELEMENT_SECTION.name(), null, AssemblyBridgeResId.GroupTitle_Element_Search,
						locale);
				rootElementSearchFolder.setMayHaveChildren(true);
				rootElementSearchFolder.setHasChildren(true);
				rootElementSearchFolder.setIcon(ModuleViewIcon.SEARCH);
				rootElementSearchFolder.setViewId(SharedViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue());
				rememberNode(rootElementSearchFolder);
				rootNodes.add(rootElementSearchFolder.getId());
			}

			// Only the id is added here; createCampaignsTreeNodes creates and remembers the
			// campaign root and its season children.
			rootNodes.add(ENodes.ROOT_CAMPAIGNS.name());
			createCampaignsTreeNodes();

			TreeNode lastOpendNode = createTreeNode(StringUtils.EMPTY, ENodes.ROOT_LAST_OPENED.name(),
					ENodes.ROOT_LAST_OPENED.getLabel(), true);
			lastOpendNode.setIcon(ENodes.ROOT_LAST_OPENED.getIcon());
			lastOpendNode.setViewId(SharedViewNamespaces.VIEW_ID_PROJECTS.getValue());
			rememberNode(lastOpendNode);
			rootNodes.add(lastOpendNode.getId());

			// Appends the jobs root at this point, so it follows last opened; does nothing for PIM
			// and History.
			loadJobsSearchFolders();

			// PIM only: variant groups get their full subtree now, stores only their root node.
			if (LAGOViewsEnum.PIM.equals(viewsEnum)) {
				rootNodes.add(ENodes.ROOT_PROJECT_VARIANT_GROUPS.name());
				createVariantTreeNodes();

				rootNodes.add(ENodes.ROOT_STORES.name());
				createStoreTreeNodes();
			}
		}
		return rootNodes;

	}

	protected void loadJobsSearchFolders() {
		// The provider node whose id contains ROOT_TASKS becomes the jobs root under the NODE_JOBS
		// id; any earlier NODE_JOBS entry is removed from rootNodes first, so a reload does not
		// list the root twice.
		if (!LAGOViewsEnum.PIM.equals(viewsEnum) && !LAGOViewsEnum.History.equals(viewsEnum)) {
			List<TreeNode> jobNodes = SearchFoldersDataProvider.initializeTree(searchFoldersDataProvider, null);
			jobSearchFolderNode = jobNodes.stream().filter(j -> j.getId().contains(ENodes.ROOT_TASKS.name()))
					.findFirst().orElseGet(() -> null);
			if (jobSearchFolderNode != null) {
				jobNodes.remove(jobSearchFolderNode);
				rootNodes.remove(SharedNavigationNamespaces.NODE_JOBS.getValue());
				jobSearchFolderNode.setId(SharedNavigationNamespaces.NODE_JOBS.getValue());
				jobSearchFolderNode.setIcon(ModuleViewIcon.TASKS);
				jobSearchFolderNode.setMayHaveChildren(true);
				jobSearchFolderNode.setHasChildren(rootNodes.size() > 1);
				rootNodes.add(jobSearchFolderNode.getId());
				// Cached nodes from the previous jobs load are found by their view id and evicted
				// before the new ones are remembered, so folders gone since the last load
				// disappear from the cache.
				List<String> toRemove = loadedMap.entrySet().stream().filter(
						item -> MAMViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue()
								.equals(item.getValue().getViewId()))
						.map(item -> item.getValue().getId()).toList();
				toRemove.forEach(loadedMap::remove);
				// All remaining provider nodes hang directly under the renamed jobs root, whatever
				// parent the provider gave them.
				jobNodes.forEach(node -> {
					node.setParentId(SharedNavigationNamespaces.NODE_JOBS.getValue());
					node.setViewId(MAMViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue());
					rememberNode(node);
				});
				rememberNode(jobSearchFolderNode);
			} else {
				// Without a root node nothing is added to the tree and the error is only logged.
				Logger.APPLICATION.error("Cannot find ROOT job node.");
			}
		}
	}

	/**
	 * Builds the folders of each destination, rewrites their ids and parent ids into namespaced
	 * forms, and remembers them; the returned list holds the same nodes.
	 */
	protected List<TreeNode> createSearchFolderTreeNodes(List<HirDestinationTypeEnum> hirDestinations) {
		// The raw ids "-1" and "-2" have to be matched explicitly, because StringUtils.isNumeric
		// rejects a leading minus sign; subNodeId ends up "-2" only for DEST_PRODUCTFOLDER and
		// "-1" for the article and catalog destinations.
		final String othersId = Integer.toString(-1);
		final String currSearchId = Integer.toString(-1);
		final String currEleSearchId = Integer.toString(-2);

		ArrayList<TreeNode> treeNodes = new ArrayList<>();

		// A new builder per call, so the project type is read again each time.
		SearchFolderTreeBuilder builder = new SearchFolderTreeBuilder(extendableSession, this.projectTypeGetter.get(),
				locale, cursorFactory, masterAccessor, null);

		for (HirDestinationTypeEnum hirDestination : hirDestinations) {
			final String subNodeId = getSubNodeId(hirDestination,
					(hirDestination == HirDestinationTypeEnum.DEST_PRODUCTFOLDER ? currEleSearchId : currSearchId),
					othersId);
			List<TreeNode> loadedNodes = builder.build(HirMasterTypeEnum.MASTER_CATTYPE, hirDestination, true);
			for (TreeNode node : loadedNodes) {
				// The numeric id, or 0 for names such as the section ids; e.g. "42" gives 42,
				// while "-2" gives -2 only under DEST_PRODUCTFOLDER.
				int key = parseNodeKey(node.getId(), subNodeId);
				node = updateNodeBasedOnDestination(node, loadedNodes, hirDestination, key, othersId);
				// Parents that are numeric or equal to subNodeId are mapped through
				// getSearchFolderNodeId, e.g. "7" becomes getSearchFolderNodeId(7); a ROOT_SEARCH
				// parent is kept as is.
				if (shouldUpdateParentId(node, subNodeId)) {
					node.setParentId(SharedNavigationNamespaces
							.getSearchFolderNodeId(Integer.parseInt(node.getParentId())));
				}
				// Any other destination keeps the view id the builder gave the node.
				if (hirDestination == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER) {
					node.setViewId(SharedViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue());
				} else if (hirDestination == HirDestinationTypeEnum.DEST_PRODUCTFOLDER) {
					node.setViewId(SharedViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue());
				} else if (hirDestination == HirDestinationTypeEnum.DEST_CATALOGFOLDER) {
					node.setViewId(SharedViewNamespaces.VIEW_ID_PROJECTS.getValue());
				}
				treeNodes.add(node);
				rememberNode(node);
			}
		}
		return treeNodes;
	}

	/**
	 * With the caller's arguments this yields "-2" for DEST_PRODUCTFOLDER and "-1" for every other
	 * destination.
	 */
	private String getSubNodeId(HirDestinationTypeEnum hirDestination, String currSearchId, String othersId) {
		return (hirDestination == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER
				|| hirDestination == HirDestinationTypeEnum.DEST_PRODUCTFOLDER) ? currSearchId : othersId;
	}

	private TreeNode updateNodeBasedOnDestination(TreeNode node, List<TreeNode> loadedNodes,
			HirDestinationTypeEnum hirDestination, int key, String othersId) {
		// In each branch the destination's own section node keeps its id and is only marked by
		// createNode; other nodes get a namespaced id from their key.
		if (hirDestination == HirDestinationTypeEnum.DEST_CATALOGFOLDER) {
			return handleCatalogFolderNode(node, loadedNodes, othersId);
		} else if (hirDestination == HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER) {
			return handlePimFindArticleFolderNode(node, loadedNodes, key);
		} else if (hirDestination == HirDestinationTypeEnum.DEST_PRODUCTFOLDER) {
			return handlePimFindElementFolderNode(node, loadedNodes, Integer.toString(key));
		}
		return node;
	}

	private TreeNode handleCatalogFolderNode(TreeNode node, List<TreeNode> loadedNodes, String othersId) {
		if (isSearchSectionNode(node)) {
			return createNode(node, loadedNodes);
		}
		// Catalog ids are parsed again against othersId "-1", so "-1" maps to
		// getSearchFolderNodeId(-1) and non-numeric ids to getSearchFolderNodeId(0).
		node.setId(SharedNavigationNamespaces.getSearchFolderNodeId(parseNodeKey(node.getId(), othersId)));
		return node;
	}

	private TreeNode handlePimFindArticleFolderNode(TreeNode node, List<TreeNode> loadedNodes, int key) {
		if (isArticleSearchSectionNode(node)) {
			return createNode(node, loadedNodes);
		}
		// Article and element folders may have children, loaded later through
		// getSearchFolderChildNodes.
		node.setId(SharedNavigationNamespaces.getPimFindArticleNodeId(key));
		node.setMayHaveChildren(true);
		return node;
	}

	private TreeNode handlePimFindElementFolderNode(TreeNode node, List<TreeNode> loadedNodes, String othersId) {
		if (isElementSearchSectionNode(node)) {
			return createNode(node, loadedNodes);
		}
		// othersId here is the caller's key as text, so parsing the id again gives the same key,
		// e.g. id "-2" with key text "-2" gives -2.
		node.setId(SharedNavigationNamespaces.getPimFindElementNodeId(parseNodeKey(node.getId(), othersId)));
		node.setMayHaveChildren(true);
		return node;
	}

	private int parseNodeKey(String nodeId, String othersId) {
		// E.g. ("15","-1") gives 15, ("-1","-1") gives -1, ("-1","-2") gives 0 and
		// ("SEARCH_SECTION","-1") gives 0; a digit string beyond the int range makes
		// Integer.parseInt throw.
		return (StringUtils.isNumeric(nodeId) || othersId.equals(nodeId)) ? Integer.parseInt(nodeId) : 0;
	}

	/**
	 * Case-sensitive, null-safe comparison, so a node with a null id never matches.
	 */
	private boolean isSearchSectionNode(TreeNode node) {
		return Strings.CS.equals(node.getId(), ENodes.SEARCH_SECTION.name());
	}

	private boolean isArticleSearchSectionNode(TreeNode node) {
		return Strings.CS.equals(node.getId(), ENodes.ROOT_FIND_ARTICLE_SECTION.name());
	}

	private boolean isElementSearchSectionNode(TreeNode node) {
		return Strings.CS.equals(node.getId(), ENodes.ROOT_FIND_ELEMENT_SECTION.name());
	}

	private boolean shouldUpdateParentId(TreeNode node, String othersId) {
		// A null parent id gives false, since it is neither numeric nor equal to othersId.
		return !Strings.CS.equals(node.getParentId(), ENodes.ROOT_SEARCH.name())
				&& (StringUtils.isNumeric(node.getParentId()) || othersId.equals(node.getParentId()));
	}

	/**
	 * Both child flags are true only when the builder returned more than one node, i.e. at least
	 * one folder besides the section node itself.
	 */
	private TreeNode createNode(TreeNode node, List<TreeNode> loadedNodes) {
		node.setIcon(ModuleViewIcon.SEARCH);
		node.setMayHaveChildren(loadedNodes.size() > 1);
		node.setHasChildren(loadedNodes.size() > 1);
		return node;
	}

	/**
	 * Loads the seasons of the current project type and turns each into a child of the campaign
	 * root with the id getCampaignNodeId(season key); when no seasons object comes back the list
	 * is empty.
	 */
	protected List<TreeNode> createCampaignTreeNodes() {
		ArrayList<TreeNode> treeNodes = new ArrayList<>();
		ProjectsViewModelDataProviderLFC dp = new ProjectsViewModelDataProviderLFC(cursorFactory, this.masterAccessor,
				this.extendableSession);
		Seasons seasons = dp.loadSeasons(new KtyKeyObj(this.projectTypeGetter.get()));
		if (seasons != null) {
			HashSet<String> campaignIds = new HashSet<>();
			for (Season season : seasons.getSeasons()) {
				String nodeId = Integer.toString(season.getKey());
				campaignIds.add(nodeId);
				TreeNode node = new TreeNode(SharedNavigationNamespaces.getCampaignNodeId(season.getKey()),
						ENodes.ROOT_CAMPAIGNS.name(), season.getName());
				node.setViewId(SharedViewNamespaces.VIEW_ID_PROJECTS.getValue());
				treeNodes.add(node);
				rememberNode(node);
			}
		}
		return treeNodes;
	}

	@Override
	public List<String> preloadChildren(String rowKey) {
		// The three section ids trigger a one-time build of their folders while no child keys are
		// cached; namespaced folder ids trigger loading of their first-level children.
		if (ENodes.SEARCH_SECTION.name().equals(rowKey) && loadedChildrenKeysMap.get(rowKey).isEmpty()) {
			createSearchFolderTreeNodes(List.of(HirDestinationTypeEnum.DEST_CATALOGFOLDER));
		} else if (ENodes.ROOT_FIND_ARTICLE_SECTION.name().equals(rowKey)
				&& loadedChildrenKeysMap.get(rowKey).isEmpty()) {
			createSearchFolderTreeNodes(List.of(HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER));
		} else if (ENodes.ROOT_FIND_ELEMENT_SECTION.name().equals(rowKey)
				&& loadedChildrenKeysMap.get(rowKey).isEmpty()) {
			createSearchFolderTreeNodes(List.of(HirDestinationTypeEnum.DEST_PRODUCTFOLDER));
		} else if (SharedNavigationNamespaces.isSearchFolderNodeId(rowKey)
				|| SharedNavigationNamespaces.isFindArticleFolderNodeId(rowKey)
				|| SharedNavigationNamespaces.isFindElementFolderNodeId(rowKey)) {
			getSearchFolderChildNodes(rowKey);
		}
		ArrayList<String> children = new ArrayList<>();
		// An existing cache entry is returned as is, without scanning.
		if (loadedChildrenKeysMap.containsKey(rowKey)) {
			return loadedChildrenKeysMap.get(rowKey);
		}
		// Scans in loadedMap order and matches parent ids case-sensitively; the result, possibly
		// empty, is cached under rowKey until a cache clear.
		for (TreeNode node : loadedMap.values()) {
			if (Strings.CS.equals(node.getParentId(), rowKey)) {
				children.add(node.getId());
			}
		}
		loadedChildrenKeysMap.addAll(rowKey, children);
		return children;

	}

	/**
	 * Loads first-level children only when no child keys are cached and the parent is a cached
	 * SearchfolderNode; the children land in loadedMap, where preloadChildren's scan finds them.
	 */
	private List<TreeNode> getSearchFolderChildNodes(String rowKey) {
		List<String> sfChildrenRowKeys = loadedChildrenKeysMap.get(rowKey);
		if (sfChildrenRowKeys.isEmpty()) {
			TreeNode parentNode = getTreeNode(rowKey);
			SearchFolderTreeBuilder builder = new SearchFolderTreeBuilder(extendableSession,
					this.projectTypeGetter.get(), locale, cursorFactory, masterAccessor, null);
			if (parentNode instanceof SearchfolderNode parentSF) {
				List<TreeNode> children = builder.getChildrenForFirstLevel(parentSF);
				children.forEach(child -> processSearchFolderChildNode(parentSF, child));
				sfChildrenRowKeys = loadedChildrenKeysMap.get(rowKey);
			}
		}
		// An id no longer in loadedMap maps to a null element.
		return sfChildrenRowKeys.stream().map(loadedMap::get).toList();
	}

	private void processSearchFolderChildNode(TreeNode parentNode, TreeNode node) {
		// Ids accepted by isIdNumericOrMinusone are rewritten to namespaced search folder ids and
		// shown in the projects view, and their numeric or "-1" parents are mapped the same way;
		// other children keep their ids.
		if (ProjectNavigationTreeDataLoader.isIdNumericOrMinusone(node.getId())) {
			node.setId(SharedNavigationNamespaces.getSearchFolderNodeId(SearchFolderTreeBuilder.getNodeId(node, false)));
			node.setViewId(SharedViewNamespaces.VIEW_ID_PROJECTS.getValue());
			if (shouldUpdateParentId(node, Integer.toString(-1))) {
				node.setParentId(SharedNavigationNamespaces
						.getSearchFolderNodeId(Integer.parseInt(node.getParentId())));
			}
		}
		rememberNode(node);
	}

	/**
	 * Cache lookup only; ids not yet built give null and nothing is loaded.
	 */
	public TreeNode getTreeNode(String nodeId) {
		return loadedMap.get(nodeId);
	}

	/**
	 * Walks the cached child lists depth first, each child followed by its own descendants; a null
	 * or empty list ends that branch.
	 */
	private List<String> getAllChildren(List<String> rowKeys) {
		List<String> result = new ArrayList<>();
		for (String rowKey : rowKeys) {
			List<String> children = loadedChildrenKeysMap.add(rowKey);
			if (children != null && !children.isEmpty()) {
				result.addAll(children);
				result.addAll(getAllChildren(children));
			}
		}
		return result;
	}


	@Override
	public void setInvalidRowDatas(List<String> rowKeys) {
		boolean reloadSearchfolders = false;
		boolean reloadCampaigns = false;
		boolean reloadVariantGroup = false;
		boolean reloadJobsSearchFolders = false;
		for (String rowKey : rowKeys) {

			// Fetched before removal because its view id decides whether the jobs folders must be
			// reloaded.
			TreeNode node = loadedMap.get(rowKey);
			List<String> children = getAllChildren(List.of(rowKey));
			children.forEach(loadedMap::remove);
			children.forEach(loadedChildrenKeysMap::remove);
			loadedMap.remove(rowKey);
			loadedChildrenKeysMap.remove(rowKey);

			reloadSearchfolders |= SharedNavigationNamespaces.isSearchFolderNodeId(rowKey)
					|| SharedNavigationNamespaces.isSearchFolderRootNode(rowKey)
					|| SharedNavigationNamespaces.isFindArticleFolderNodeId(rowKey)
					|| SharedNavigationNamespaces.isFindElementFolderNodeId(rowKey);
			reloadCampaigns |= SharedNavigationNamespaces.isCampaigNodeId(rowKey)
					|| SharedNavigationNamespaces.isCampaignRootNode(rowKey);
			reloadVariantGroup |= SharedNavigationNamespaces.isVariantGroupNode(rowKey)
					|| SharedNavigationNamespaces.isVariantGroupRootNode(rowKey);
			reloadJobsSearchFolders |= node != null
					&& MAMViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue().equals(node.getViewId());
			// Invalidating any root id empties rootNodes, so the next preloadRowDatas rebuilds
			// every root.
			if (rootNodes.contains(rowKey)) {
				rootNodes.clear();
			}
		}
		// Every flagged reload runs, in this order. Search folders only clear the
		// child cache, so they are rebuilt lazily by the next preloadChildren call.
		if (reloadSearchfolders) {
			// Dropping every cached child list makes preloadChildren rescan loadedMap for every
			// parent, not only the invalidated one.
			loadedChildrenKeysMap.clear();
		}
		if (reloadCampaigns) {
			loadedChildrenKeysMap.clear();
			createCampaignsTreeNodes();
		}
		if (reloadVariantGroup) {
			loadedChildrenKeysMap.clear();
			// Only variant group nodes and their root are dropped and rebuilt.
			createVariantTreeNodes();
		}
		if (reloadJobsSearchFolders) {
			// Evicts and re-remembers the job folder nodes and appends the jobs root id to
			// rootNodes again.
			loadJobsSearchFolders();
		}
		// Only the first key decides what is redrawn.
		handleRefresh(rowKeys);
	}

	private void handleRefresh(List<String> rowKeys) {
		// If the first key exists again after the rebuilds, the tree is reloaded from it; a
		// vanished element search folder key instead reloads the selection and the tree at the
		// element search prefix plus "_-2". With no helper for this view nothing is redrawn.
		if (!rowKeys.isEmpty() && loadedMap.containsKey(rowKeys.get(0))) {
			AbstractNavigationHelper navigationHelper = NavigationHelperContext.getInstance(viewsEnum);
			if (navigationHelper != null) {
				navigationHelper.reloadTree(rowKeys.get(0), false);
			}
		} else if (!rowKeys.isEmpty() && rowKeys.get(0).startsWith("NODE_ELEMENT_SEARCH_FOLDERS")) {
			AbstractNavigationHelper navigationHelper = NavigationHelperContext.getInstance(viewsEnum);
			if (navigationHelper != null) {
				navigationHelper.reloadSelection();
				navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_ELEMENT_SEARCH_FOLDER_PREFIX.getValue() + "_-2",
						true);
			}
		}
	}

	@Override
	public List<TreeNode> loadCompleteRowDatas(List<String> rowKeys) {
		// Keys that yield no node are left out, so the result can be shorter than rowKeys.
		ArrayList<TreeNode> retval = new ArrayList<>();
		for (String rowKey : rowKeys) {
			TreeNode node = loadedMap.get(rowKey);
			if (node != null) {
				retval.add(node);
				continue;
			}
			node = getDataForKey(rowKey);
			if (node != null)
				retval.add(node);
		}
		return retval;
	}

	/**
	 * Job search folder keys are built from the database row for the folder's number; other keys
	 * come from the cache, or from a first build of the roots if they were never built, and
	 * anything else gives null. The cursor is closed on every return path by try-with-resources.
	 */
	protected TreeNode getDataForKey(String rowKey) {
		TreeNode created = null;
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

			if (rowKey != null
					&& rowKey.startsWith(SharedNavigationNamespaces.NODE_JOBS_SEARCH_FOLDER_PREFIX.getValue())) {
				// A non-numeric folder key is logged and yields null; key 0 returns the jobs root.
				String folderKey = SharedNavigationNamespaces.getJobSearchFolderKey(rowKey);
				int hirkeyi = 0;
				try {
					hirkeyi = Integer.parseInt(folderKey);
				} catch (NumberFormatException e) {
					Logger.APPLICATION.error(e);
					return null;
				}
				if (hirkeyi == 0)
					return jobSearchFolderNode;

				DataSetLoader loader = new DataSetLoader(sqlAccess);
				// Name comes from getHirbezc and parent from getHirhirkeyi; when no row is found
				// the name is left unset and the node hangs under job folder id 0.
				HirData hirData = (HirData) loader.load(new HirKeyObj(hirkeyi, 0));
				SearchfolderTO searchFolder = new SearchfolderTO();
				searchFolder.key = hirkeyi;
				if (hirData != null) {
					searchFolder.name = hirData.getHirbezc();
				}
				created = convertJobSearchFolder(searchFolder, rowKey, SharedNavigationNamespaces
						.getJobSearchFolderNodeId(hirData == null ? 0 : hirData.getHirhirkeyi()));
			} else if (rowKey != null && loadedMap.containsKey(rowKey)) {
				return loadedMap.get(rowKey);
			} else if (rowKey != null && rootNodes == null) {
				// Taken only while rootNodes is null; an empty list does not lead here.
				preloadRowDatas(getInitialSorting());
				return loadedMap.get(rowKey);
			}

			if (created != null) {
				rememberNode(created);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}

		return created;
	}

	@Override
	public IDataLoader.SortKey getInitialSorting() {
		// Created on first request from DEFAULT_SORT_COLUMN with the flag true; setInitialSorting
		// replaces it.
		if (sortKey == null) {
			sortKey = new IDataLoader.SortKey(DEFAULT_SORT_COLUMN, true);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

	private TreeNode createTreeNode(String parentKey, String rowKey, BlockTextId textId, boolean mayHaveChildren) {
		// The label is resolved for this loader's locale, and the node is remembered before
		// callers set icon or view id.
		TreeNode retval = new TreeNode(rowKey, parentKey, ResourceMgr.getInstance(locale).getText(textId));
		retval.setMayHaveChildren(mayHaveChildren);
		rememberNode(retval);
		return retval;
	}

	private TreeNode convertJobSearchFolder(SearchfolderTO searchFolderTO, String folderKey, String parentKey) {
		// Job search folders are leaves shown in the jobs search folder view.
		TreeNode retval = new TreeNode(folderKey, parentKey, searchFolderTO.name);
		retval.setMayHaveChildren(false);
		retval.setViewId(SharedViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue());
		rememberNode(retval);
		return retval;
	}

	/**
	 * LinkedHashMap keeps a key's old position when it is put again, so removing first moves a
	 * re-remembered id to the end; a node with an existing id replaces the cached one.
	 */
	void rememberNode(TreeNode node) {
		loadedMap.remove(node.getId());
		loadedMap.put(node.getId(), node);
	}

	private void createCampaignsTreeNodes() {
		// Cached campaign-prefixed entries are dropped first, so seasons gone since the last build
		// vanish; hasChildren is true only when at least one season was found.
		loadedMap.entrySet()
				.removeIf(entry -> entry.getKey().startsWith(SharedNavigationNamespaces.CAMPAIGN_PREFIX.getValue()));
		TreeNode campaignsProjectsNode = createRootCampaignNodeAndRemember();
		List<TreeNode> campaignChildrenNodes = createCampaignTreeNodes();
		campaignsProjectsNode.setHasChildren(!campaignChildrenNodes.isEmpty());
	}

	private void createVariantTreeNodes() {
		// Same pattern for variant groups: prefixed entries are dropped, then root and children
		// are rebuilt.
		loadedMap.entrySet().removeIf(
				entry -> entry.getKey().startsWith(SharedNavigationNamespaces.VARIANT_GROUP_PREFIX.getValue()));
		TreeNode variantGroupProjectsNode = createRootVariantGroupNodeAndRemember();
		List<TreeNode> variantGroupChildrenNodes = createVariantGroupsTreeNodes();
		variantGroupProjectsNode.setHasChildren(!variantGroupChildrenNodes.isEmpty());
	}

	/**
	 * Builds nodes from the variant selection tree with the all-catalog-variant-type and
	 * all-advertising-circle nodes turned off; items with an empty parent key or an empty first
	 * column are skipped.
	 */
	private List<TreeNode> createVariantGroupsTreeNodes() {
		List<TreeNode> treeNodes = new ArrayList<>();
		VariantSelectionTreeBuilder builder = new VariantSelectionTreeBuilder(null, cursorFactory, masterAccessor);
		builder.setBuildAllCatalogVariantTypeNodes(false);
		builder.setBuildAllAdvertisingCircleNodes(false);
		List<StructuredDataTO> treeItems = builder
				.buildVariantTypeSelectionTreeData(new KtyKeyObj(this.projectTypeGetter.get()));
		for (StructuredDataTO structuredDataTO : treeItems) {
			String name = StringUtils.EMPTY;
			if (!StringTools.isEmpty(structuredDataTO.getParentKey())) {
				name = structuredDataTO.getColumnData()[0];
			}
			if (!StringTools.isEmpty(name)) {
				String parentId = ENodes.ROOT_PROJECT_VARIANT_GROUPS.name();
				// Linear scan per item. A parent key of "VARIANTGROUPS" or one matching no item
				// puts the node under ROOT_PROJECT_VARIANT_GROUPS; otherwise parent key "A" gives
				// getVariantGroupNodeId("A").
				Optional<StructuredDataTO> optParent = treeItems.stream()
						.filter(t -> t.getKey().equals(structuredDataTO.getParentKey())).findAny();
				if (optParent.isPresent() && !optParent.get().getKey().equals("VARIANTGROUPS")) {
					parentId = SharedNavigationNamespaces.getVariantGroupNodeId(optParent.get().getKey());
				}
				TreeNode node = new TreeNode(SharedNavigationNamespaces.getVariantGroupNodeId(structuredDataTO.getKey()),
						parentId, name);
				node.setViewId(SharedViewNamespaces.VIEW_ID_PROJECT_VARIANT_GROUP.getValue());
				treeNodes.add(node);
				rememberNode(node);
			}
		}
		return treeNodes;
	}
	private void createStoreTreeNodes() {
		// Stores get only their root here; cached store-prefixed entries are dropped first.
		loadedMap.entrySet()
				.removeIf(entry -> entry.getKey().startsWith(SharedNavigationNamespaces.STORE_PREFIX.getValue()));
		createRootStoresNodeAndRemember();
	}

	/**
	 * Top-level node with an empty parent id, expandable, with the variant group icon and view.
	 */
	private TreeNode createRootVariantGroupNodeAndRemember() {
		TreeNode variantGroupProjectsNode = createTreeNode(StringUtils.EMPTY,
				ENodes.ROOT_PROJECT_VARIANT_GROUPS.name(), ENodes.ROOT_PROJECT_VARIANT_GROUPS.getLabel(), true);
		variantGroupProjectsNode.setIcon(ENodes.ROOT_PROJECT_VARIANT_GROUPS.getIcon());
		variantGroupProjectsNode.setViewId(SharedViewNamespaces.VIEW_ID_PROJECT_VARIANT_GROUP.getValue());
		rememberNode(variantGroupProjectsNode);
		return variantGroupProjectsNode;
	}

	/**
	 * Top-level stores node with its icon and the store group view.
	 */
	private TreeNode createRootStoresNodeAndRemember() {
		TreeNode storesNode = createTreeNode(StringUtils.EMPTY,
				ENodes.ROOT_STORES.name(), ENodes.ROOT_STORES.getLabel(), true);
		storesNode.setIcon(ENodes.ROOT_STORES.getIcon());
		storesNode.setViewId(SharedViewNamespaces.VIEW_ID_STORE_GROUP.getValue());
		rememberNode(storesNode);
		return storesNode;
	}

	/**
	 * Top-level campaign node with its icon and the campaigns view; hasChildren is set by the
	 * caller.
	 */
	private TreeNode createRootCampaignNodeAndRemember() {
		TreeNode campaignsProjectsNode = createTreeNode(StringUtils.EMPTY, ENodes.ROOT_CAMPAIGNS.name(),
				ENodes.ROOT_CAMPAIGNS.getLabel(), true);
		campaignsProjectsNode.setIcon(ENodes.ROOT_CAMPAIGNS.getIcon());
		campaignsProjectsNode.setViewId(SharedViewNamespaces.VIEW_ID_CAMPAIGNS.getValue());
		rememberNode(campaignsProjectsNode);
		return campaignsProjectsNode;
	}
}
