/*
 * Gives DAM module code one object through which it can reach the module tree view, the module
 * view, the session model and the MAM presenter. The constructor registers the helper in the
 * session's navigation-helper collection under its id and also stores it as the
 * DAM_MAIN_NAVIGATION_HELPER session variable, so other code can look it up. The presenter link
 * starts empty and is filled when the MAMPresenter constructor calls setPresenter. Until that
 * happens, content-view switches are silently ignored. Tree, overlay and selection calls are
 * forwarded to the tree view, and bridge, navigation and clipboard calls go to the module view.
 */
package com.drasalor.paladino.core.modules.mam;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;

import java.util.List;

/**
 * Navigation helper for DAM Module. This class gives the needed access to refresh tree during the different functionalities under all
 * tabs of DAMModule
 *
 */
public final class DAMNavigationHelper extends AbstractNavigationHelper {

	/**
	 * Current session model to save or retrieve different runtime fields.
	 */
	private final PaladinoSessionModel sessionModel;
	
	/**
	 * ModuleView can give access to common methods.
	 */
	private final ModuleView<ModuleViewObserver> moduleView;
	
	/**
	 * ModuleTreeView is used to access common methods of renderer.
	 */
	private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;

	/**
	 * Stays null until MAMPresenter's constructor sets it. It cannot be final, because the
	 * presenter is built after this helper and takes the helper as an argument.
	 */
	private MAMPresenter presenter;

	/**
	 * Constructor for DAMNavigationHelper. Remembers the modules and saves variables.
	 *
	 * @param id
	 * @param sessionModel
	 * @param moduleView
	 * @param moduleTreeView
	 */

	public DAMNavigationHelper(final NavigationHelperId id, final PaladinoSessionModel sessionModel,
			final ModuleView<ModuleViewObserver> moduleView, final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView) {
		super(id);
		this.sessionModel = sessionModel;
		this.moduleView = moduleView;
		this.moduleTreeView = moduleTreeView;

		// Registration comes after the field assignments, so the helper published here already
		// holds its session model and both views.
		this.sessionModel.getNavigationHelpers().put(id, this);
		this.sessionModel.setSessionVariable(RuntimeFields.DAM_MAIN_NAVIGATION_HELPER,this);
	}

	/**
	 * This method and the four tree methods after it forward unchanged to the module tree view and
	 * add no checks of their own.
	 */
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
	 * Does nothing while no presenter has been set, so a call made before MAMPresenter is
	 * constructed is dropped rather than failing.
	 */
	public void switchContentView(final String mainNavigation, final List<?> branchIds) {
		if (this.presenter != null) {
			this.presenter.switchContentView(mainNavigation, branchIds);
		}
	}

	/**
	 * Both session-variable methods act directly on the session model, so a value set here can be
	 * read back by anything using the same session model.
	 */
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

	public MAMPresenter getPresenter() {
		return this.presenter;
	}

	public void setPresenter(final MAMPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Any ComoException thrown by the module view passes straight to the caller.
	 */
	public void navigateInternal(final String url, String stateParam) throws ComoException {
		moduleView.navigateInternal(url, stateParam);
	}

	public void copyToClipboard(final String permLink, final String projectName) {
		moduleView.copyToClipboard(permLink, projectName);
	}
}
