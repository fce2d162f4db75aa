package com.drasalor.lago.views.admin;

import com.drasalor.common.tools.dataset.DataSetKey;

/**
 * Provides that view is linked with navigation tree.
 *
 */
public interface LinkedWithNavigationTree<T extends DataSetKey> {

	/**
	 * Clears the current selection of the view/editor pairs.
	 */
	void clearSelection();

	/**
	 * Sets the selected object.
	 * 
	 * @param key key to select
	 */
	void setSelected(T key);

}
