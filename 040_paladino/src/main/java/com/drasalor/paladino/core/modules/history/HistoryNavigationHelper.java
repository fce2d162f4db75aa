/*
 * Connects the history module's presenter to its module view, its tree view and the session model.
 * Tree operations pass straight to the tree view, session variables and the message distributor
 * come from the session model, and content view switches go to the presenter once one is set.
 * HistoryPresenter calls setPresenter from its own constructor, while this helper registers itself
 * with the session under its id when it is built. propagateSubPresenter and restoreSubPresenter
 * swap the tree's data sources out and back.
 */
package com.drasalor.paladino.core.modules.history;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.List;

public final class HistoryNavigationHelper extends AbstractNavigationHelper {

	private final PaladinoSessionModel sessionModel;

	private final ModuleView<ModuleViewObserver> moduleView;

	private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;

	private HistoryPresenter presenter;

	public HistoryNavigationHelper(NavigationHelperId id, PaladinoSessionModel sessionModel,
			ModuleView<ModuleViewObserver> moduleView, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView) {
		super(id);
		this.sessionModel = sessionModel;
		this.moduleView = moduleView;
		this.moduleTreeView = moduleTreeView;
		// Registers this instance with the session model under its id as soon as it is built.
		this.sessionModel.getNavigationHelpers().put(id, this);
	}


	public String getCurrentSelection() {
		return moduleTreeView.getCurrentSelection();
	}

	public void reloadSelection() {
		moduleTreeView.reloadSelecton();
	}

	public void reloadTree(String nodeId, String nodeIdToSelect, boolean updateNode) {
		moduleTreeView.reloadTree(nodeId, nodeIdToSelect, updateNode);
	}

	public void refreshTreeNode(String nodeId) {
		moduleTreeView.refreshTreeNode(nodeId);
	}

	public TreeNode getTreeNodeForId(String nodeId) {
		return moduleTreeView.getTreeNodeForId(nodeId);
	}

	public void setOverlay(final PropertiesGroup overlayGroup) {
		moduleTreeView.setOverlay(overlayGroup);
	}

	/**
	 * Does nothing until a presenter has been set, so calls made before HistoryPresenter's
	 * constructor links itself are dropped.
	 */
	public void switchContentView(String viewId, List<?> viewParameters) {
		if (presenter != null) {
			presenter.switchContentView(viewId, viewParameters);
		}
	}

	@Override
	public Object getSessionVariable(RuntimeFields id) {
		return sessionModel.getSessionVariable(id);
	}

	@Override
	public void setSessionVariable(RuntimeFields id, Object value) {
		sessionModel.setSessionVariable(id, value);
	}

	public GlobalMessageDistributor getGlobalMessageDistributor() {
		return sessionModel.getGlobalMessageDistributor();
	}

	public void showBridgeByInit(boolean show) {
		moduleView.showBridgeByInit(show);
	}

	public HistoryPresenter getPresenter() {
		return presenter;
	}

	public void setPresenter(HistoryPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * moduleView may be null, so this method, hideBridge, showBridge and the project-type step of
	 * propagateSubPresenter skip it in that case.
	 */
	public void setProjectName(String projectName) {
		if (moduleView != null) {
			moduleView.setProjectName(projectName);
		}
	}

	public void hideBridge() {
		if (moduleView != null) {
			moduleView.hideBridge();
		}
	}

	public void showBridge() {
		if (moduleView != null) {
			moduleView.showBridge();
		}
	}

	/**
	 * Installs another data loader, drop handler and view model factory, then reloads the tree. A
	 * presenter must already be set, because it is used here without a check.
	 */
	public void propagateSubPresenter(IBasicDataLoader<? extends TreeNode> dataLoader, IIFDropListener dropHandler,
			IViewModelFactory viewModelFactory, String nodeIdToSelect) {

		moduleTreeView.setTreeDataProvider(dataLoader);
		moduleTreeView.setDropHandler(dropHandler);
		presenter.getStandardViewManager().setViewModelFactory(viewModelFactory);
		if (moduleView != null) {
			moduleView.setProjectTypeId(sessionModel.getProjectType());
		}
		// Reloads last, so the tree reads through the loader and drop handler installed just above
		// and selects nodeIdToSelect.
		moduleTreeView.reloadTree(nodeIdToSelect, false);
	}

	/**
	 * Puts the presenter's own history providers back by calling its reload, which undoes
	 * propagateSubPresenter. Like that method, it needs a presenter to be set.
	 */
	@Override
	public void restoreSubPresenter() {
		presenter.reload();
	}

	/**
	 * Failures from the module view reach the caller as the checked ComoException.
	 */
	public void navigateInternal(String appId, String urlParameters) throws ComoException {
		this.moduleView.navigateInternal(appId, urlParameters);
	}

	public void copyToClipboard(String text, String message) {
		this.moduleView.copyToClipboard(text, message);
	}
}
