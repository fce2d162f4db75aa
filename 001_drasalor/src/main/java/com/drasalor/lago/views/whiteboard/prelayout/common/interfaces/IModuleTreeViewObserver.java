/*
 * Callbacks for a module tree view. Only treeSelectionChanged must be implemented. Value, click
 * and drop callbacks do nothing by default, and mayDrop allows every drop.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.interfaces;

import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

public interface IModuleTreeViewObserver {
	void treeSelectionChanged(List<TreeNode> nodes);

	default <T extends ITransferObject> void valueChanged(List<T> selectedRows) {
	}

	default <T extends ITransferObject> boolean mayDrop(T targetNode, List<T> draggedData) {
		return true;
	}

	default <T extends ITransferObject> void drop(T targetNode, List<T> draggedData) {
	}

	default <T extends ITransferObject> void itemSingleClicked(T item) {
	}

	default <T extends ITransferObject> void itemDoubleClicked(T item) {
	}

	default void buttonClicked(String property, TreeNode node) {
		// Any implementer that shows buttons must override this, or a click throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("Not implemented yet!");
	}
}
