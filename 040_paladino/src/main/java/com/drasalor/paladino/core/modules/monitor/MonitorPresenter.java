/*
 * Presents the monitor module. It builds a MonitorNavigationViewDataProvider from session data and
 * installs its loader, drop listener and view-model factory into the views. The constructor links
 * itself into the MonitorNavigationHelper and then runs reload, so the tree is loaded as soon as
 * the presenter exists. reload can be called again later to restore the monitor setup.
 */
package com.drasalor.paladino.core.modules.monitor;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.monitor.MonitorNavigationViewDataProvider;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;

import java.util.function.Supplier;

public class MonitorPresenter extends GenericModulePresenter {
	
	/**
	 * These are kept as fields because reload runs after construction and needs them each time.
	 */
	private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;
	private final IViewManager.IStandardModuleViewManager standardViewManager;
	private final MonitorNavigationHelper navigationHelper;
	private final PaladinoSessionModel sessionModel;
	private final Supplier<Integer> projectTypeGetter;
	
	public MonitorPresenter(final PaladinoSessionModel sessionModel,
			final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
			final ModuleView<ModuleViewObserver> moduleView, final IViewManager.IStandardModuleViewManager standardViewManager,
			final MonitorNavigationHelper navigationHelper) {
		
		super(moduleTreeView, moduleView, standardViewManager);
		
		this.standardViewManager = standardViewManager;
		this.moduleTreeView = moduleTreeView;
		this.navigationHelper = navigationHelper;
		this.sessionModel = sessionModel;
		
		// The helper is linked before reload, so the helper passed to the provider can already
		// reach this presenter.
		this.navigationHelper.setPresenter(this);
		
		// The supplier reads the session's project type lazily, each time it is called.
		this.projectTypeGetter = this.sessionModel::getProjectType;
		
		// The first load happens during construction, so no separate start call is needed.
		reload();
	}	
	
	/**
	 * Each call creates a new provider. The loader, drop listener and factory from any earlier
	 * call or sub-presenter are replaced.
	 */
	public void reload() {

		final MonitorNavigationViewDataProvider navigationDataProvider = new MonitorNavigationViewDataProvider(
				this.sessionModel.getMasterAccessor(),
				PaladinoContext.getInstance().getCursorFactory(), 
				this.sessionModel.getIFConfigurationAccessor(),
				this.sessionModel.getLagoUser(),
				this.sessionModel.getExtendableSession(), 
				this.sessionModel.getTimeZone(), 
				this.sessionModel.getSid(),
				this.navigationHelper,
				this.projectTypeGetter,
				LAGOViewsEnum.Monitor
				);
		
		this.moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
		this.moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());
		this.standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());	

		// moduleView is the field inherited from GenericModulePresenter.
		this.moduleView.setProjectTypeId(this.projectTypeGetter.get());
		// Clears any overlay set on the tree before the reload.
		this.moduleTreeView.setOverlay(null);
		this.moduleTreeView.reloadTree(ENodes.ROOT_LAST_OPENED.name(), false);
	}

	/**
	 * Returns the manager stored at construction. MonitorNavigationHelper.propagateSubPresenter
	 * uses it to swap the view-model factory.
	 */
	@Override
	public IViewManager.IStandardModuleViewManager getStandardViewManager() {
		return standardViewManager;
	}
}
