/*
 * Wires the admin module's tree and content views to an admin navigation data provider built from
 * the session. Construction links the presenter to its navigation helper and then calls reload at
 * once, so a new presenter already shows a loaded tree. Each reload builds a fresh provider from
 * the session's accessors, UI configuration and bridge configuration. It then pushes that
 * provider's tree data loader, drop listener and view-model factory into the views. The helper's
 * restoreSubPresenter calls reload again to return to this wiring after propagateSubPresenter has
 * swapped it.
 */
package com.drasalor.paladino.core.modules.admin;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.base.AdminNavigationViewDataProvider;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.tree.ENodes;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.modules.shared.dialogs.SimpleDialog;
import com.drasalor.paladino.core.modules.shared.provider.UiConfigProvider;
import com.drasalor.paladino.core.ui.GenericModulePresenter;
import com.drasalor.paladino.core.ui.IViewManager;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;

import java.util.function.Supplier;

public class AdminPresenter extends GenericModulePresenter {

   private final ModuleTreeView<ModuleTreeViewObserver>  moduleTreeView;
   private final IViewManager.IStandardModuleViewManager standardViewManager;
   private final IPopupWindowCreator popupCreator;
   private final AdminNavigationHelper navigationHelper;
   private final SimpleDialog simpleDialog;
   private final PaladinoSessionModel sessionModel;
   /**
    * A method reference, not a stored value: each get reads the session's current project type.
    */
   private final Supplier<Integer> projectTypeGetter;

   public AdminPresenter (PaladinoSessionModel sessionModel, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView, final ModuleView<ModuleViewObserver> moduleView, IViewManager.IStandardModuleViewManager standardViewManager, IPopupWindowCreator popupCreator, AdminNavigationHelper navigationHelper)
   {
      super(moduleTreeView, moduleView, standardViewManager);
      this.standardViewManager = standardViewManager;
      this.popupCreator = popupCreator;
      this.moduleTreeView = moduleTreeView;
      this.navigationHelper = navigationHelper;
      this.sessionModel = sessionModel;

      // Must come before reload, because the provider built there receives this helper, and the
      // helper forwards content switches to this presenter.
      this.navigationHelper.setPresenter(this);
      this.projectTypeGetter = this.sessionModel::getProjectType;
      // Built once with the locale read now, and handed to every provider that reload creates.
      simpleDialog = new SimpleDialog(this.popupCreator, this.sessionModel.getMasterAccessor().getLocale());
      // A ComoException during this first load leaves the constructor as a PaladinoException.
      reload();
   }

   public void reload()
   {
      final int uiConfigId = sessionModel.getUiConfig();

      // A new handler on each reload, built with the master accessor's rights checker.
      final Uic2Handler uicHandler = new Uic2Handler (sessionModel.getMasterAccessor ().getRightsChecker (), PaladinoContext.getInstance().getCursorFactory());
      try {
         // a user without a stored UI configuration gets the default one (id 0), as in ModulePresenterAdapter
         final UicConfigModel uiConfig = sessionModel.getConfigModel() != null ? sessionModel.getConfigModel() : new UiConfigProvider().getConfigModel(uiConfigId);
         // The bridge configuration comes from the handler for the session's UI config id, however
         // uiConfig above was resolved.
         final Uic2BridgeModel contextUiConfig = uicHandler.getForBridge (uiConfigId);

         // A fresh provider per reload, built from session data plus this presenter's helper,
         // popup creator, dialog and project type getter. The three parts taken from it below
         // therefore always come from the same provider.
         final AdminNavigationViewDataProvider navigationDataProvider = new AdminNavigationViewDataProvider (sessionModel.getMasterAccessor(), PaladinoContext.getInstance().getCursorFactory(), sessionModel.getIFConfigurationAccessor (), sessionModel.getLagoUser(), sessionModel.getExtendableSession(), sessionModel.getTimeZone(), sessionModel.getSid(), popupCreator, navigationHelper, projectTypeGetter, simpleDialog, PaladinoContext.getInstance().getRestServiceUrl(), sessionModel.getPublicTempDirectoryPath(), sessionModel.getPublicTempDirectoryUrl(), LAGOViewsEnum.Admin, contextUiConfig, uiConfig, new HistoryLoaderHelper(new HistoryCache(1000), sessionModel.getMasterAccessor().getMasterDataAccessor()));
         moduleTreeView.setTreeDataProvider(navigationDataProvider.getNavigationDataLoader());
         moduleTreeView.setDropHandler(navigationDataProvider.getDropListener());
         standardViewManager.setViewModelFactory(navigationDataProvider.getViewModelFactory());
         moduleView.setProjectTypeId(projectTypeGetter.get().intValue());
         // Clears any overlay set through the navigation helper before the tree reloads.
         moduleTreeView.setOverlay(null);
         // Reopens the tree at the node whose id is the ROOT_LAST_OPENED enum name.
         moduleTreeView.reloadTree(ENodes.ROOT_LAST_OPENED.name(), false);
      } catch (ComoException e) {
         // Logged, then rethrown unchecked, because reload declares no checked exception and runs
         // from both the constructor and restoreSubPresenter.
         Logger.APPLICATION.error (e);
         throw new PaladinoException (e);
      }

   }

   /**
    * The same manager that reload installs view-model factories into; the helper's
    * propagateSubPresenter reaches it through here.
    */
   @Override
   public IViewManager.IStandardModuleViewManager getStandardViewManager()
   {
      return standardViewManager;
   }


}
