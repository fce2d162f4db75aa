/*
 * Acts as the whiteboard counterpart of the text presenter. Reload builds a
 * SharedNavigationViewDataProvider for LAGOViewsEnum.Whiteboard, installs its loader, drop
 * listener and view-model factory, and then reloads the tree at the last-opened root. The
 * constructor links the presenter to its WhiteboardNavigationHelper before that first reload. The
 * presenter also overrides treeSelectionChanged so that a selection goes to the view manager
 * registered for the selected node's view id, or to the standard view manager if none is
 * registered.
 */
package com.drasalor.paladino.core.modules.whiteboard;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.shared.SharedNavigationViewDataProvider;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

import java.util.List;
import java.util.function.Supplier;

public class WhiteboardPresenter extends GenericModulePresenter {

    private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;
    private final IViewManager.IStandardModuleViewManager standardViewManager;
    private final IPopupWindowCreator popupCreator;
    private final WhiteboardNavigationHelper navigationHelper;
    private final SimpleDialog simpleDialog;
    private final PaladinoSessionModel sessionModel;
    /**
     * This method reference is evaluated on each get(), so the data provider and reload always see
     * the session's current project type.
     */
    private final Supplier<Integer> projectTypeGetter;

    public WhiteboardPresenter(PaladinoSessionModel sessionModel,
                               ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
                               final ModuleView<ModuleViewObserver> moduleView,
                               IViewManager.IStandardModuleViewManager standardViewManager,
                               IPopupWindowCreator popupCreator,
                               WhiteboardNavigationHelper navigationHelper) {
        super(moduleTreeView, moduleView, standardViewManager);
        this.standardViewManager = standardViewManager;
        this.popupCreator = popupCreator;
        this.moduleTreeView = moduleTreeView;
        this.navigationHelper = navigationHelper;
        this.sessionModel = sessionModel;
        this.navigationHelper.setPresenter(this);
        this.projectTypeGetter = this.sessionModel::getProjectType;
        this.simpleDialog = new SimpleDialog(this.popupCreator, this.sessionModel.getMasterAccessor().getLocale());
        // This runs last because reload uses the fields assigned above.
        this.reload();
    }

    public void reload() {
        // A new provider is built on each reload, so restoreSubPresenter, called through the
        // helper, replaces whatever propagateSubPresenter installed.
        final SharedNavigationViewDataProvider navigationDataProvider = new SharedNavigationViewDataProvider(
                this.sessionModel.getMasterAccessor(),
                PaladinoContext.getInstance().getCursorFactory(),
                this.sessionModel.getIFConfigurationAccessor(),
                this.sessionModel.getLagoUser(),
                this.sessionModel.getExtendableSession(),
                this.sessionModel.getSid(),
                this.popupCreator,
                this.navigationHelper,
                this.projectTypeGetter,
                this.simpleDialog,
                PaladinoContext.getInstance().getRestServiceUrl(),
                this.sessionModel.getPublicTempDirectoryPath(),
                this.sessionModel.getPublicTempDirectoryUrl(),
                LAGOViewsEnum.Whiteboard
        );
        moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
        moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());
        this.standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());
        moduleView.setProjectTypeId(this.projectTypeGetter.get());
        moduleTreeView.setOverlay(null);
        // Unlike the text presenter, this reload also reloads the tree, passing the name of
        // ROOT_LAST_OPENED.
        moduleTreeView.reloadTree(ENodes.ROOT_LAST_OPENED.name(), false);
    }

    @Override
    public IViewManager.IStandardModuleViewManager getStandardViewManager() {
        return this.standardViewManager;
    }

    /**
     * A null list is ignored. findReferencedTreeNode picks the node that decides the view, and if
     * it finds none, nothing changes. A node with view id "docs" goes to the manager registered
     * under "docs" in getViewManagers(), or to the standard manager if none is registered there. A
     * node with an empty view id makes the module view show its empty view.
     */
    @Override
    public void treeSelectionChanged(List<TreeNode> selectedNodes) {
        if (selectedNodes == null)
            return;
        TreeNode refNode = findReferencedTreeNode(selectedNodes);
        if (refNode != null) {
            String viewId = refNode.getViewId();
            if (!StringTools.isEmpty(viewId)) {
                IViewManager viewManager = super.getViewManagers().get(viewId);
                if (viewManager == null) {
                    viewManager = this.standardViewManager;
                }
                // After the fallback, this is null only when no standard view manager was
                // supplied.
                if (viewManager != null) {
                    // The whole selection is passed on, not just refNode.
                    viewManager.initializeView(viewId, selectedNodes);
                }
            } else {
                moduleView.showEmptyView();
            }
        }
    }
}
