/*
 * Builds the text module's navigation wiring. A TextNewNavigationViewDataProvider is created from
 * session and context services, and its data loader, drop listener and view-model factory are
 * installed into the tree view and the standard view manager. The constructor links the presenter
 * to its TextNavigationHelper and then runs the first reload. Reload can run again later, for
 * example through the helper's restoreSubPresenter, to reinstall this wiring after another loader
 * was propagated.
 */
package com.drasalor.paladino.core.modules.text;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.text.TextNewNavigationViewDataProvider;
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

public class TextPresenter extends GenericModulePresenter {

	private final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView;
	private final IViewManager.IStandardModuleViewManager standardViewManager;
	private final IPopupWindowCreator popupCreator;
	private final TextNavigationHelper navigationHelper;
	private final SimpleDialog simpleDialog;
	private final PaladinoSessionModel sessionModel;
	private final Supplier<Integer> projectTypeGetter;

	public TextPresenter(PaladinoSessionModel sessionModel,
						 ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
						 final ModuleView<ModuleViewObserver> moduleView,
			                 IViewManager.IStandardModuleViewManager standardViewManager,
						 IPopupWindowCreator popupCreator,
			                 TextNavigationHelper navigationHelper) {
		super(moduleTreeView, moduleView, standardViewManager);
		this.standardViewManager = standardViewManager;
		this.popupCreator = popupCreator;
		this.moduleTreeView = moduleTreeView;
		this.navigationHelper = navigationHelper;
		this.sessionModel = sessionModel;
		this.navigationHelper.setPresenter(this);
		// This is a method reference, not a stored number, so each get() reads the session's
		// current project type.
		this.projectTypeGetter = this.sessionModel::getProjectType;
		// The locale is read once here, so the dialog keeps the locale the session had at
		// construction.
		this.simpleDialog = new SimpleDialog(this.popupCreator, this.sessionModel.getMasterAccessor().getLocale());
		// This has to come last, because reload reads popupCreator, navigationHelper,
		// projectTypeGetter and simpleDialog, which are all assigned above.
		this.reload();
	}

	public void reload() {
		// A new provider is built on every reload, and this class keeps no reference to the
		// previous one, so its loader, listener and factory are replaced below.
		final TextNewNavigationViewDataProvider navigationDataProvider = new TextNewNavigationViewDataProvider(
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
				LAGOViewsEnum.Text
		);
		moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
		moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());
		this.standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());
		moduleView.setProjectTypeId(this.projectTypeGetter.get());
		// Clears any overlay left on the tree, for example one set through the helper's
		// setOverlay. Unlike the whiteboard presenter, this reload does not reload the tree.
		moduleTreeView.setOverlay(null);
	}

    @Override
    public IViewManager.IStandardModuleViewManager getStandardViewManager() {
        return this.standardViewManager;
    }

}
