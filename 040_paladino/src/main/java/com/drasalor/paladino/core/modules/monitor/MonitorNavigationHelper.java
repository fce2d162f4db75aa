/*
 * Gives monitor module code access to the tree view, the module view, the session model and the
 * MonitorPresenter. It also lets other code temporarily swap in another data loader, drop handler
 * and view-model factory, and later restore the monitor set. propagateSubPresenter installs the
 * replacements and reloads the tree. restoreSubPresenter asks the presenter to rebuild its own
 * provider. The constructor registers the helper in the session's navigation-helper collection
 * only. The presenter link is set by the MonitorPresenter constructor, and the presenter-based
 * methods depend on it.
 */
package com.drasalor.paladino.core.modules.monitor;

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
import com.drasalor.paladino.core.ui.IViewManager;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.List;

public final class MonitorNavigationHelper extends AbstractNavigationHelper {

	// current session model to save or retrieve runtime fields
	private final PaladinoSessionModel sessionModel;
	
	private final ModuleView<ModuleViewObserver> moduleView;
	
	private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;

	/**
	 * Null until MonitorPresenter's constructor sets it. switchContentView tolerates the null, but
	 * propagateSubPresenter and restoreSubPresenter call the presenter without checking.
	 */
	private MonitorPresenter presenter;

	public MonitorNavigationHelper(final NavigationHelperId id, final PaladinoSessionModel sessionModel,
			final ModuleView<ModuleViewObserver> moduleView, final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView) {
		super(id);

		this.sessionModel = sessionModel;
		this.moduleView = moduleView;
		this.moduleTreeView = moduleTreeView;

		// Unlike the DAM helper, this one is not also stored as a session variable.
		this.sessionModel.getNavigationHelpers().put(id, this);		
	}

	public String getCurrentSelection() {
		return this.moduleTreeView.getCurrentSelection();
	}

	public void reloadSelection() {
		this.moduleTreeView.reloadSelecton();
	}

	public void reloadTree(final String branchIdToReload, final String nodeIdToSelected, final boolean updateNode) {
		this.moduleTreeView.reloadTree(branchIdToReload, nodeIdToSelected, updateNode);
	}

	public void refreshTreeNode(final String nodeId) {
		this.moduleTreeView.refreshTreeNode(nodeId);
	}

	public TreeNode getTreeNodeForId(final String currentId) {
		return this.moduleTreeView.getTreeNodeForId(currentId);
	}

	public void setOverlay(final PropertiesGroup overlayGroup) {
		this.moduleTreeView.setOverlay(overlayGroup);
	}

	/**
	 * Dropped silently while no presenter is linked.
	 */
	public void switchContentView(final String mainNavigation, final List<?> branchIds) {
		if (this.presenter != null) {
			this.presenter.switchContentView(mainNavigation, branchIds);
		}
	}

	@Override
	public Object getSessionVariable(final RuntimeFields id) {
		return this.sessionModel.getSessionVariable(id);
	}

	@Override
	public void setSessionVariable(final RuntimeFields id, final Object value) {
		this.sessionModel.setSessionVariable(id, value);
	}

	public GlobalMessageDistributor getGlobalMessageDistributor() {
		return this.sessionModel.getGlobalMessageDistributor();
	}

	public void showBridgeByInit(final boolean value) {
		this.moduleView.showBridgeByInit(value);
	}

	public MonitorPresenter getPresenter() {
		return this.presenter;
	}

	public void setPresenter(final MonitorPresenter presenter) {
		this.presenter = presenter;
	}


	/**
	 * This method and the two bridge methods after it do nothing when no module view was given.
	 */
	public void setProjectName(final String projectName) {
		if(this.moduleView != null) {
			this.moduleView.setProjectName(projectName);
		}
	}

	public void hideBridge() {
		if(this.moduleView != null) {
			this.moduleView.hideBridge();
		}
	}

	public void showBridge() {
		if(this.moduleView != null) {
			this.moduleView.showBridge();
		}
	}

	/**
	 * Replaces the tree's loader and drop handler and the standard view manager's view-model
	 * factory with the given ones. It then updates the project type and reloads the tree using
	 * nodeIdToSelect. The presenter must already be set, because its view manager is read without
	 * a null check.
	 */
	public void propagateSubPresenter(final IBasicDataLoader<? extends TreeNode> dataLoader, final IIFDropListener dropHandler, final IViewModelFactory viewModelFactory, final String nodeIdToSelect) {
		this.moduleTreeView.setTreeDataProvider(dataLoader);
		this.moduleTreeView.setDropHandler(dropHandler);

		final IViewManager.IStandardModuleViewManager standardModuleViewManager = this.presenter.getStandardViewManager();
		standardModuleViewManager.setViewModelFactory(viewModelFactory);
		
		if(this.moduleView != null) {
			// The project type is read from the session at this moment, so the view shows the type
			// current at the time of the swap.
			this.moduleView.setProjectTypeId(this.sessionModel.getProjectType());
		}

		this.moduleTreeView.reloadTree(nodeIdToSelect, false);
	}

	/**
	 * Reverses propagateSubPresenter. The presenter builds a fresh monitor provider, reinstalls
	 * its pieces, clears the overlay and reloads from the last-opened root.
	 */
	@Override
	public void restoreSubPresenter() {
		this.presenter.reload();		
	}

	public void navigateInternal(final String url, String stateParam) throws ComoException {
		moduleView.navigateInternal(url, stateParam);
	}

	public void copyToClipboard(final String permLink, final String projectName) {
		moduleView.copyToClipboard(permLink, projectName);
	}
}
