/*
 * Opens the PIM module as a routed view, either from the session's own project type or, when the
 * URL carries a project type key, as an embedded view that opens a project, its articles, products
 * or documents. beforeEnter reads the query parameters, checks any login token and picks one of
 * three paths: start the session and navigate, reroute to the not-found page, or set up from the
 * session's project type. initNavigationAndPresenter builds the view and creates the navigation
 * helper that navigate then drives with switchContentView. The embedded flag and the helper are
 * shared state between these steps.
 */
package com.drasalor.paladino.ui.modules.pim;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.paladino.core.modules.pim.PIMNavigationHelper;
import com.drasalor.paladino.core.modules.pim.PIMPresenterFactory;
import com.drasalor.paladino.ui.common.views.ModuleId;
import com.drasalor.paladino.ui.common.views.ModuleName;
import com.drasalor.paladino.ui.common.views.ModuleNavigationHelperId;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.common.views.pagenotfound.PageNotFoundView;
import com.drasalor.paladino.ui.modules.URLParamHelper;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouterLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@CssImport.Container({
		@CssImport(value = "./themes/lago/fonts.css"),
		@CssImport(value = "./themes/lago/base.css"),
		@CssImport(value = "./themes/lago/toolbar.css"),
		@CssImport(value = "./themes/lago/dialog.css"),
		@CssImport(value = "./themes/lago/module_pim.css")
})

@ModuleId("PimView")
@ModuleName("PIM")
@ModuleNavigationHelperId(AbstractNavigationHelper.NavigationHelperId.PIM)
@Route(value="PIM", layout = MainAppLayoutView.class)
public class PimView extends ModuleViewImpl implements RouterLayout {

	private static final long serialVersionUID = 1L;
    
	// Created lazily by initNavigationAndPresenter; null until then, so navigate must run that
	// method before using it.
	protected transient PIMNavigationHelper navigationHelper;
	
	public PimView() {
	  super(true, true, true, true, false);
	}
	
	// Only a non-embedded view is wired up here; an embedded one waits for navigate to learn its
	// project type from the URL.
	public PimView(boolean embedded) {
		super(true, true, true, true, false);
		
		this.embedded = embedded;
		
		if(!this.embedded) {
		  initNavigationAndPresenter();
		  setProjectTypeId(paladinoUI.getProjectType());
		}
	}
	
	private void initNavigationAndPresenter() {
	  // The view is rebuilt and a new helper created whenever treeSupport is false, even if a
	  // helper already exists.
	  if(navigationHelper != null && treeSupport) return;
	  
	  buildViewAndSet();
	  
	  navigationHelper = new PIMNavigationHelper(
        getModuleNavigationHelperId(),
        paladinoUI.getSessionModel(),
        this,
        getModuleTreeView()
    );
    navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);
      
    // Receives the newly created helper, so it must run after the helper is assigned.
    PIMPresenterFactory.getInstance(
      paladinoUI.getSessionModel(),
      getModuleTreeView(),
      this,
      getStandardViewManager(),
      paladinoUI.getPopupWindowCreator(),
      navigationHelper
    );
	}

    @Override
    public void beforeEnter(BeforeEnterEvent event) {

	    // Serializes concurrent entries on the same view instance, so embedded and the helper are
	    // not set twice at once.
	    synchronized (this) {
	      QueryParameters queryParams = event.getLocation().getQueryParameters();
	      CMLoginToken cmToken = URLParamHelper.getToken(queryParams, this.getPwCrypt());
	      // A token parameter that is present but cannot be decoded is an error; with no token
	      // parameter, a null token is accepted.
	      boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null;

	      KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
	      // Once a valid project type arrives, the view stays embedded, so a later entry without
	      // one is sent to the not-found page.
	      if(projectTypeKey != null && !errorByToken) {
	        this.embedded = true;
	        
	        initSession(paladinoUI, cmToken, true);
	        navigate(queryParams);
	      } else if(embedded || errorByToken) {
	        event.rerouteTo(PageNotFoundView.class);
	        return;
	      } else {
	        initNavigationAndPresenter();
	        setProjectTypeId(paladinoUI.getProjectType());
	      }
	      
	      // Runs on both successful paths, after the navigation helper exists.
	      super.beforeEnter(event);
	    }
	}
	
	@Override
	public void navigate(QueryParameters queryParams) {
	  // Without a project type key nothing happens, not even the session's project type update.
	  KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
	  if(projectTypeKey != null) {
	    
	    // The order of entries matters: project type key, optional project key, any object keys,
	    // then the optional back link.
	    ArrayList<Object> params = new ArrayList<Object>();
	    params.add(projectTypeKey);
	    
	    KatKeyObj projectKey = URLParamHelper.getProjectKey(queryParams);
	    if(projectKey != null) {
	      params.add(projectKey);
	    }
	    // Stored in the session first so the helper and presenter created next see the new project
	    // type.
	    paladinoUI.setProjectType(projectTypeKey.getKtykeyi());
	    initNavigationAndPresenter();
	    setProjectTypeId(projectTypeKey.getKtykeyi());
	    
	    String moduleId = URLParamHelper.getModuleId(queryParams);
        String urlBack = URLParamHelper.getUrlBack(queryParams);
        
	    List<ArtKeyObj> artKeys = URLParamHelper.getArticleKeys(queryParams);
        List<ProKeyObj> proKeys = URLParamHelper.getProductKeys(queryParams);
        List<DokKeyObj> docKeys = URLParamHelper.getDocumentKeys(queryParams);
        
        String viewId = null;
        // Article keys win over product keys, and product keys over document keys, when several
        // lists are present. For example, a project key with product and document keys gives
        // [type, project, products...] and the elements view.
        if(projectKey != null && artKeys != null) {
          artKeys.forEach(artKeyObj -> params.add(artKeyObj));
          viewId = ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue();
        } else if(projectKey != null && proKeys != null) {
          proKeys.forEach(proKeyObj -> params.add(proKeyObj));
          viewId = ProjectViewNamespaces.VIEW_ID_ELEMENTS.getValue();
        } else if(projectKey != null && docKeys != null) {
          docKeys.forEach(docKeyObj -> params.add(docKeyObj));
          viewId = ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue();
        } else if(projectKey != null) {
          viewId = ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue();
        }
        
        // Both the module id and the back URL must be non-blank; if either is blank, no back link
        // is added.
        if(StringUtils.isNotBlank(moduleId) && StringUtils.isNotBlank(urlBack)) {
          params.add(new WebModuleUrl(moduleId, urlBack));
        }
        
        // With no project key, viewId stays null and no view switch happens.
        if(viewId != null) {
          navigationHelper.restoreSubPresenter();
          navigationHelper.switchContentView(viewId, params);
        }
	  }
	}
}
