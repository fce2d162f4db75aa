/*
 * Hosts a Vaadin tree grid of module navigation nodes, reports user selections to an observer, and
 * keeps expand and selection state across data reloads. Nodes come either from a data loader,
 * which populateTree wraps in a hierarchical structured data container bound to the grid, or from
 * a plain node list given to setTreeNodes. getTreeNodeForId resolves ids against the container
 * when one exists and against the list otherwise. Expand and collapse events maintain
 * expandedTreeNodeIds, and selection events maintain selectedNodesIds; the reload and refresh
 * methods re-apply both after the data changes. Selecting the documents node is redirected to its
 * child whose display text is "Standard".
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.common.utils.TreeDataBuilder;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoVerticalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider.TreeNodeValueProvider;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.drasalor.paladino.ui.structureddata.containers.HierarchicalStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.StructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridDataWrapper;
import com.drasalor.paladino.ui.structureddata.items.StructuredDataItem;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DragEndEvent;
import com.vaadin.flow.component.dnd.DragStartEvent;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.treegrid.CollapseEvent;
import com.vaadin.flow.component.treegrid.ExpandEvent;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.provider.hierarchy.HierarchicalDataProvider;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.function.SerializablePredicate;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

public class ModuleTreeGridViewImpl extends PaladinoVerticalLayout implements ModuleTreeView<ModuleTreeViewObserver> {

	private static final long serialVersionUID = 1L;
	public static final String MODULE_NAVI_TREE_ID = "ModuleNavigationTree";
	public static final String MODULE_TREEVIEW_NAMESPACE = "navigation-tree";
	public static final String MODULE_TREEVIEW_IN_PROJECT_NAMESPACE = "inProject";
	public static final String MODULE_NAVIGATION_OVERLAY_WRAPPER_NAMESPACE = "navigationOverlayWrapper";
	/**
	 * Receives selection changes; while null, the selection handlers neither notify anyone nor
	 * update selectedNodesIds.
	 */
	private transient ModuleTreeViewObserver observer;
	private final transient LocaleSupport localeSupport;
	private VTreeGrid<TreeNode> tree;
	/**
	 * A sorted set, so duplicate ids collapse and stored selections are re-applied in id order
	 * rather than in selection order.
	 */
	protected final transient Set<String> selectedNodesIds = new TreeSet<>();
	private transient IBasicDataLoader<? extends TreeNode> treeDataLoader;
	private transient IStructuredDataContainer dataContainer;
	private transient IIFDropListener dropHandler;
	private boolean dropAllowed;
	/**
	 * Lookup source for getTreeNodeForId only while dataContainer is null; filled by setTreeNodes.
	 */
	protected final transient List<TreeNode> treeNodes;
	private boolean dragAllowed;
	protected Registration dragStartHandler;
	protected Registration dragEndHandler;
	protected Registration dropTargetHandler;
	/**
	 * Ids in the order they were expanded, without duplicates, replayed by restoreExpandState
	 * after reloads.
	 */
	protected final transient List<String> expandedTreeNodeIds;
	/**
	 * Set to true only during refreshTreeNode so that reselecting nodes there neither clears
	 * selectedNodesIds nor notifies the observer.
	 */
	private final AtomicBoolean noSelectionChange = new AtomicBoolean(false);

	/**
	 * Compared against a node's display text, not its id, when looking for the standard pagina
	 * node.
	 */
	private static final String STANDARD_PAV_NAME = "Standard";

	public ModuleTreeGridViewImpl(final LocaleSupport localeSupport) {
		super();
		setSpacing(false);
		this.localeSupport = localeSupport;
		this.treeNodes = new ArrayList<>();
		this.expandedTreeNodeIds = new ArrayList<>();
		buildView();
	}

	private void buildView() {
		addClassName(MODULE_TREEVIEW_NAMESPACE);
		// A single hierarchy column whose cells come from TreeNodeValueProvider; auto width lets
		// the expand and collapse handlers resize it as nodes open.
		tree = new VTreeGrid<>(null, true);
		Grid.Column<TreeNode> column = tree
				.addComponentHierarchyColumn(new TreeNodeValueProvider(localeSupport, (Grid) tree));
		column.setAutoWidth(true);
		tree.setWidth(100, Unit.PERCENTAGE);
		tree.addClassName(MODULE_TREEVIEW_NAMESPACE);
		tree.setSizeFull();

		addListeners();
		// Called before any drag registration exists, so at this point it only records the flag.
		setDragAllowed(true);
		setDropAllowed(true);
		add(tree);

		setSizeFull();
	}

	@Override
	public void setInProject(boolean inProject) {
		// Removing first keeps the class from being added twice when the flag is set repeatedly.
		removeClassName(MODULE_TREEVIEW_IN_PROJECT_NAMESPACE);
		if (inProject) {
			addClassName(MODULE_TREEVIEW_IN_PROJECT_NAMESPACE);
		}
	}

	protected void addListeners() {
		// The intersection casts with Serializable make the listener lambdas serializable along
		// with the component.
		tree.setPartNameGenerator(DefaultStylesRenderer.TreeGrid::generateStyles);
		// selection
		tree.addSelectionListener((SelectionListener<Grid<TreeNode>, TreeNode> & Serializable) this::handleSelectionChange);

		// expand, collapse
		tree.addExpandListener((ComponentEventListener<ExpandEvent<TreeNode, TreeGrid<TreeNode>>> & Serializable) evt -> handleExpandEvent(evt));
		tree.addCollapseListener((ComponentEventListener<CollapseEvent<TreeNode, TreeGrid<TreeNode>>> & Serializable) evt -> handleCollapseEvent(evt));

	}

	/**
	 * Same flow as handleSelectionChange but without redirecting a documents-node selection to the
	 * standard pagina node.
	 */
	protected void handleSelectionChange0(SelectionEvent<Grid<TreeNode>, TreeNode> event) {
		// The try-with-resources sets up the UI's thread-local context for the duration of the
		// event and releases it afterwards.
		try (AutoCloseable context = paladinoUI.configueThreadLocals()){
			Logger.APPLICATION.info(event.getAllSelectedItems() + ",observer:" + observer);
			if (!noSelectionChange.get() && observer != null) {
				selectedNodesIds.clear();
				selectedNodesIds.addAll(tree.getSelectedItems().stream().map(TreeNode::getId).toList());
				observer.treeSelectionChanged(new ArrayList<>(tree.getSelectedItems()));
			}
		} catch (Exception e) {
			Logger.APPLICATION.error("Navigation tree selection error!", e);
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	protected void handleSelectionChange(SelectionEvent<Grid<TreeNode>, TreeNode> event) {
		try (AutoCloseable context = paladinoUI.configueThreadLocals()){
			Logger.APPLICATION.info(event.getAllSelectedItems() + ",observer:" + observer);
			// With noSelectionChange set, or no observer, the event is only logged and the stored
			// selection ids are left as they were.
			if (!noSelectionChange.get() && observer != null) {
				// standard pav muss ausgewählt sein, sobald im Navi Dokumente-Knopt ausgewählt ist
				ArrayList<TreeNode> selItems = new ArrayList<>(tree.getSelectedItems());
			    selectedNodesIds.clear();
                selectedNodesIds.addAll(selItems.stream().map(TreeNode::getId).toList());
                // May replace the selection with the standard pagina node, so the observer below
                // reads the grid's selection again instead of reusing selItems.
                handelMainDocNodeSelection(selItems);
                observer.treeSelectionChanged(new ArrayList<>(tree.getSelectedItems()));
			}
		} catch (Exception e) {
			Logger.APPLICATION.error("Navigation tree selection error!", e);
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	private void handelMainDocNodeSelection(ArrayList<TreeNode> selItems) {
		// Only the first selected item is checked; a documents node elsewhere in a multi-selection
		// is not redirected.
		if (!selItems.isEmpty() && selItems.get(0).getId().equals("NODE_DOCUMENTS")) {
			TreeNode standardPavNode = findStandardPaginaNode();
			if (standardPavNode != null) {
				// The stored ids are replaced so later reselection targets the standard node
				// instead of the documents node.
				selectedNodesIds.clear();
				selectedNodesIds.add(standardPavNode.getId());
				tree.select(standardPavNode);
			}
		}
	}

	@Override
	public IIFDropListener getDropHandler() {
		return dropHandler;
	}

	@Override
	public void setDropHandler(final IIFDropListener dropHandler) {
		this.dropHandler = dropHandler;
		// Each call registers another listener on the grid; earlier handlers stay registered and
		// only the field is replaced.
		tree.addDropListener(dropHandler);
	}

	@Override
	public void setObserver(final ModuleTreeViewObserver observer) {
		this.observer = observer;
	}

	@Override
	public String getCurrentSelection() {
		// With several selected items, returns the id of whichever one the grid's selection set
		// yields first; null when nothing is selected.
		return this.tree != null && !tree.getSelectedItems().isEmpty() ? tree.getSelectedItems().iterator().next().getId() : null;
	}

	@Override
	public void reloadSelecton() {
		// Expanding first makes the nodes to reselect present in the grid before selectNode looks
		// them up.
		restoreExpandState();
		selectedNodesIds.stream().forEach(this::selectNode);
		// Opens each selected node itself, showing its children; ancestors are opened only if they
		// were recorded as expanded.
		tree.expand(tree.getSelectedItems());
		if (observer != null) {
			observer.treeSelectionChanged(new ArrayList<>(tree.getSelectedItems()));
		}
	}

	@Override
	public void reloadTree(String nodeId, String nodeIdToSelect, boolean updateNode) {
		if (treeDataLoader != null) {
			if (updateNode) {
				// Marks the row to be selected as stale in the loader so its data is fetched
				// again.
				treeDataLoader.setInvalidRowDatas(Arrays.asList(nodeIdToSelect));
			}
			HierarchicalDataProvider<TreeNode, SerializablePredicate<TreeNode>> dataProvider = tree.getDataProvider();
			// With a non-blank nodeId only that node's subtree is reloaded; otherwise the whole
			// container is rebuilt. Example: reloadTree("A", "B", true) invalidates B, reloads A's
			// subtree, then expands B's parent and selects and expands B.
			if (dataProvider != null && StringUtils.isNotBlank(nodeId)) {
				reloadTreeNode(dataProvider, nodeId);
			} else {
				populateTree(treeDataLoader);
			}
		}
		restoreExpandState();
		// A request to select the documents node becomes a request to select the standard pagina
		// node when one exists.
		nodeIdToSelect = checkSelectStandardPaginaNode(nodeIdToSelect);
		TreeNode node = getTreeNodeForId(nodeIdToSelect);
		if (node != null) {
			expandNode(node.getParentId());
			tree.select(node);
			tree.expand(node);
		}
	}

	/**
	 * Returns the given id unchanged unless it is the documents node id and a standard pagina
	 * child is found; in that case the child is also expanded and its id returned.
	 */
	private String checkSelectStandardPaginaNode(String nodeIdToSelect) {
		if (PIMNavigationNamespaces.NODE_DOCUMENTS.getValue().equals(nodeIdToSelect)) {
			TreeNode standardPaginaNode = findStandardPaginaNode();
			if (standardPaginaNode != null) {
				nodeIdToSelect = standardPaginaNode.getId();
				// DOC_PAV_PREFIX
				TreeNode mainDocNode = getTreeNodeForId(nodeIdToSelect);
				if (mainDocNode != null) {
					tree.expand(mainDocNode);
				}
			}
		}
		return nodeIdToSelect;
	}

	private void reloadTreeNode(HierarchicalDataProvider<TreeNode, SerializablePredicate<TreeNode>> dataProvider, String nodeId) {
		TreeNode node = getTreeNodeForId(nodeId);
		if (node != null) {
			// The children are invalidated in the loader before the node's own row is removed and
			// re-added, so the refresh below fetches fresh child data.
			treeDataLoader.setInvalidRowDatas(node.getChildren().stream().map(TreeNode::getId).toList());
			dataContainer.removeRows(Arrays.asList(nodeId));
			dataContainer.updateRows(Arrays.asList(nodeId));
			// In nested format only the node and its descendants are refreshed; any other format
			// falls back to refreshing the whole grid.
			if (dataProvider.getHierarchyFormat().equals(HierarchicalDataProvider.HierarchyFormat.NESTED)) {
				dataProvider.refreshItem(node, true);
			} else {
				dataProvider.refreshAll();
			}
		}
	}

	/**
	 * Builds static tree data from the list; the list is appended to, not replaced, so on repeated
	 * calls getTreeNodeForId finds the earliest added node with a given id.
	 */
	@Override
	public void setTreeNodes(final List<? extends TreeNode> treeNodes) {
		if (treeNodes != null) {
			tree.setTreeData(TreeDataBuilder.buildTreeData(treeNodes));
			tree.getDataProvider().refreshAll();
			this.treeNodes.addAll(treeNodes);
		}
	}

	private void refreshTreeNode(HierarchicalDataProvider<TreeNode, SerializablePredicate<TreeNode>> dataProvider, String nodeId) {
		TreeNode node = getTreeNodeForId(nodeId);
		// An id unknown to the lookup still has its row invalidated and replaced below, but
		// nothing is refreshed in nested format.
		String parentId = node != null ? node.getParentId() : null;
		treeDataLoader.setInvalidRowDatas(Arrays.asList(nodeId));
		TreeNode parentNode = StringTools.isEmpty(parentId) ? null : getTreeNodeForId(parentId);
		if (!StringTools.isEmpty(parentId)) {
			// The parent's children are preloaded and the parent row updated first so the parent's
			// child list reflects the changed node.
			treeDataLoader.preloadChildren(parentId);
			dataContainer.updateRows(Arrays.asList(parentId));
		}
		dataContainer.removeRows(Arrays.asList(nodeId));
		dataContainer.updateRows(Arrays.asList(nodeId));

		if (dataProvider.getHierarchyFormat().equals(HierarchicalDataProvider.HierarchyFormat.NESTED)) {
			if (parentNode != null) {
				dataProvider.refreshItem(parentNode, true);
			}
			if (node != null) {
				dataProvider.refreshItem(node, true);
			}
		} else {
			dataProvider.refreshAll();
		}
	}

	@Override
	public void refreshTreeNode(String nodeId) {
		// The flag is reset in finally, so an exception during the refresh cannot leave selection
		// events suppressed.
		noSelectionChange.set(true);
		try {
			if (treeDataLoader != null) {
				HierarchicalDataProvider<TreeNode, SerializablePredicate<TreeNode>> dataProvider = tree.getDataProvider();
				if (dataProvider != null) {
					refreshTreeNode(dataProvider, nodeId);
				} else {
					populateTree(treeDataLoader);
				}
			}
			restoreExpandState();
			selectedNodesIds.stream().forEach(this::selectNode);
		} finally {
			noSelectionChange.set(false);
		}
	}

	protected void refresh() {
		tree.getDataProvider().refreshAll();
	}

	protected void restoreExpandState() {
		// Ids that no longer resolve to a node are skipped silently.
		if (!expandedTreeNodeIds.isEmpty()) {
			expandedTreeNodeIds.stream().map(this::getTreeNodeForId).filter(Objects::nonNull)
					.forEach(node -> tree.expand(node));
		}
	}

	@Override
	public void setTreeDataProvider(IBasicDataLoader<? extends TreeNode> treeDataLoader) {
		// Expanded ids belong to the previous data source and are dropped; the stored selection
		// ids are kept.
		this.expandedTreeNodeIds.clear();
		this.treeDataLoader = treeDataLoader;

		populateTree(treeDataLoader);
	}

	@Override
	public void selectTreeNode(final String id) {
		TreeNode treeNode = getTreeNodeForId(id);
		if (treeNode != null) {
			tree.select(treeNode);
		}
	}

	/**
	 * Logs instead of failing when the id cannot be resolved, naming the loader class if one is
	 * set.
	 */
	private void selectNode(String treeNodeId) {
		TreeNode node = getTreeNodeForId(treeNodeId);
		if (tree != null && node != null) {
			tree.select(node);
		} else {
			Logger.APPLICATION.info("Node for id: " + treeNodeId + " doesn't exist!"
					+ (treeDataLoader != null ? " tree data loader: " + treeDataLoader.getClass().getSimpleName() : ""));
		}
	}

	protected void expandNode(String nodeId) {
		if (StringUtils.isNotBlank(nodeId)) {
			// An id already in expandedTreeNodeIds is assumed to be open and is skipped; only the
			// node itself is expanded, not its ancestors.
			if (!expandedTreeNodeIds.contains(nodeId)) {
				TreeNode node = getTreeNodeForId(nodeId);
				if (node != null) {
					tree.expand(node);
				}
			}
		}
	}

	/**
	 * The node is re-resolved by id so the grid expands the instance held by the current data, and
	 * only its ancestors are expanded, not the node.
	 */
	protected <T extends TreeNode> void expandToItem(final T selectedNode) {
		if (selectedNode != null) {
			if (tree != null) {
				Collection<TreeNode> treeNodePathToExpand = getTreeNodePathToExpand(getTreeNodeForId(selectedNode.getId()));
				tree.expand(treeNodePathToExpand);
			}
		}
	}

	protected <T extends TreeNode> Collection<T> getTreeNodePathToExpand(final T nodeToExpand) {
		// A node with an empty-string parent id or without a parent object counts as top level and
		// gets an empty path.
		if (nodeToExpand != null && ((nodeToExpand.getParentId() != null && nodeToExpand.getParentId().isEmpty()) || nodeToExpand.getParent() == null)) {
			return new ArrayList<>();
		}
		return getPathToExpand(nodeToExpand, null);
	}

	@SuppressWarnings("unchecked")
	protected <T extends TreeNode> List<T> getPathToExpand(final T nodeToExpand, List<T> path) {
		List<T> resultPath = path;
		if (resultPath == null) {
			resultPath = new ArrayList<>();
		}
		if (nodeToExpand.getParentId() != null && !nodeToExpand.getParentId().isEmpty()) {
			T parentTreeNode = (T) getTreeNodeForId(nodeToExpand.getParentId());
			resultPath.add(0, parentTreeNode);
			getPathToExpand(parentTreeNode, resultPath);
		}
		return resultPath;
	}

	@Override
	public TreeNode getTreeNodeForId(final String nodeId) {
		// A null id yields null instead of a lookup.
		if (nodeId == null) {
			return null;
		}
		if (dataContainer != null) {
			StructuredDataItem rowItem = dataContainer.getItem(nodeId);
			// Items are stored in the container under the node id, with the TreeNode as the row
			// object.
			return rowItem != null ? (TreeNode) rowItem.getRowObject() : null;
		} else {
			Optional<TreeNode> opt = treeNodes.stream().filter(treeNode -> treeNode.getId().equals(nodeId)).findFirst();
			return opt.orElse(null);
		}
	}

	private TreeNode findStandardPaginaNode() {
		if (dataContainer != null) {
			List<String> items = new ArrayList<>();
			// Children are only read from a hierarchical container; with any other container no
			// candidate is found and null is returned.
			if (dataContainer instanceof HierarchicalStructuredDataContainer) {
				HierarchicalStructuredDataContainer hierarchicalDataContainer = (HierarchicalStructuredDataContainer) dataContainer;
				Collection<?> childrenItems = hierarchicalDataContainer.getChildren(PIMNavigationNamespaces.NODE_DOCUMENTS.getValue());
				if (childrenItems != null) {
					items = new ArrayList<>((Collection<String>) childrenItems);
				}
			}
			List<String> matchingItems = items.stream()
					.filter(itemId -> itemId.startsWith(PIMNavigationNamespaces.NODE_DOCUMENT_PAGINA_PREFIX.getValue())).toList();
			if (!matchingItems.isEmpty()) {
				List<TreeNode> rowItems = new ArrayList<>();
				matchingItems.forEach(itemId -> rowItems.add((TreeNode) dataContainer.getItem(itemId).getRowObject()));
				// Among the documents node's children whose ids start with the pagina prefix, the
				// first whose display text equals "Standard" is returned, else null.
				return rowItems.stream().filter(item -> STANDARD_PAV_NAME.equals(item.getDisplayText())).findFirst().orElse(null);
			}
		}
		return null;
	}

	private void populateTree(IBasicDataLoader<? extends TreeNode> dataLoader) {
		// A new container replaces the previous one on every call, so earlier row state is
		// discarded; each row's icon is resolved from the node's icon value.
		dataContainer = StructuredDataContainer.createWithIconColumn(MODULE_NAVI_TREE_ID, dataLoader, true,
				treeNode -> PaladinoIconResolver.getIcon(((TreeNode) treeNode).getIcon()));
		// Only a hierarchical container is bound to the grid; otherwise the grid keeps its
		// previous data.
		if (dataContainer instanceof HierarchicalStructuredDataContainer) {
			HierarchicalStructuredDataContainer hierarchicalDataContainer = (HierarchicalStructuredDataContainer) dataContainer;
			TreeGridDataWrapper<TreeNode> tgw = new TreeGridDataWrapper<>(hierarchicalDataContainer);
			tree.setTreeData(tgw);
			tree.getDataProvider().refreshAll();
		}
	}

	/**
	 * Only ever sets the flag to true: any node that is the parent of another node in the list
	 * gets it, and parents absent from the list are ignored. Example: for [A, B with parent A, C
	 * with parent X], only A is flagged.
	 */
	static void correctMayHaveChildrenFlags(List<? extends TreeNode> treeNodes) {
		SafeGuard.notNull(treeNodes);
		HashMap<String, TreeNode> nodeMap = new HashMap<>();
		treeNodes.forEach(node -> {
			// With duplicate ids the first occurrence in the list is the one flagged.
			if (!nodeMap.containsKey(node.getId())) {
				nodeMap.put(node.getId(), node);
			}
		});

		for (TreeNode treeNode : treeNodes) {
			if (!StringTools.isEmpty(treeNode.getParentId())) {
				TreeNode parentNode = nodeMap.get(treeNode.getParentId());
				if (parentNode != null) {
					parentNode.setMayHaveChildren(true);
				}
			}
		}
	}

	public boolean isDragAllowed() {
		return dragAllowed;
	}

	public void setDragAllowed(boolean dragAllowed) {
		// Drops any existing drag start and drag end registrations before storing the new flag.
		if (dragStartHandler != null) {
			dragStartHandler.remove();
		}
		if (dragEndHandler != null) {
			dragEndHandler.remove();
		}
		this.dragAllowed = dragAllowed;
	}

	public boolean isDropAllowed() {
		return dropAllowed;
	}

	public void setDropAllowed(boolean dropAllowed) {
		// Passed straight to the grid; isDropAllowed reads the separate field.
		tree.setDropAllowed(dropAllowed);
	}

	public void addDropListener(IIFDropListener dropListener) {
		tree.addDropListener(dropListener);
	}

	public List<IIFDropListener> getDropListeners() {
		// With no handler set, the list holds one null element.
		return Arrays.asList(dropHandler);
	}

	public void addSwitchVariantViewButton( IPropertiesGroupAction action) {
	}

	@Override
	public void setOverlay(PropertiesGroup overlayGroup) {
		// Removes the tree as well, so a non-null group replaces it with the overlay, and a
		// factory result of null leaves the layout empty.
		removeAll();
		if (overlayGroup != null) {
			IBoundComponent overlay = VLayoutComponentFactory.createComponent(overlayGroup, null);
			if (overlay != null) {
				PaladinoDiv overlayWrapper = new PaladinoDiv();

				overlayWrapper.add(overlay);
				overlayWrapper.setWidthFull();
				overlayWrapper.addClassName(MODULE_NAVIGATION_OVERLAY_WRAPPER_NAMESPACE);
				add(overlayWrapper);
			}
		} else {
			// A null group puts the tree back.
			add(tree);
		}
		setSizeFull();

	}

	protected void handleDragStart(final DragStartEvent<?> event) {
	}

	protected void handleDragEnd(final DragEndEvent<?> dragEndEvent) { }

	protected void handleExpandEvent(final ExpandEvent<TreeNode, TreeGrid<TreeNode>> event) {
		try (AutoCloseable context = paladinoUI.configueThreadLocals()){
			// Column widths are recalculated because the auto-width hierarchy column may need more
			// room for newly shown children.
			tree.recalculateColumnWidths();

			for (TreeNode expandedNode : event.getItems()) {
				// create list of expanded nodes, so we can keep the expand behaviour on
				// refresh
				if (!expandedTreeNodeIds.contains(expandedNode.getId())) {
					expandedTreeNodeIds.add(expandedNode.getId());
				}
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	protected void handleCollapseEvent(final CollapseEvent<TreeNode, TreeGrid<TreeNode>> event) {
		try (AutoCloseable context = paladinoUI.configueThreadLocals()){
			tree.recalculateColumnWidths();

			for (TreeNode collapsedTreeNode : event.getItems()) {
				// Only the collapsed nodes themselves are removed; ids of their expanded
				// descendants stay recorded and are re-expanded by restoreExpandState.
				if (expandedTreeNodeIds.contains(collapsedTreeNode.getId())) {
					expandedTreeNodeIds.remove(collapsedTreeNode.getId());
				}
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}
}
