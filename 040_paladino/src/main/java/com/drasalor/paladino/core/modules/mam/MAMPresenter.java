/*
 * Builds the MAM module's presenter and wires a MAMNavigationViewDataProvider into the views. The
 * provider supplies the tree data loader and the drop listener for the tree view, and the
 * view-model factory for the standard view manager. Once wired, the tree is loaded at the assets
 * node. Construction also links the presenter back into the given DAMNavigationHelper.
 */
package com.drasalor.paladino.core.modules.mam;

import com.drasalor.lago.views.mam.MAMNavigationNamespaces;
import com.drasalor.lago.views.mam.MAMNavigationViewDataProvider;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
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

class MAMPresenter extends GenericModulePresenter {

	public MAMPresenter(final PaladinoSessionModel sessionModel, final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
			final ModuleView<ModuleViewObserver> moduleView, final IViewManager.IStandardModuleViewManager standardViewManager,
			final IPopupWindowCreator popupCreator, final DAMNavigationHelper navigationHelper) {
		super(moduleTreeView, moduleView, standardViewManager);
		// The helper is linked before the provider is built, so switchContentView calls the
		// provider makes through the helper reach this presenter.
		navigationHelper.setPresenter(this);

		// A supplier is passed rather than a number, so the provider reads the session's project
		// type each time it asks. It therefore sees later changes instead of the value at
		// construction.
		final Supplier<Integer> projectTypeGetter = sessionModel::getProjectType;

		final SimpleDialog simpleDialog = new SimpleDialog(popupCreator, sessionModel.getMasterAccessor().getLocale());

		final MAMNavigationViewDataProvider navigationDataProvider = new MAMNavigationViewDataProvider(
				sessionModel.getMasterAccessor(),
				PaladinoContext.getInstance().getCursorFactory(),
				sessionModel.getIFConfigurationAccessor(),
				sessionModel.getExtendableSession(),
				popupCreator,
				navigationHelper,
				projectTypeGetter,
				simpleDialog,
				sessionModel.getPublicTempDirectoryPath(),
				sessionModel.getPublicTempDirectoryUrl());
		
		moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
		moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());
		standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());

		// The reload comes after the loader is installed, so the tree is filled by the MAM loader
		// rather than by whatever provider the view held before.
		moduleTreeView.reloadTree(MAMNavigationNamespaces.NODE_ASSETS.getValue(), false);
	}
}
