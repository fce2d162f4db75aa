package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The view for the tree.
 *
 * @param <T> The type of the view's corresponding observer
 */
public interface ModuleTreeView<T extends ModuleTreeViewObserver> extends IObservableView<T> {

	void setTreeNodes(List<? extends TreeNode> treeNodes);

	/**
	 * Unless an implementation overrides this, it throws, so a data loader cannot be set on it.
	 */
	default void setTreeDataProvider(final IBasicDataLoader<? extends TreeNode> dataLoader) {
		throw new ComoRuntimeException("Not implemented yet!");

	}

	default void setInProject(final boolean inProject) {
		// NOP by default
	}

	/**
	 * Returns the id (Tree Node ID) of the selected node.
	 *
	 * @return The selection's string id
	 */

	String getCurrentSelection();

	void selectTreeNode(String nodeId);

	/**
	 * Reloads the current selection.
	 */
	void reloadSelecton();

	/**
	 * Reloads the tree. The id is used to select the target child node.
	 *
	 * @param nodeIdOfNewParent
	 * @param nodeIdToSelect id of the child
	 * @param performEvent
	 */
	void reloadTree(String nodeIdOfNewParent, String nodeIdToSelect, boolean performEvent);

	/**
	 * This delegates with an empty parent id.
	 */
	default void reloadTree(final String targetNodeId, final boolean sendUpdate) {
		reloadTree("", targetNodeId, sendUpdate);
	}

	void refreshTreeNode(String nodeId);

	TreeNode getTreeNodeForId(final String id);

	void setOverlay(PropertiesGroup group);

	IIFDropListener getDropHandler();

	void setDropHandler(IIFDropListener dropListener);

	default void setTreeData(final ITablePropertyData<?> newPropertyData) {
		// NOP by default
	}

	default void hideTreeModeButton() {
		// NOP by default
	}

	default void showWhiteboardPrelayoutNavigationTreeCompressionStatisticsArea(final boolean target) {
		// NOP by default
	}

	default void showWhiteboardPrelayoutNavigationTreeButtonArea(final boolean target) {
		// NOP by default
	}

	/**
	 * By default this is empty, so the adapter's switchTo methods do nothing for trees that don't
	 * override it.
	 */
	default List<TreeNode> getTreeNodes() {
		return Collections.emptyList();

	}

	default void expandNode(final Collection<TreeNode> path) {
		// NOP
	}

	/**
	 * By default this is empty, so no child gets selected after expanding.
	 */
	default List<TreeNode> getChildren(final TreeNode parentNode) {
		return Collections.emptyList();
	}

	/**
	 * Without an override this does nothing, and the tree observer is not notified.
	 */
	default void select(final TreeNode treeNode) {
		// NOP
	}

}
