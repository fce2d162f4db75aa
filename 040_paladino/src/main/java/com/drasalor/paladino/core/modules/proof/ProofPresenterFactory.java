/*
 * Static-only entry point that constructs a ProofPresenter and returns it typed as a
 * GenericModulePresenter.
 */
package com.drasalor.paladino.core.modules.proof;

import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

public class ProofPresenterFactory {
    /**
     * Private so that the class cannot be instantiated.
     */
    private ProofPresenterFactory() {

    }

    /**
     * Creates a new presenter on each call. Because construction binds the presenter to
     * navigationHelper and reloads the tree, a repeated call makes the helper point at the most
     * recently created presenter.
     */
    public static GenericModulePresenter getInstance(final PaladinoSessionModel sessionModel,
            final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
            final ModuleView<ModuleViewObserver> moduleView,
            final IViewManager.IStandardModuleViewManager standardViewManager,
            final IPopupWindowCreator popupCreator,
            final ProofNavigationHelper navigationHelper) {

        return new ProofPresenter(sessionModel, moduleTreeView,
                moduleView,
                standardViewManager,
                popupCreator,
                navigationHelper);

    }

}
