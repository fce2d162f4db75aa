/*
 * Adapts the text module's tree view and module view to the shared navigation-helper contract, so
 * code holding the helper can query and reload the tree, toggle the bridge area and switch content
 * views. Most methods forward directly to moduleTreeView or moduleView, and session variables and
 * the message distributor come from the session model. The presenter is not passed in:
 * TextPresenter's constructor installs itself through setPresenter, and switchContentView,
 * propagateSubPresenter and restoreSubPresenter route through that presenter.
 */
package com.drasalor.paladino.core.modules.text;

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

public final class TextNavigationHelper extends AbstractNavigationHelper {

    private final PaladinoSessionModel sessionModel;
    private final ModuleView<ModuleViewObserver>             moduleView;
    private final ModuleTreeView<ModuleTreeViewObserver>             moduleTreeView;
    /**
     * Assigned later through setPresenter, so it is null between this helper's construction and
     * the presenter's, and the methods that use it depend on that order.
     */
    private TextPresenter                                            presenter;

    public TextNavigationHelper(NavigationHelperId id, PaladinoSessionModel sessionModel,
            ModuleView<ModuleViewObserver> moduleView, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView) {
        super(id);
        this.sessionModel = sessionModel;
        this.moduleView = moduleView;
        this.moduleTreeView = moduleTreeView;
        // Construction has side effects: the helper registers itself in the session's helper map
        // under its id and is published as the TEXT_NAVIGATION_HELPER session variable, where
        // getSessionVariable can retrieve it.
        this.sessionModel.getNavigationHelpers().put(id, this);
        this.sessionModel.setSessionVariable(RuntimeFields.TEXT_NAVIGATION_HELPER, this);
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

    public void setOverlay(PropertiesGroup overlayGroup) {
        moduleTreeView.setOverlay(overlayGroup);
    }

    /**
     * Without a presenter the request is dropped silently instead of failing.
     */
    public void switchContentView(String viewId, List<?> viewParameters) {
        if (this.presenter != null) {
            this.presenter.switchContentView(viewId, viewParameters);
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

    public TextPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(TextPresenter presenter) {
        this.presenter = presenter;
    }

    public void setProjectName(String projectName) {
        // A null moduleView turns this call into a no-op.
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
     * Swaps in another tree data loader, drop handler and view-model factory, refreshes the
     * project type from the session, then reloads the tree selecting nodeIdToSelect. The presenter
     * must already be set, because its standard view manager receives the factory without a check.
     */
    public void propagateSubPresenter(IBasicDataLoader<? extends TreeNode> dataLoader, IIFDropListener dropHandler, IViewModelFactory viewModelFactory, String nodeIdToSelect) {
        moduleTreeView.setTreeDataProvider(dataLoader);
        moduleTreeView.setDropHandler(dropHandler);
        this.presenter.getStandardViewManager().setViewModelFactory(viewModelFactory);
        if (this.moduleView != null) {
            moduleView.setProjectTypeId(sessionModel.getProjectType());
        }
        moduleTreeView.reloadTree(nodeIdToSelect, false);
    }

    /**
     * Undoes propagateSubPresenter: the presenter's reload builds a new data provider and
     * reinstalls its own loader, drop handler and view-model factory.
     */
    @Override
    public void restoreSubPresenter() {
        this.presenter.reload();
    }

    public void addBrowserWindowCloseListener() {
        this.moduleView.addBrowserWindowCloseListener();
    }

    public void removeBrowserWindowCloseListener() {
        this.moduleView.removeBrowserWindowCloseListener();
    }

    public void copyToClipboard(String text, String message) {
        this.moduleView.copyToClipboard(text, message);
    }
}
