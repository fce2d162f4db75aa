/*
 * Creates monitor presenters and cannot itself be instantiated.
 */
package com.drasalor.paladino.core.modules.monitor;

import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

public class MonitorPresenterFactory {
	
	private MonitorPresenterFactory() { //inhibit
	}

	/**
	 * The result is typed as GenericModulePresenter. Each call builds a new MonitorPresenter,
	 * which links itself into the helper and loads the tree at once.
	 */
	public static GenericModulePresenter getInstance(final PaladinoSessionModel sessionModel,
			final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
			final ModuleView<ModuleViewObserver> moduleView, final IViewManager.IStandardModuleViewManager standardViewManager,
			final MonitorNavigationHelper navigationHelper) {
        return new MonitorPresenter(sessionModel, moduleTreeView, moduleView, standardViewManager, navigationHelper);
    }

}
