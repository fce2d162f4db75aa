/*
 * Static factory that builds the history module's presenter and returns it as a
 * GenericModulePresenter. Building it has side effects: the new presenter registers itself with
 * the navigation helper and loads the tree immediately.
 */
package com.drasalor.paladino.core.modules.history;

import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

public class HistoryPresenterFactory {

	/**
	 * The private constructor leaves the static method as the only way to use the class.
	 */
	private HistoryPresenterFactory() {
	}

	/**
	 * Creates a new presenter on every call. Calling twice with the same helper leaves the helper
	 * pointing at the second presenter.
	 */
	public static GenericModulePresenter getInstance(PaladinoSessionModel sessionModel,
			ModuleTreeView<ModuleTreeViewObserver> moduleTreeView, final ModuleView<ModuleViewObserver> moduleView,
			IViewManager.IStandardModuleViewManager standardViewManager, IPopupWindowCreator popupCreator,
			HistoryNavigationHelper navigationHelper) {
		return new HistoryPresenter(sessionModel, moduleTreeView, moduleView, standardViewManager, popupCreator,
				navigationHelper);
	}
}
