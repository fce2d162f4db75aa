/*
 * Supplies what a navigation view needs: a loader for its TreeNode data, a view model factory, a
 * drop listener and the control data for a structured selection.
 */
package com.drasalor.lago.views.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

public interface INavigationViewDataProvider {
	IBasicDataLoader<? extends TreeNode> getNavigationDataLoader();

	IViewModelFactory getViewModelFactory();

	IIFDropListener getDropListener();

	IStructuredSelectPropertyData getControlData();
}
