/*
 * Declares the root module view that hosts the tree, toolbar, sidebar, content and bridge child
 * views, with split positions, visibility toggles, session access and clipboard support.
 * ModulePresenterAdapter drives it: it swaps the child views on each navigation and reads
 * getSessionModel for the current user and UI configuration model.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewBridgeHandler;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

import java.util.List;
import java.util.Locale;

/**
 * The root module view is the one that houses all other content views.
 *
 * @param <T> The type of the view's corresponding observer
 */
public interface ModuleView<T extends ModuleViewObserver> extends IObservableView<T>, ModuleViewBridgeHandler {

	public Locale getLocale();

	/**
	 * ModulePresenterAdapter chains calls on this result without a null check, both for saving
	 * user configs and for storing the UI configuration model.
	 */
	public PaladinoSessionModel getSessionModel();

	void addBrowserWindowCloseListener();

	void removeBrowserWindowCloseListener();

	void setTreeView(ModuleTreeView<?> treeView);

	void setToolbarView(ModuleToolbarView toolbarView);

	void setSidebarView(ModuleToolbarView toolbarView);

	void setContentView(ModuleContentView<?> contentView);

	void setBridgeView(ModuleBridgeView bridgeView);

	void setBridgeSplitPosition(float expandRatio);

	void setProjectName(String projectName);

	void setProjectTypeId(int projectTypeId);

	// Visibility related

	float getBridgeSplitPosition();

	void showBridgeByInit(boolean isVisible);

	void allowToggleBridge(boolean isAllowed);

	// Split Panel

	void setTreeSplitPosition(float expandRatio);

	float getTreeSplitPosition();

	// Visibility related

	boolean isTreeShown();

	void hideTree();

	void showTreeByInit(boolean isVisible);

	void allowToggleTree(boolean isAllowed);

	void showTree();

	List<String> getParameters();

	void showEmptyView();

	/**
	 * ModulePresenterAdapter passes null when navigating back, which clears the shown statistics.
	 */
	void setCompressionStatistics(final String compressionStatistics);

	void showWhiteboardPrelayoutNavTreeCompressionStatisticsArea(final boolean target);

	void showWhiteboardPrelayoutViewNavTreeButtonArea(final boolean target);

	void showCompressionStatistics(boolean target);

	void showTreeModeButton(PropertiesGroupActionSet actionSet);

	void refreshTreeData(ITablePropertyData<VariantChooserRowTO> treeData);

	/**
	 * By default this always throws a ComoException of type NOT_IMPLEMENTED that names the
	 * implementing class. Only views that override it can navigate.
	 */
	default void navigateInternal(final String appId, final String urlParameters) throws ComoException {
		throw new ComoException("The method is not supported by the instance: " + AbstractStandardModuleView.getSimpleName(this), ErrorType.NOT_IMPLEMENTED);
	}

	/**
	 * Copies the text passed as a parameter to the clipboard.
	 *
	 * @param textToCopy
	 * @param textDescription
	 */
	void copyToClipboard(String textToCopy, String textDescription);

}
