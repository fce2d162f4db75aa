/*
 * Builds flat lists of navigation tree nodes for search folders, below one of three roots chosen
 * by destination type: a general search section, an article search section or an element search
 * section. build picks the root, may add a current search placeholder, fetches the root folders
 * from the data provider and attaches each one through setupNode. setupNode expands each folder
 * through loadChildren, the threading folder loaders or getRootOtherFolders. loadChildren always
 * appends to treeNodeList, so setupNode moves those nodes when another list is the target.
 * getChildrenForFirstLevel expands a single node on demand, and the searchFoldersIdentifier
 * counter supplies request ids that a threading folder shares with its descendants.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.SearchPanelResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.shared.SharedNavigationNamespaces;
import com.drasalor.lago.views.shared.SharedViewNamespaces;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.SearchfolderNode;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.ThreadingGroupTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SearchFolderTreeBuilder
{
	private final ExtendableSession extendableSession;
	protected final CMCursorFactory cursorFactory;
	protected final IMasterAccessor masterAccessor;
	protected final int masterKey;
	protected final InteractionSearchFoldersDataProvider dataProvider;
	/**
	 * Each of the three roots is the first element of its own list (treeNodeList,
	 * treeNodeArticleList, treeNodeElementList), and build returns the list that belongs to the
	 * root it picks.
	 */
	protected TreeNode rootTreeNode;
	protected TreeNode rootArticleSearchTreeNode;
	protected final List<TreeNode> treeNodeArticleList;
	protected TreeNode rootElementSearchTreeNode;
	protected final List<TreeNode> treeNodeElementList;
	protected final List<TreeNode> treeNodeList;
	/**
	 * Counter behind generateSerachFoldersIdentifier; it starts at 0 and goes up by one for each
	 * threading or other-folder request.
	 */
	protected int searchFoldersIdentifier;

	/**
	 * The three root nodes are built here with labels in the given locale, and all three get the
	 * same parent id. The current search placeholders that build creates later take their labels
	 * from masterAccessor.getLocale() instead.
	 */
	public SearchFolderTreeBuilder(ExtendableSession extendableSession, int masterKey, Locale locale, CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, String parentId)
	{
		this.extendableSession = extendableSession;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.masterKey = masterKey;

		dataProvider = new InteractionSearchFoldersDataProvider(this.extendableSession, this.cursorFactory, masterAccessor);

		treeNodeList = new ArrayList<>();
		treeNodeArticleList = new ArrayList<>();

		treeNodeElementList = new ArrayList<>();

		SafeGuard.notNull(locale);

		this.rootTreeNode = createSearchFolderNode(ENodes.SEARCH_SECTION.name(), parentId, SearchPanelResId.Search, locale);
		treeNodeList.add(rootTreeNode);

		this.rootArticleSearchTreeNode = createSearchFolderNode(ENodes.ROOT_FIND_ARTICLE_SECTION.name(), parentId, SearchPanelResId.GroupTitle_Article_Search, locale);
		// Only the article and element roots get the dummy back view id; the general search root
		// keeps no view id.
		this.rootArticleSearchTreeNode.setViewId(ProjectViewNamespaces.VIEW_ID_DUMMY_BACK.getValue());
		treeNodeArticleList.add(rootArticleSearchTreeNode);

		this.rootElementSearchTreeNode = createSearchFolderNode(ENodes.ROOT_FIND_ELEMENT_SECTION.name(), parentId, AssemblyBridgeResId.GroupTitle_Element_Search, locale);
		this.rootElementSearchTreeNode.setViewId(ProjectViewNamespaces.VIEW_ID_DUMMY_BACK.getValue());
		treeNodeElementList.add(rootElementSearchTreeNode);
	}

	/**
	 * A null parentId becomes an empty string, so the node's parent id is never null.
	 */
	public static SearchfolderNode createSearchFolderNode(String name, String parentId, BlockTextId label, Locale locale)
	{
		return new SearchfolderNode(name, (parentId != null ? parentId : ""), ResourceMgr.getInstance(locale).getText(label));
	}
	
	/**
	 * Returns a plain TreeNode, not a SearchfolderNode, so the node carries no master type,
	 * destination type or request id.
	 */
	private TreeNode createTreeNode(String parentKey, String rowKey, BlockTextId textId, Locale locale, boolean mayHaveChildren)
	{
		TreeNode retval = new TreeNode(rowKey, parentKey, ResourceMgr.getInstance(locale).getText(textId));
		retval.setMayHaveChildren(mayHaveChildren);
		return retval;
	}

	/**
	 * The returned list is the builder's own field, so a second call on the same builder appends
	 * to the nodes of the first call. When oneLevelOnly is true, only the root folders are
	 * attached and no descendants are loaded.
	 */
	public List<TreeNode> build(HirMasterTypeEnum hirMasterTypeEnum, HirDestinationTypeEnum hirDestinationTypeEnum, boolean oneLevelOnly)
	{
		TreeNode currentSearchNode = null;
		
		TreeNode rootNode;
		List<TreeNode> allTreeNodes;
		
		switch (hirDestinationTypeEnum)
		{
			case DEST_PIM_FIND_ARTICLE_FOLDER:
			{
				rootNode = rootArticleSearchTreeNode;
				// The article placeholder gets id "-1" and may have children. The element
				// placeholder further down gets id "-2", no children and the all-elements view.
				allTreeNodes = treeNodeArticleList;
				// add current search node
				currentSearchNode = createTreeNode(rootNode.getId(), Integer.toString(-1), SearchPanelResId.Label_Article_Current_Search, masterAccessor.getLocale(), true);

				currentSearchNode.setParent(rootNode);
				rootNode.addChild(currentSearchNode);
				allTreeNodes.add(currentSearchNode);
				break;
			}
			case DEST_PRODUCTFOLDER:
			{
				rootNode = rootElementSearchTreeNode;
				allTreeNodes = treeNodeElementList;

				// add current search node
				currentSearchNode = createTreeNode(rootNode.getId(), Integer.toString(-2), AssemblyBridgeResId.Label_Article_Current_Search, masterAccessor.getLocale(), false);
				currentSearchNode.setViewId(ProjectViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue());

				currentSearchNode.setParent(rootNode);
				rootNode.addChild(currentSearchNode);
				// These two flags are overwritten at the rootSearchFolders.isEmpty() check below,
				// so they hold only for the placeholder itself.
				rootNode.setMayHaveChildren(true);
				rootNode.setHasChildren(true);

				allTreeNodes.add(currentSearchNode);
				break;
			}
			default:
				rootNode = rootTreeNode;
				allTreeNodes = treeNodeList;		
				break;
		}

		// get searchfolders from root
		List<SearchfolderTO> rootSearchFolders = dataProvider.getSearchfoldersRoot(hirMasterTypeEnum, masterKey, hirDestinationTypeEnum);
		// If the database already returns a folder whose name is one of the current search labels,
		// the placeholder is detached again, so only one current search entry shows up.
		SearchfolderTO dbFolder = containsCurrentSearchFromDb(rootSearchFolders, hirDestinationTypeEnum);
		
		if (dbFolder != null && currentSearchNode != null)
		{
			currentSearchNode.setParent(null);
			rootNode.removeChild(currentSearchNode);
			allTreeNodes.remove(currentSearchNode);
		}
		
		// The flags follow only the database folders. With no element folders, the element root
		// reports no children even though the "-2" placeholder is still attached to it.
		rootNode.setMayHaveChildren(!rootSearchFolders.isEmpty());
		rootNode.setHasChildren(!rootSearchFolders.isEmpty());

		// create node, set parent and child:
		rootSearchFolders.forEach(rootSearchFolder -> {
			// A failure on one folder is only logged, and the remaining folders are still
			// processed. The failed node may already be a child of rootNode without having been
			// added to allTreeNodes, because setupNode adds it to the list last.
			try {setupNode(hirMasterTypeEnum, hirDestinationTypeEnum, oneLevelOnly, rootNode, allTreeNodes,rootSearchFolder);}
			catch (Exception e) {Logger.APPLICATION.error("Error in SearchFolderTreeBuilder", e);}
		});

		return allTreeNodes;
	}

	private void setupNode(HirMasterTypeEnum hirMasterTypeEnum, HirDestinationTypeEnum hirDestinationTypeEnum, boolean oneLevelOnly, TreeNode rootNode, List<TreeNode> allTreeNodes, SearchfolderTO rootSearchFolder)
	{
		// The node id is the folder key as a decimal string, for example key 42 gives "42".
		// getNodeId and extractProjectSFKey parse it back from that form.
		SearchfolderNode treeNode = new SearchfolderNode(Integer.toString(rootSearchFolder.key), rootNode.getId(), rootSearchFolder.name);
		// Folders that are empty by definition are never offered as expandable, unless the key -1
		// rule at the end of this method overrides it.
		treeNode.setMayHaveChildren(!rootSearchFolder.isEmptyByDefinition);
		treeNode.setThreadingFolder(rootSearchFolder.isThreadingFolder);
		treeNode.setHirMasterTypeEnum(hirMasterTypeEnum);
		treeNode.setHirDestinationTypeEnum(hirDestinationTypeEnum);

		treeNode.setParent(rootNode);
		if (HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER == hirDestinationTypeEnum)
		{
			treeNode.setViewId(SharedViewNamespaces.VIEW_ID_ALL_ARTICLES.getValue());
		}
		else if (HirDestinationTypeEnum.DEST_PRODUCTFOLDER == hirDestinationTypeEnum)
		{
			treeNode.setViewId(SharedViewNamespaces.VIEW_ID_ALL_ELEMENTS.getValue());
		}
		rootNode.addChild(treeNode);

		if (!oneLevelOnly)
		{
			if (rootSearchFolder.isThreadingFolder)
			{
				List<TreeNode> rootThreadingFolders = getRootThreadingFolders(treeNode);
				rootThreadingFolders.forEach(rootThreadingFolder -> rootThreadingFolder.setParent(treeNode));
				treeNode.setChildren(rootThreadingFolders);
				allTreeNodes.addAll(rootThreadingFolders);
			}
			else if (rootSearchFolder.key == -1)
			{
				List<TreeNode> searchFoldersOfOthers = getRootOtherFolders(treeNode, hirMasterTypeEnum, hirDestinationTypeEnum, oneLevelOnly);
				searchFoldersOfOthers.forEach(rootThreadingFolder -> rootThreadingFolder.setParent(treeNode));
				treeNode.setChildren(searchFoldersOfOthers);
				allTreeNodes.addAll(searchFoldersOfOthers);
			}
			else if (rootSearchFolder.key != -1 && rootSearchFolder.key != -2)
			{
				int firstChildIndex = treeNodeList.size();
				loadChildren(hirMasterTypeEnum, hirDestinationTypeEnum, rootSearchFolder, treeNode, (short)0);
				if (allTreeNodes != treeNodeList)
				{
					List<TreeNode> loadedChildren = treeNodeList.subList(firstChildIndex, treeNodeList.size());
					allTreeNodes.addAll(loadedChildren);
					loadedChildren.clear();
				}
			}
			else 
			{
				// Reached only for key -2, which is handled the same way as key -1.
				List<TreeNode> searchFoldersCurrentSearch = getRootOtherFolders(treeNode, hirMasterTypeEnum, hirDestinationTypeEnum, oneLevelOnly);
				searchFoldersCurrentSearch.forEach(rootThreadingFolder -> rootThreadingFolder.setParent(treeNode));
				treeNode.setChildren(searchFoldersCurrentSearch);
				allTreeNodes.addAll(searchFoldersCurrentSearch);
			}
		}
		// The key -1 entry is always shown as expandable, even when oneLevelOnly skipped loading
		// its children.
		if (rootSearchFolder.key == -1)
		{
			treeNode.setMayHaveChildren(true);
			treeNode.setHasChildren(true);
		}
		// The folder is appended after its descendants, so in the returned list children come
		// before their parent.
		allTreeNodes.add(treeNode);
	}
	
	private SearchfolderTO containsCurrentSearchFromDb(List<SearchfolderTO> rootSearchFolders, HirDestinationTypeEnum hirDestinationTypeEnum)
	{
		// Element labels are used only for DEST_PRODUCTFOLDER; every other destination is checked
		// against the article labels. The first match is returned, and an empty list gives null.
		Set<String> names = hirDestinationTypeEnum == HirDestinationTypeEnum.DEST_PRODUCTFOLDER ? SearchfolderHierarchyLoader.getElementCurrentSearchLabels() : SearchfolderHierarchyLoader.getArticleCurrentSearchLabels();
		for (SearchfolderTO r : rootSearchFolders)
		{
			if (names.contains(r.name))
				return r;
		}
		return null;
	}
	
	private void loadChildren(HirMasterTypeEnum hirMasterTypeEnum, HirDestinationTypeEnum hirDestinationTypeEnum, SearchfolderTO parentSearchFolder, SearchfolderNode parentTreeNode, short recursionLevel)
	{
		// The children are queried before the depth check, so the call that exceeds the limit
		// still runs one query and then discards its result.
		List<SearchfolderTO> childrenSearchFolders = dataProvider.getSearchfoldersChildren(new HirKeyObj(parentSearchFolder.key, 0));

		// abort recursion after 20 levels to guard against an endless loop in the structure
		if (recursionLevel > 20)
		{
			Logger.APPLICATION.error("Recursion level exceeded 20, aborting recursion (search folder " + parentSearchFolder.key + ")");
			return;
		}
		// The first call passes 0 and a call with 21 stops, so calls at levels 0 to 20 add nodes:
		// at most 21 levels below the root folder.
		recursionLevel++;

		// The lambda can only use an effectively final copy of the level.
		short recLevelEffFinal = recursionLevel;

		childrenSearchFolders.forEach(childSearchFolder -> {
			SearchfolderNode childNode = createSFNode(childSearchFolder, parentTreeNode, hirMasterTypeEnum, hirDestinationTypeEnum);

			treeNodeList.add(childNode);

			// Threading folders are not expanded here. createSFNode marks them as having children,
			// so they are loaded on demand through getChildrenForFirstLevel.
			if (!childSearchFolder.isThreadingFolder)
				loadChildren(hirMasterTypeEnum, hirDestinationTypeEnum, childSearchFolder, childNode, recLevelEffFinal);
		});
	}

	/**
	 * Every node is marked as possibly having children, but only threading folders are marked as
	 * actually having them. The caller must add the node to a list; only the parent link is set
	 * here.
	 */
	private SearchfolderNode createSFNode(SearchfolderTO searchFolder, SearchfolderNode parentTreeNode, HirMasterTypeEnum hirMasterTypeEnum, HirDestinationTypeEnum hirDestinationTypeEnum)
	{
		SearchfolderNode childNode = new SearchfolderNode(Integer.toString(searchFolder.key), parentTreeNode.getId(), searchFolder.name);
		
		childNode.setThreadingFolder(searchFolder.isThreadingFolder);
		childNode.setMayHaveChildren(true);
		childNode.setHasChildren(searchFolder.isThreadingFolder);

		childNode.setHirMasterTypeEnum(hirMasterTypeEnum);
		childNode.setHirDestinationTypeEnum(hirDestinationTypeEnum);

		childNode.setParent(parentTreeNode);
		return childNode;
	}
	
	/**
	 * Expands one node on demand. A null node, or one that matches no branch, gives an empty list.
	 * Id "-1" and project or catalog ids ending in "_-1" load the other folders one level deep.
	 * Ids ending in a positive key load the direct child folders without recursion. Threading
	 * folders load their whole threading subtree.
	 */
	public List<TreeNode> getChildrenForFirstLevel(SearchfolderNode treeNode)
	{
		List<TreeNode> childern = new ArrayList<TreeNode>();
		if (treeNode != null)
			if (treeNode.getId() != null && treeNode.getId().equals(Integer.toString(-1)))
			{
				List<TreeNode> rootSearchFoldersOfOthers = loadSFOthers(treeNode, true);
				childern.addAll(rootSearchFoldersOfOthers);
			}
			else if (isSomeSearchFolderOfPrtoject(treeNode) || isSomeSearchFolderOfCatalog(treeNode))
			{
				HirKeyObj parentKey = extractProjectSFKey(treeNode);
				// A key of 0, or an id whose last "_" segment is neither digits nor "-1", gives no
				// children.
				if (parentKey != null && parentKey.getHirkeyi() > 0)
				{
					// get child searchfolders
					List<SearchfolderTO> childrenSearchFolders = dataProvider.getSearchfoldersChildren(parentKey);
					// Stream.toList yields an unmodifiable list. These children are not set as
					// treeNode's children; only their parent link points back to it.
					List<SearchfolderNode> chldNodes = childrenSearchFolders.stream().map(to -> createSFNode(to, treeNode, treeNode.getHirMasterTypeEnum(), treeNode.getHirDestinationTypeEnum())).toList();
					childern.addAll(chldNodes);
				}
				else if (parentKey != null && parentKey.getHirkeyi() == -1)
				{
					List<TreeNode> rootSearchFoldersOfOthers = loadSFOthers(treeNode, true);
					childern.addAll(rootSearchFoldersOfOthers);
				}
			}
			else
			{
				if (treeNode.isThreadingFolder())
				{
					List<TreeNode> rootThreadingFolders = getRootThreadingFolders(treeNode);
					rootThreadingFolders.forEach(rootThreadingFolder -> rootThreadingFolder.setParent(treeNode));
					treeNode.setChildren(rootThreadingFolders);
					childern.addAll(rootThreadingFolders);
				}
			}
		return childern;
	}
	
	/**
	 * Both callers pass true, so the threading folders among the other folders are returned
	 * without their children. The result is also set as the node's children.
	 */
	private List<TreeNode> loadSFOthers(SearchfolderNode treeNode, boolean oneLevelOnly)
	{
		List<TreeNode> rootSearchFoldersOfOthers = getRootOtherFolders(treeNode, treeNode.getHirMasterTypeEnum(), treeNode.getHirDestinationTypeEnum(), oneLevelOnly);
		rootSearchFoldersOfOthers.forEach(sfNode -> sfNode.setParent(treeNode));
		treeNode.setChildren(rootSearchFoldersOfOthers);
		return rootSearchFoldersOfOthers;
	}
	
	// check if it is a search folder of article, element or document search sections of any project
	private boolean isSomeSearchFolderOfPrtoject(SearchfolderNode treeNode)
	{
		return (StringUtils.isNotBlank(treeNode.getId())
			&& !treeNode.isThreadingFolder()
			&& (PIMNavigationNamespaces.isArticleSearchFolderId(treeNode.getId())
			|| PIMNavigationNamespaces.isElementSearchFolderId(treeNode.getId())
			|| PIMNavigationNamespaces.isDocumentSearchFolderId(treeNode.getId())));
	}
	
	// check if it is a search folder of article or element search sections of the catalog
	private boolean isSomeSearchFolderOfCatalog(SearchfolderNode treeNode)
	{
		return (StringUtils.isNotBlank(treeNode.getId())
				&& !treeNode.isThreadingFolder()
				&& (SharedNavigationNamespaces.isSearchFolderNodeId(treeNode.getId())
						|| SharedNavigationNamespaces.isFindArticleFolderNodeId(treeNode.getId())
						|| SharedNavigationNamespaces.isFindElementFolderNodeId(treeNode.getId())));
	}
	
	/**
	 * Only the text after the last "_" counts. "X_42" gives key 42, "X_-1" gives -1, and "X_abc"
	 * or an id with no "_" gives null. Integer.parseInt throws for a digit string beyond the int
	 * range.
	 */
	private HirKeyObj extractProjectSFKey(SearchfolderNode treeNode)
	{
		HirKeyObj parentKey = null;
		String[] splits = treeNode.getId().split("_");
		String key = splits != null && splits.length > 1 ? splits[splits.length - 1] : "";
		if (key.matches("\\d+"))
		{
			parentKey = new HirKeyObj(Integer.parseInt(key), 0);
		}
		else if (key.equals(Integer.toString(-1)))
		{
			parentKey = new HirKeyObj(-1, 0);
		}
		return parentKey;
	}

	/**
	 * Get all top level nodes of other folders
	 */
	protected List<TreeNode> getRootOtherFolders(TreeNode parentTreeNode, HirMasterTypeEnum hirMasterTypeEnum, HirDestinationTypeEnum hirDestinationTypeEnum, boolean oneLevelOnly)
	{
		// All nodes from one call share a single request id. Entries with blank names are skipped.
		// The cursor is closed by try-with-resources, and a ComoException is logged and rethrown
		// unchecked.
		List<TreeNode> resultNodes = new ArrayList<TreeNode>();
		try
		{
			try (SQLAccess sqlAccess = cursorFactory.getCursor())
			{
				int searchFolderIdentifier = generateSerachFoldersIdentifier();

				// use the builtin retrieval of the folders
				SearchfolderHierarchyLoader searchfolderHierarchyLoader = new SearchfolderHierarchyLoader(masterAccessor.getLocale(), masterAccessor.getUserName(), sqlAccess);

				SearchfolderTO searchfolders[] = searchfolderHierarchyLoader.getOtherSearchfoldersRoot(hirMasterTypeEnum, masterKey, hirDestinationTypeEnum, masterAccessor.getRightsChecker());

				for (SearchfolderTO searchFolder : searchfolders)
				{
					if (StringUtils.isNotBlank(searchFolder.name))
					{
						SearchfolderNode childTreeNode = new SearchfolderNode(Integer.toString(searchFolder.key), parentTreeNode.getId(), searchFolder.name);
						childTreeNode.setThreadingFolder(searchFolder.isThreadingFolder);

						childTreeNode.setRequestId(searchFolderIdentifier);
						childTreeNode.setMayHaveChildren(true);

						// Master and destination types are copied only under a SearchfolderNode
						// parent; under a plain TreeNode they stay unset.
						if (parentTreeNode instanceof SearchfolderNode)
						{
							childTreeNode.setHirMasterTypeEnum(hirMasterTypeEnum);
							childTreeNode.setHirDestinationTypeEnum(hirDestinationTypeEnum);
						}

						if (searchFolder.isThreadingFolder)
						{
							childTreeNode.setHasChildren(true);
							
							// When oneLevelOnly is false, the threading children are added to
							// resultNodes ahead of the folder, the same children-first order as
							// setupNode.
							if (!oneLevelOnly)
	                        {
								List<TreeNode> childrenOfChildTreeNodes = getRootThreadingFolders(childTreeNode);
								
								childrenOfChildTreeNodes.forEach(child -> child.setParent(childTreeNode));
								childTreeNode.setChildren(childrenOfChildTreeNodes);
								resultNodes.addAll(childrenOfChildTreeNodes);
	                        }
						}
						resultNodes.add(childTreeNode);
					}
				}
			}
			return resultNodes;
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}
	
    /**
     * Get all top level nodes of the threading folders
     */
    protected List<TreeNode> getRootThreadingFolders(TreeNode parentTreeNode)
    {
        // Each call takes a fresh request id. The data provider receives it together with the
        // parent's numeric key from getNodeId, and it is stored on every node so that
        // getChildThreadingFolders can pass it back. Nodes with blank names are skipped at this
        // level only.
        List<TreeNode> resultNodes = new ArrayList<TreeNode>();

		int searchFolderIdentifier = generateSerachFoldersIdentifier();

		List<ThreadingGroupTO> rootThreadingFolders = dataProvider.getThreadingGroupRoot(masterKey, getNodeId(parentTreeNode, false), searchFolderIdentifier);

		rootThreadingFolders.forEach(rootThreadingFolder -> {
			if (StringUtils.isNotBlank(rootThreadingFolder.name))
			{
				SearchfolderNode childTreeNode = new SearchfolderNode(Integer.toString(rootThreadingFolder.thrkey), parentTreeNode.getId(), rootThreadingFolder.name);
				childTreeNode.setRequestId(searchFolderIdentifier);

				// Root threading nodes are always marked as threading folders, even when
				// islastlevel is set. Child nodes in getChildThreadingFolders use !islastlevel
				// instead.
				childTreeNode.setThreadingFolder(true);
				childTreeNode.setThrKey(rootThreadingFolder.thrkey);

				if (parentTreeNode instanceof SearchfolderNode)
				{
					// take over hir master and destination type from the parent node
					childTreeNode.setHirMasterTypeEnum(((SearchfolderNode)parentTreeNode).getHirMasterTypeEnum());
					childTreeNode.setHirDestinationTypeEnum(((SearchfolderNode)parentTreeNode).getHirDestinationTypeEnum());
				}

				// Groups that are not the last level are expanded at once. Their descendants go
				// into the flat result before the group itself.
				if (!rootThreadingFolder.islastlevel)
				{
					childTreeNode.setMayHaveChildren(true);

					List<TreeNode> childrenOfChildTreeNodes = getChildThreadingFolders(childTreeNode);
					childrenOfChildTreeNodes.forEach(child -> child.setParent(childTreeNode));
					childTreeNode.setChildren(childrenOfChildTreeNodes);

					resultNodes.addAll(childrenOfChildTreeNodes);
				}
				resultNodes.add(childTreeNode);
			}
		});

        return resultNodes;
    }

    /**
     * Get all child nodes of a parent node of threading folder type
     */
    protected List<TreeNode> getChildThreadingFolders(TreeNode parentTreeNode)
    {
        List<TreeNode> resultNodes = new ArrayList<TreeNode>();

		// The parent is cast to SearchfolderNode without a check, so it must be one; otherwise a
		// ClassCastException is thrown. The recursion has no depth limit and ends only when the
		// data marks a group as the last level.
		List<ThreadingGroupTO> childThreadingFolders = dataProvider.getThreadingGroupSub(getNodeId(parentTreeNode, false), ((SearchfolderNode)parentTreeNode).getRequestId());

		childThreadingFolders.forEach(childThreadingFolder -> {
			SearchfolderNode childTreeNode = new SearchfolderNode(Integer.toString(childThreadingFolder.thrkey), parentTreeNode.getId(), childThreadingFolder.name);
			childTreeNode.setThrKey(childThreadingFolder.thrkey);
			childTreeNode.setThreadingFolder(!childThreadingFolder.islastlevel);
			childTreeNode.setRequestId(((SearchfolderNode)parentTreeNode).getRequestId());

			if (parentTreeNode instanceof SearchfolderNode)
			{
				// take over hir master and destination type from the parent node
				childTreeNode.setHirMasterTypeEnum(((SearchfolderNode)parentTreeNode).getHirMasterTypeEnum());
				childTreeNode.setHirDestinationTypeEnum(((SearchfolderNode)parentTreeNode).getHirDestinationTypeEnum());
			}

			if (!childThreadingFolder.islastlevel)
			{
				childTreeNode.setMayHaveChildren(true);

				List<TreeNode> childrenOfChildTreeNodes = getChildThreadingFolders(childTreeNode);
				childrenOfChildTreeNodes.forEach(child -> child.setParent(childTreeNode));
				childTreeNode.setChildren(childrenOfChildTreeNodes);

				resultNodes.addAll(childrenOfChildTreeNodes);
			}
			resultNodes.add(childTreeNode);
		});

        return resultNodes;
    }

    /**
     * Get an unique id of the searchfolder tree
     */
	protected int generateSerachFoldersIdentifier()
	{
		// Post-increment, so the first id handed out is 0, then 1, and so on for the lifetime of
		// this builder.
		return searchFoldersIdentifier++;
	}

	/**
	 * Returns 0 when the node is null or no number can be found. For example, "17" gives 17 and
	 * "A_17" gives 17, but "-1" and "A_-1" give 0 because StringUtils.isNumeric rejects the minus
	 * sign. The chosen id must not be null once it fails the numeric test, since indexOf is then
	 * called on it.
	 */
	public static int getNodeId(TreeNode treeNode, boolean parent)
	{
		int key = 0;
		if (treeNode != null)
		{
			// the id is either the search folder key or ends with it after the last "_"
			String id = parent ? treeNode.getParentId() : treeNode.getId();
			if (StringUtils.isNumeric(id))
			{
				key = Integer.valueOf(id);
			}
			else if (id.indexOf("_") != -1)
			{
				String[] splits = id.split("_");
				if (splits != null && splits.length > 0)
				{
					if (StringUtils.isNumeric(splits[splits.length - 1]))
						key = Integer.valueOf(splits[splits.length - 1]);
				}
			}
		}
		return key;
	}

	/**
	 * A null enum gives an empty string instead of throwing.
	 */
	public static String getEnumName(Enum someEnum)
	{
		return someEnum != null ? someEnum.name() : "";
	}
}
