/*
 * Connects code that navigates the Proof module to its views and session. Tree operations forward
 * to the module tree view, frame operations go to the module view, and session variables and the
 * message distributor come from the session model. The helper registers itself with the session
 * model on construction, and ProofPresenter attaches itself through setPresenter during its own
 * construction. That presenter handles content switches and sub-presenter propagation and
 * restoration, so propagateSubPresenter and restoreSubPresenter require it to be set.
 */
package com.drasalor.paladino.core.modules.proof;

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

public final class ProofNavigationHelper extends AbstractNavigationHelper {

    
    private final PaladinoSessionModel sessionModel;
  
    private final ModuleView<ModuleViewObserver> moduleView;
    private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;

    /**
     * Null until ProofPresenter's constructor calls setPresenter; switchContentView does nothing
     * in that state.
     */
    private ProofPresenter presenter;

    public ProofNavigationHelper(final NavigationHelperId id,
            final PaladinoSessionModel sessionModel,
            final ModuleView<ModuleViewObserver> moduleView,
            final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView) {
        super(id);
        this.sessionModel = sessionModel;
        this.moduleView = moduleView;
        this.moduleTreeView = moduleTreeView;
        // The helper registers itself only after its fields are assigned, so lookups through the
        // session model under id find a complete object.
        this.sessionModel.getNavigationHelpers().put(id, this);
    }

    public String getCurrentSelection() {
        return this.moduleTreeView.getCurrentSelection();
    }

    public void reloadSelection() {
        this.moduleTreeView.reloadSelecton();
    }

    public void reloadTree(final String nodeId,
            final String nodeIdToSelect,
            final boolean updateNode) {
        this.moduleTreeView.reloadTree(nodeId, nodeIdToSelect, updateNode);
    }

    public void refreshTreeNode(final String nodeId) {
        this.moduleTreeView.refreshTreeNode(nodeId);
    }

    public TreeNode getTreeNodeForId(final String nodeId) {
        return this.moduleTreeView.getTreeNodeForId(nodeId);
    }

    public void setOverlay(final PropertiesGroup overlayGroup) {
        this.moduleTreeView.setOverlay(overlayGroup);
    }

    /**
     * Ignored while no presenter is attached.
     */
    public void switchContentView(final String viewId,
            final List<?> viewParameters) {
        if (this.presenter != null) {
            this.presenter.switchContentView(viewId, viewParameters);
        }
    }

    /**
     * Values are stored in the session model, so helpers built on the same session model share
     * them.
     */
    @Override
    public Object getSessionVariable(final RuntimeFields id) {
        return this.sessionModel.getSessionVariable(id);
    }

    @Override
    public void setSessionVariable(final RuntimeFields id,
            final Object value) {
        this.sessionModel.setSessionVariable(id, value);
    }

    public GlobalMessageDistributor getGlobalMessageDistributor() {
        return this.sessionModel.getGlobalMessageDistributor();
    }

    public void showBridgeByInit(final boolean show) {
        this.moduleView.showBridgeByInit(show);
    }

    public ProofPresenter getPresenter() {
        return this.presenter;
    }

    public void setPresenter(final ProofPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The project-name and bridge setters skip their call when the module view is null.
     */
    public void setProjectName(final String projectName) {
        if (this.moduleView != null) {
            this.moduleView.setProjectName(projectName);
        }
    }

    public void hideBridge() {
        if (this.moduleView != null) {
            this.moduleView.hideBridge();
        }
    }

    public void showBridge() {
        if (this.moduleView != null) {
            this.moduleView.showBridge();
        }
    }

    /**
     * Installs another data source for the tree. The loader and drop handler go to the tree view,
     * and the view model factory goes to the presenter's standard view manager. The project type
     * is refreshed from the session, and the tree is reloaded with nodeIdToSelect.
     * restoreSubPresenter undoes this through the presenter's reload.
     */
    public void propagateSubPresenter(final IBasicDataLoader<? extends TreeNode> dataLoader,
            final IIFDropListener dropHandler,
            final IViewModelFactory viewModelFactory,
            final String nodeIdToSelect) {
        this.moduleTreeView.setTreeDataProvider(dataLoader);
        this.moduleTreeView.setDropHandler(dropHandler);
        this.presenter.getStandardViewManager().setViewModelFactory(viewModelFactory);
        if (this.moduleView != null) {
            this.moduleView.setProjectTypeId(this.sessionModel.getProjectType());
        }
        this.moduleTreeView.reloadTree(nodeIdToSelect, false);
    }

    @Override
    public void restoreSubPresenter() {
        // reload rebuilds the module's own navigation data provider and returns the tree to the
        // last-opened root, replacing what propagateSubPresenter installed.
        this.presenter.reload();
    }

    
    /**
     * Gives callers the tree view itself, so they can use operations that the forwarding methods
     * here do not cover.
     */
    public ModuleTreeView<ModuleTreeViewObserver> getModuleTreeView() {
		return moduleTreeView;
	}

	public void navigateInternal(final String appId,
            final String urlParameters)
            throws ComoException {
        // ComoException from the module view propagates unchanged.
        this.moduleView.navigateInternal(appId, urlParameters);
    }

    public void copyToClipboard(final String text,
            final String message) {
        this.moduleView.copyToClipboard(text, message);
    }
}
