/*
 * Drives the Proof module. It binds itself to the navigation helper, then builds a
 * SharedNavigationViewDataProvider for the Proof view. The provider's navigation loader, drop
 * listener and view model factory go to the tree view and the standard view manager. reload does
 * this wiring. It runs once from the constructor and again each time the helper restores its
 * sub-presenter, replacing anything propagateSubPresenter set.
 */
package com.drasalor.paladino.core.modules.proof;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.shared.SharedNavigationViewDataProvider;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

import java.util.function.Supplier;

public class ProofPresenter extends GenericModulePresenter {

    private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;
    private final IViewManager.IStandardModuleViewManager standardViewManager;
    private final IPopupWindowCreator popupCreator;
    private final ProofNavigationHelper navigationHelper;
    private final SimpleDialog simpleDialog;

    private final PaladinoSessionModel sessionModel;

    /**
     * Evaluated on every call, so reload and the data provider always read the session's current
     * project type instead of a value fixed at construction.
     */
    private final Supplier<Integer> projectTypeGetter;

    public ProofPresenter(final PaladinoSessionModel sessionModel,
            final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
            final ModuleView<ModuleViewObserver> moduleView,
            final IViewManager.IStandardModuleViewManager standardViewManager,
            final IPopupWindowCreator popupCreator,
            final ProofNavigationHelper navigationHelper) {
        super(moduleTreeView, moduleView, standardViewManager);
        this.standardViewManager = standardViewManager;
        this.popupCreator = popupCreator;
        this.moduleTreeView = moduleTreeView;
        this.navigationHelper = navigationHelper;
        this.sessionModel = sessionModel;
        // Done before reload so the helper given to the data provider can already forward content
        // switches to this presenter.
        this.navigationHelper.setPresenter(this);

        // Both fields must be set before reload, which passes them to the data provider; otherwise
        // it would receive null.
        this.projectTypeGetter = this.sessionModel::getProjectType;
        this.simpleDialog = new SimpleDialog(this.popupCreator,
                this.sessionModel.getMasterAccessor().getLocale());
        reload();
    }

    public void reload() {
        // Each reload constructs a new provider from current session and context values, and
        // LAGOViewsEnum.Proof selects the view kind.
        final SharedNavigationViewDataProvider navigationDataProvider =
                new SharedNavigationViewDataProvider(this.sessionModel.getMasterAccessor(),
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
                        LAGOViewsEnum.Proof);
        this.moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
        this.moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());

        this.standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());
        // moduleView is inherited from GenericModulePresenter, since this class does not declare
        // it.
        this.moduleView.setProjectTypeId(this.projectTypeGetter.get());

        // Every reload sets the overlay to null, replacing any group applied earlier through the
        // helper.
        this.moduleTreeView.setOverlay(null);
        // The tree restarts at the node whose id is the enum constant name ROOT_LAST_OPENED, using
        // the two-argument reload overload.
        this.moduleTreeView.reloadTree(ENodes.ROOT_LAST_OPENED.name(), false);
    }

    /**
     * Overridden so that ProofNavigationHelper can set a sub-presenter's view model factory on
     * this manager.
     */
    @Override
    public IViewManager.IStandardModuleViewManager getStandardViewManager() {
        return this.standardViewManager;
    }

}
