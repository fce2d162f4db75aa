/*
 * Creates admin presenters through a static method, and the private constructor keeps the class
 * itself from being instantiated. getInstance builds a new AdminPresenter on every call. That
 * constructor attaches the presenter to the given navigation helper and loads the tree straight
 * away.
 */
package com.drasalor.paladino.core.modules.admin;

import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

public class AdminPresenterFactory {

  private AdminPresenterFactory ()
  {
  }

  public static GenericModulePresenter getInstance (PaladinoSessionModel sessionModel, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView, final ModuleView<ModuleViewObserver> moduleView, IViewManager.IStandardModuleViewManager standardViewManager, IPopupWindowCreator popupCreator, AdminNavigationHelper navigationHelper)
  {
    // Callers receive only the GenericModulePresenter type.
    return new AdminPresenter(sessionModel, moduleTreeView, moduleView, standardViewManager, popupCreator, navigationHelper);
  }

}
