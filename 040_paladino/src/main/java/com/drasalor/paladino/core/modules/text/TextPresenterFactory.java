/*
 * Static factory that constructs a TextPresenter and returns it as a GenericModulePresenter.
 */
package com.drasalor.paladino.core.modules.text;

import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

public class TextPresenterFactory {

    /**
     * The constructor is private so the class is used only through its static method.
     */
    private TextPresenterFactory() {
        // NOP
    }

    /**
     * This call has side effects: building the presenter registers it with navigationHelper and
     * performs the first reload, which rewires the tree view and the standard view manager. Each
     * call creates a new presenter, and the helper then points at the newest one.
     */
    public static GenericModulePresenter getInstance(PaladinoSessionModel sessionModel,
            ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
            final ModuleView<ModuleViewObserver> moduleView,
            IViewManager.IStandardModuleViewManager standardViewManager,
            IPopupWindowCreator popupCreator,
            TextNavigationHelper navigationHelper) {
        return new TextPresenter(sessionModel, moduleTreeView, moduleView, standardViewManager, popupCreator, navigationHelper);
    }
}
