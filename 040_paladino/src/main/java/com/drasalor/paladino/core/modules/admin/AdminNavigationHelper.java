/*
 * Connects admin-module code to the screen and the session. Tree operations go to the module tree
 * view. Bridge, project, clipboard and internal-navigation calls go to the module view. Session
 * variables and the message distributor come from the session model, and content switches and
 * reloads go to the attached AdminPresenter. The constructor registers the helper in the session's
 * navigation-helper collection under its id, and the presenter is attached later through
 * setPresenter, which AdminPresenter's constructor calls. Until then the presenter field is null,
 * so switchContentView does nothing, while propagateSubPresenter and restoreSubPresenter need it
 * already set.
 */
package com.drasalor.paladino.core.modules.admin;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.List;

public final class AdminNavigationHelper extends AbstractNavigationHelper {

   private final PaladinoSessionModel  sessionModel;
   private final ModuleView<ModuleViewObserver>  moduleView;
   private final ModuleTreeView<ModuleTreeViewObserver>  moduleTreeView;
   /**
    * Null until setPresenter runs; AdminPresenter's constructor sets it before its first reload.
    */
   private AdminPresenter presenter;

   public AdminNavigationHelper(NavigationHelperId id, PaladinoSessionModel sessionModel, ModuleView<ModuleViewObserver> moduleView, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView)
   {
      super(id);
      this.sessionModel = sessionModel;
      this.moduleView = moduleView;
      this.moduleTreeView = moduleTreeView;
      // Registration happens inside the constructor, so the helper can be reached through the
      // session by id before any presenter is attached.
      this.sessionModel.getNavigationHelpers().put(id, this);
   }


   public String getCurrentSelection()
   {
      return moduleTreeView.getCurrentSelection();
   }


   public void reloadSelection()
   {
      moduleTreeView.reloadSelecton();
   }


   public void reloadTree(String nodeId, String nodeIdToSelect, boolean updateNode)
   {
      moduleTreeView.reloadTree(nodeId, nodeIdToSelect, updateNode);

   }


   public void refreshTreeNode(String nodeId)
   {
      moduleTreeView.refreshTreeNode(nodeId);
   }


   public TreeNode getTreeNodeForId(String nodeId)
   {
      return moduleTreeView.getTreeNodeForId(nodeId);
   }


   public void setOverlay(PropertiesGroup overlayGroup)
   {
      moduleTreeView.setOverlay(overlayGroup);

   }


   /**
    * Without an attached presenter the request is dropped quietly instead of failing.
    */
   public void switchContentView(String viewId, List<?> viewParameters)
   {
      if(presenter != null) presenter.switchContentView(viewId, viewParameters);

   }


   /**
    * Values live in the session model, so every component holding the same session model reads and
    * writes the same variables.
    */
   @Override
   public Object getSessionVariable(RuntimeFields id)
   {
      return sessionModel.getSessionVariable(id);
   }


   @Override
   public void setSessionVariable(RuntimeFields id, Object value)
   {
      sessionModel.setSessionVariable(id, value);
   }


   public GlobalMessageDistributor getGlobalMessageDistributor()
   {
      return sessionModel.getGlobalMessageDistributor();
   }

   public void showBridgeByInit (boolean show)
   {
      moduleView.showBridgeByInit(show);
   }

   public AdminPresenter getPresenter()
   {
     return presenter;
   }

   public void setPresenter(AdminPresenter presenter)
   {
     this.presenter = presenter;
   }

   public void setProjectName (String projectName)
   {
      // A null module view makes this a no-op. showBridgeByInit and the other moduleView calls
      // have no such check.
      if(moduleView != null)
         moduleView.setProjectName(projectName);
   }

   public void hideBridge()
   {
      if (moduleView != null)
         moduleView.hideBridge();
   }

   public void showBridge()
   {
      if (moduleView != null)
         moduleView.showBridge();
   }

   /**
    * Replaces the tree's data loader and drop handler and the presenter's view-model factory with
    * the caller's, sets the project type when a module view exists, then reloads the tree
    * selecting nodeIdToSelect. The presenter must already be attached, since it is read directly
    * here.
    */
   public void propagateSubPresenter (IBasicDataLoader<? extends TreeNode> dataLoader, IIFDropListener dropHandler, IViewModelFactory viewModelFactory, String nodeIdToSelect)
   {
      moduleTreeView.setTreeDataProvider(dataLoader);
      moduleTreeView.setDropHandler(dropHandler);
      presenter.getStandardViewManager().setViewModelFactory(viewModelFactory);
      if (moduleView != null)
         moduleView.setProjectTypeId(sessionModel.getProjectType());
      moduleTreeView.reloadTree(nodeIdToSelect, false);
   }


   /**
    * AdminPresenter.reload installs the admin data loader, drop listener and view-model factory
    * again, undoing what propagateSubPresenter replaced, and reopens the tree at the last-opened
    * root.
    */
   @Override
   public void restoreSubPresenter ()
   {
      presenter.reload();
   }


   public void navigateInternal(String appId, String urlParameters) throws ComoException {
       moduleView.navigateInternal(appId, urlParameters);
   }

   public void copyToClipboard(String text, String message) {
      moduleView.copyToClipboard(text, message);
   }

}
