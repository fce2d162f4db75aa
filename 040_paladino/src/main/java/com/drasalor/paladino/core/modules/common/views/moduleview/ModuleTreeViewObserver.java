package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.List;

/**
 * The observer interface for the tree view. It always receives the selection as a <code>List</code>.
 */
public interface ModuleTreeViewObserver {

	void treeSelectionChanged(final List<TreeNode> selectedNodeIds);

	default <T extends ITransferObject> void valueChanged(final List<T> selectedRows) {
		// NOP by default implementation

	}

	/**
	 * By default every drop is allowed.
	 */
	default <T extends ITransferObject> boolean mayDrop(final T target, final List<T> draggedData) {
		return true;
	}

	default <T extends ITransferObject> void drop(final T target, final List<T> draggedData) {
		// NOP by default implementation

	};

	default <T extends ITransferObject> void itemSingleClicked(final T clickedItemId) {
		// NOP by default implementation
	};

	default <T extends ITransferObject> void itemDoubleClicked(final T item) {
		// NOP by default implementation
	};

	/**
	 * This throws unless overridden, so views should only call it for observers that handle
	 * buttons.
	 */
	default void buttonClicked(final String id, final TreeNode treeNode) {
		throw new UnsupportedOperationException("Not implemented yet!");
	}

}
