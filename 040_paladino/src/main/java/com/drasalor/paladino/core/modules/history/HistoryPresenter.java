/*
 * Presenter for the history module. It wires a shared navigation data provider, built for the
 * History view, into the tree view, the view manager and the module view. The constructor stores
 * its collaborators, links itself into the navigation helper, builds the dialog and then calls
 * reload. Each reload builds the provider again from the current session and reloads the tree. The
 * navigation helper calls reload again through restoreSubPresenter.
 */
package com.drasalor.paladino.core.modules.history;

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

public class HistoryPresenter extends GenericModulePresenter {

	private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;

	private final IViewManager.IStandardModuleViewManager standardViewManager;

	private final IPopupWindowCreator popupCreator;

	private final HistoryNavigationHelper navigationHelper;

	private final SimpleDialog simpleDialog;

	private final PaladinoSessionModel sessionModel;

	private final Supplier<Integer> projectTypeGetter;

	public HistoryPresenter(PaladinoSessionModel sessionModel, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
			final ModuleView<ModuleViewObserver> moduleView, IViewManager.IStandardModuleViewManager standardViewManager,
			IPopupWindowCreator popupCreator, HistoryNavigationHelper navigationHelper) {
		super(moduleTreeView, moduleView, standardViewManager);

		this.standardViewManager = standardViewManager;
		this.popupCreator = popupCreator;
		this.moduleTreeView = moduleTreeView;
		this.navigationHelper = navigationHelper;
		this.sessionModel = sessionModel;
		// Links itself before reload, so the helper that is passed into the data provider can
		// already forward content switches here.
		this.navigationHelper.setPresenter(this);

		// A method reference, so each get reads the session's current project type instead of a
		// value captured now.
		this.projectTypeGetter = this.sessionModel::getProjectType;
		// The dialog takes its locale once, here, and every later reload reuses it.
		this.simpleDialog = new SimpleDialog(this.popupCreator, this.sessionModel.getMasterAccessor().getLocale());
		// reload runs from the constructor, so every field it reads must be assigned above this
		// line.
		reload();
	}

	public void reload() {

		// A new provider is built on each call, so the user, the sid and the temp directory paths
		// are read from the session again.
		SharedNavigationViewDataProvider navigationDataProvider = new SharedNavigationViewDataProvider(
				sessionModel.getMasterAccessor(), PaladinoContext.getInstance().getCursorFactory(),
				sessionModel.getIFConfigurationAccessor(), sessionModel.getLagoUser(),
				sessionModel.getExtendableSession(), sessionModel.getSid(), popupCreator, navigationHelper,
				projectTypeGetter, simpleDialog, PaladinoContext.getInstance().getRestServiceUrl(),
				sessionModel.getPublicTempDirectoryPath(), sessionModel.getPublicTempDirectoryUrl(),
				LAGOViewsEnum.History);

		moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
		moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());
		standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());
		moduleView.setProjectTypeId(projectTypeGetter.get());
		// Clears any overlay set earlier, for example through the helper's setOverlay.
		moduleTreeView.setOverlay(null);
		// The tree reloads only after all providers are in place, starting at the last-opened root
		// node.
		moduleTreeView.reloadTree(ENodes.ROOT_LAST_OPENED.name(), false);
	}

	@Override
	public IViewManager.IStandardModuleViewManager getStandardViewManager() {
		return standardViewManager;
	}
}
