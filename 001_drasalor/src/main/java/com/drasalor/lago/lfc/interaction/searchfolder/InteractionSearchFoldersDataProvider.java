/*
 * Connects the search-folder tree to SearchfolderLoader and turns a selected tree node into
 * table-initialization keys. Each loading method builds a new SearchfolderLoader from the three
 * constructor dependencies. On a ComoException it logs the error and returns an empty list;
 * getThreadingGroupRoot does the same for any exception. The static handleNodeSelection methods
 * keep only the id part after the last underscore. They then decide whether the node is a
 * threading folder, a direct child of one, or a plain folder, and always clear the search folder
 * config and set the variant keys, even when the node is not a SearchfolderNode.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ThrKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.tree.SearchfolderNode;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.ThreadingGroupTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InteractionSearchFoldersDataProvider {

	/**
	 * Node ids may carry prefixes joined by this separator, and only the last segment is used as a
	 * key, e.g. "x_y_17" gives "17".
	 */
	private static final String ID_SEPARATOR = "_";

	private final ExtendableSession extendableSession;
	protected final CMCursorFactory cursorFactory;
	protected final IMasterAccessor masterAccessor;

	/**
	 * Used with String.matches, so the whole string must be digits; a sign or a blank makes
	 * getNodeKey fall back to 0.
	 */
	private static final String NUMBER_MATCH_PATTERN = "\\d+";

	/**
	 * All three dependencies are required and are handed to every SearchfolderLoader this instance
	 * creates.
	 */
	public InteractionSearchFoldersDataProvider(ExtendableSession extendableSession, CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
		SafeGuard.notNull(extendableSession);
		this.extendableSession = extendableSession;
		SafeGuard.notNull(cursorFactory);
		this.cursorFactory = cursorFactory;
		SafeGuard.notNull(masterAccessor);
		this.masterAccessor = masterAccessor;
	}

	/**
	 * masterKey must be above 0. The loader result is wrapped with Arrays.asList, so the returned
	 * list is fixed-size, while the error path returns a growable empty ArrayList.
	 */
	public List<SearchfolderTO> getSearchfoldersRoot(final HirMasterTypeEnum hirMasterTypeEnum, final int masterKey, final HirDestinationTypeEnum hirDestinationType) {
		SafeGuard.greaterThan(masterKey, 0L);
		try {
			return Arrays.asList(new SearchfolderLoader(cursorFactory, masterAccessor, extendableSession).getSearchfoldersRoot(hirMasterTypeEnum, masterKey, hirDestinationType));
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return new ArrayList<SearchfolderTO>();
		}
	}

	/**
	 * parentHirKey is passed to the loader unchecked; on a ComoException the caller gets an empty
	 * list instead of an exception.
	 */
	public List<SearchfolderTO> getSearchfoldersChildren(final HirKeyObj parentHirKey) {
		try {
			return Arrays.asList(new SearchfolderLoader(cursorFactory, masterAccessor, extendableSession).getSearchfoldersSub(parentHirKey));
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return new ArrayList<SearchfolderTO>();
		}
	}

	/**
	 * katKey and hirKey must be above 0 and id at least 0. These checks run outside the try, so
	 * their failures reach the caller instead of being logged.
	 */
	public List<ThreadingGroupTO> getThreadingGroupRoot(final int katKey, final int hirKey, final int id) {
		SafeGuard.greaterThan(hirKey, 0L);
		SafeGuard.greaterThan(katKey, 0L);
		SafeGuard.greaterThan(id, -1L);
		// The cursor is only needed to load the sorted kav keys and is closed by
		// try-with-resources after the groups are fetched.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final List<KavKeyObj> sortedKavKeys = DocumentSearchFoldersUtil.loadSortedKavKeys(sqlAccess, katKey);
			// The hierarchy key is built with 0 as its second part, and the sorted keys go to the
			// loader as an array in their loaded order.
			return new SearchfolderLoader(cursorFactory, masterAccessor, extendableSession).getGroups(new HirKeyObj(hirKey, 0), sortedKavKeys.toArray(new KavKeyObj[sortedKavKeys.size()]), id);
		} catch (Exception ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return new ArrayList<ThreadingGroupTO>();
		}
	}

	/**
	 * parentThrKey must be above 0; id is passed through unchecked.
	 */
	public List<ThreadingGroupTO> getThreadingGroupSub(final int parentThrKey, final int id) {
		SafeGuard.greaterThan(parentThrKey, 0L);
		try {
			return new SearchfolderLoader(cursorFactory, masterAccessor, extendableSession).getGroupsSub(id, new ThrKeyObj(parentThrKey));
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			return new ArrayList<ThreadingGroupTO>();
		}
	}

	/**
	 * Returns 0 for null or any non-digit id, e.g. "42" gives 42 and "a42" gives 0; a digit string
	 * beyond the int range makes Integer.valueOf throw NumberFormatException.
	 */
	private static int getNodeKey(final String nodeId) {
		return nodeId != null && nodeId.matches(NUMBER_MATCH_PATTERN) ? Integer.valueOf(nodeId) : 0;
	}

	/**
	 * will fill {@link DocumentTableInitializationTO} with the corresponding
	 * data of the selected {@link TreeNode}.<br>
	 * Also calls
	 * {@link DocumentTableInitializationTO#setSearchFolderConfigTO(null)}<br>
	 * and also
	 * {@link DocumentTableInitializationTO#setVariantKeys(variantKeys)}
	 * 
	 * @param to - to be modified
	 * @param node - the selected node; only a {@link SearchfolderNode} fills search folder data
	 * @param variantKeys - can be <code>null</code>
	 */
	public static void handleNodeSelectionForDocumentSearchFolders(final DocumentTableInitializationTO to, final TreeNode node, final int[] variantKeys) {
		SafeGuard.notNull(to);
		SafeGuard.notNull(node);
		if (node instanceof SearchfolderNode) {
			final SearchfolderNode searchfolderNode = (SearchfolderNode) node;
			// getId must not be null here, because indexOf is called on it before any check.
			String nodeId = node.getId();
			if (nodeId.indexOf(ID_SEPARATOR) != -1) {
				final String[] splits = nodeId.split(ID_SEPARATOR);
				nodeId = splits[splits.length - 1];
			}
			// In this branch the id is parsed with Integer.valueOf directly, so it must be
			// numeric; unlike getNodeKey there is no fallback to 0.
			if (searchfolderNode.isThreadingFolder()) {
				to.setSearchFolderKey(Integer.valueOf(nodeId));
				to.setThreadingGroupKey(searchfolderNode.getThrKey());
				to.setThreadingRequestId(searchfolderNode.getRequestId());
			} else if (node.getParent() instanceof SearchfolderNode && ((SearchfolderNode) node.getParent()).isThreadingFolder()) {
				to.setThreadingGroupKey(getNodeKey(nodeId));
				to.setThreadingRequestId(searchfolderNode.getRequestId());
			} else {
				to.setSearchFolderKey(getNodeKey(nodeId));
			}
		}
		// Runs for every node type, so a non-search-folder selection still resets the config and
		// variant keys.
		to.setSearchFolderConfigTO(null);
		to.setVariantKeys(variantKeys);
	}

	private static int getThreadingHierarchyKey(final SearchfolderNode searchFolderNode) {
		// Resolves the hierarchy key above threading folders. Example: plain folder P holds
		// threading folder T, which holds group G. Starting at G, its parent T is threading, so
		// the walk jumps two levels to P; P's parent is not threading, so P's id supplies the key.
		TreeNode parent = searchFolderNode;
		// skip over threading folders to the hierarchy node above them
		while (parent instanceof SearchfolderNode && parent.getParent() instanceof SearchfolderNode && ((SearchfolderNode) parent.getParent()).isThreadingFolder()) {
			parent = parent.getParent().getParent();
		}
		// Ids in the article search-folder namespace are decoded by PIMNavigationNamespaces; any
		// other id goes through getNodeKey.
		return PIMNavigationNamespaces.isArticleSearchFolderId(parent.getId()) ? Integer.valueOf(PIMNavigationNamespaces.getArticleSearchFolderKey(parent.getId())) : getNodeKey(parent.getId());
	}

	/**
	 * will fill {@link ArticleTableInitializationTO} with the corresponding
	 * data of the selected {@link TreeNode}.<br>
	 * Also calls
	 * {@link ArticleTableInitializationTO#setSearchFolderConfigTO(null)}<br>
	 * and also
	 * {@link ArticleTableInitializationTO#setVariantKeys(variantKeys)}
	 * 
	 * @param articleTableInitializationTO - to be modified
	 * @param treeNode - the selected node; only a {@link SearchfolderNode} fills search folder data
	 * @param variantKeys - can be <code>null</code>
	 */

	public static void handleNodeSelectionForArticleSearchFolders(final ArticleTableInitializationTO articleTableInitializationTO, final TreeNode treeNode, final int[] variantKeys) {
		// Both arguments must be non-null; only a SearchfolderNode changes the keys below.
		SafeGuard.notNull(articleTableInitializationTO);
		SafeGuard.notNull(treeNode);
		if (treeNode instanceof SearchfolderNode) {
			final SearchfolderNode searchFolderNode = (SearchfolderNode) treeNode;
			String nodeId = searchFolderNode.getId();
			if (nodeId.contains(ID_SEPARATOR)) {
				final String[] splits = nodeId.split(ID_SEPARATOR);
				nodeId = splits[splits.length - 1];
			}
			// A threading folder takes its hierarchy key from the nearest non-threading ancestor,
			// not from its own id.
			if (searchFolderNode.isThreadingFolder()) {
				articleTableInitializationTO.setHirKey(getThreadingHierarchyKey(searchFolderNode));
				articleTableInitializationTO.setThrKey(searchFolderNode.getThrKey());
				articleTableInitializationTO.setThreadingRequestID(searchFolderNode.getRequestId());
			} else if (searchFolderNode.getParent() instanceof SearchfolderNode && ((SearchfolderNode) searchFolderNode.getParent()).isThreadingFolder()) {
				articleTableInitializationTO.setThrKey(getNodeKey(nodeId));
				articleTableInitializationTO.setThreadingRequestID(searchFolderNode.getRequestId());
			} else if (searchFolderNode.getThrKey() != 0) {
				articleTableInitializationTO.setHirKey(getThreadingHierarchyKey(searchFolderNode));
			} else {
				// Plain folder: the id segment is the hierarchy key, or 0 if it is not numeric.
				articleTableInitializationTO.setHirKey(getNodeKey(nodeId));
			}
		}
		articleTableInitializationTO.setSearchFolderConfigTO(null);
		articleTableInitializationTO.setVariantKeys(variantKeys);
	}

	/**
	 * will fill {@link ElementTableInitializationTO} with the corresponding
	 * data of the selected {@link TreeNode}.<br>
	 * Also calls
	 * {@link ElementTableInitializationTO#setSearchFolderConfigTO(null)}<br>
	 * and also
	 * {@link ElementTableInitializationTO#setVariantKeys(variantKeys)}
	 * 
	 * @param elementTableInitializationTO - to be modified
	 * @param node - the selected node; only a {@link SearchfolderNode} fills search folder data
	 * @param variantKeys - can be <code>null</code>
	 */
	public static void handleNodeSelectionForElementSearchFolders(final ElementTableInitializationTO elementTableInitializationTO, final TreeNode node, final int[] variantKeys) {
		SafeGuard.notNull(elementTableInitializationTO);
		SafeGuard.notNull(node);
		if (node instanceof SearchfolderNode) {
			final SearchfolderNode searchFolderNode = (SearchfolderNode) node;
			String nodeId = searchFolderNode.getId();
			if (nodeId.contains(ID_SEPARATOR)) {
				final String[] splits = nodeId.split(ID_SEPARATOR);
				nodeId = splits[splits.length - 1];
			}
			if (searchFolderNode.isThreadingFolder()) {
				// A threading folder with no positive threading key and a numeric id is treated as
				// a hierarchy folder; otherwise the threading key and request id are used.
				if (searchFolderNode.getThrKey() <= 0 && nodeId.matches(NUMBER_MATCH_PATTERN)) {
					elementTableInitializationTO.setHirKey(Integer.valueOf(nodeId));
				} else {
					elementTableInitializationTO.setThrKey(searchFolderNode.getThrKey());
					elementTableInitializationTO.setThreadingRequestID(searchFolderNode.getRequestId());
				}
			} else if (searchFolderNode.getParent() instanceof SearchfolderNode && ((SearchfolderNode) searchFolderNode.getParent()).isThreadingFolder()) {
				elementTableInitializationTO.setThrKey(getNodeKey(nodeId));
				elementTableInitializationTO.setThreadingRequestID(searchFolderNode.getRequestId());
			} else {
				// Plain folder: the id segment becomes the hierarchy key, or 0 if it is not
				// numeric.
				elementTableInitializationTO.setHirKey(getNodeKey(nodeId));
			}
		}
		// Always executed, whatever the node type.
		elementTableInitializationTO.setSearchFolderConfigTO(null);
		elementTableInitializationTO.setVariantKeys(variantKeys);
	}
}
