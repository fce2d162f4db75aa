/*
 * Opens the proof module as a routed view, either from the session's own project type or, when the
 * URL carries a project type key, as an embedded view that opens a project's documents or a chosen
 * view such as a correction document. beforeEnter checks any login token in the query, then starts
 * the session and navigates, reroutes to the not-found page, or sets up from the session's project
 * type. initNavigationAndPresenter builds the view and the navigation helper, which navigate then
 * uses to switch content views. The embedded flag and the helper are the state these methods
 * share.
 */
package com.drasalor.paladino.ui.modules.proof;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.paladino.core.modules.proof.ProofNavigationHelper;
import com.drasalor.paladino.core.modules.proof.ProofPresenterFactory;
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
		@CssImport(value = "./themes/lago/module_proof.css")
})

@ModuleId("ProofView")
@ModuleName("Proof")
@ModuleNavigationHelperId(AbstractNavigationHelper.NavigationHelperId.PROOF)
@Route(value="Proof", layout = MainAppLayoutView.class)
public class ProofView extends ModuleViewImpl implements RouterLayout {

	private static final long serialVersionUID = 1L;
    
	// Null until initNavigationAndPresenter runs; navigate calls that method before switching
	// views.
	protected transient ProofNavigationHelper navigationHelper;
	
	public ProofView() {
	  super(true, true, true, true, false);
	}
	
	public ProofView(boolean embedded) {
		super(true, true, true, true, false);
		
		this.embedded = embedded;
		
		// An embedded instance is left unwired until navigate supplies a project type from the
		// URL.
		if(!this.embedded) {
		  initNavigationAndPresenter();
		  setProjectTypeId(paladinoUI.getProjectType());
		}
	}
	
	private void initNavigationAndPresenter() {
	  // Skips rebuilding only when a helper exists and treeSupport is set; otherwise the view and
	  // helper are rebuilt.
	  if(navigationHelper != null && treeSupport) return;
	  
	  buildViewAndSet();
	  
	  navigationHelper = new ProofNavigationHelper(
        getModuleNavigationHelperId(),
        paladinoUI.getSessionModel(),
        this,
        getModuleTreeView()
    );
    navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);
      
    ProofPresenterFactory.getInstance(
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

	    synchronized (this) {
	      QueryParameters queryParams = event.getLocation().getQueryParameters();
	      CMLoginToken cmToken = URLParamHelper.getToken(queryParams, this.getPwCrypt());
	      // A token parameter that fails to decode blocks entry; if the token parameter is absent,
	      // a null token is allowed.
	      boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null;

	      KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
	      // Setting embedded here makes any later entry without a project type go to the not-found
	      // page.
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
	      
	      super.beforeEnter(event);
	    }
	}
	
	@Override
	public void navigate(QueryParameters queryParams) {
	  KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
	  if(projectTypeKey != null) {
	    
	    // Unlike the PIM view, the back link is added right after the project type key, so the
	    // entries run: project type, back link, project, documents, then the correction keys.
	    ArrayList<Object> params = new ArrayList<>();
	    params.add(projectTypeKey);
	    
	    handleUrlBack(queryParams, params);
	    
	    // The project key is added before the view setup so it precedes the document keys.
	    KatKeyObj projectKey = URLParamHelper.getProjectKey(queryParams);
	    if(projectKey != null) {
	      params.add(projectKey);
	    }
	    paladinoUI.setProjectType(projectTypeKey.getKtykeyi());
	    initNavigationAndPresenter();
	    setProjectTypeId(projectTypeKey.getKtykeyi());
	    
	    List<DokKeyObj> docKeys = URLParamHelper.getDocumentKeys(queryParams);
	    
	    String viewId = null;
	    if(projectKey != null && docKeys != null) {
	      // An explicit viewId query parameter is honoured only when both a project key and
	      // document keys are present.
	      String paramViewId = URLParamHelper.getFirstParameter(queryParams, "viewId");
  		
	      docKeys.forEach(docKeyObj -> params.add(docKeyObj));
		  
  		  // For example, viewId=X with document keys opens X; a blank or missing viewId falls back
  		  // to the documents view.
  		  viewId = StringUtils.isNotBlank(paramViewId) ? paramViewId : ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue();
	    } else if(projectKey != null) {
	      viewId = ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue();
	    }
	    
	    // A correction view id can only come from the viewId parameter, since the defaults are the
	    // documents and articles views.
	    if(ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue().equals(viewId)) {
		    KdcKeyObj kdcKey = URLParamHelper.getContextKdcKey(queryParams);
		    if(kdcKey != null) {
		      params.add(kdcKey);
		    }
 		    // An empty key object is added after the optional context key, so the correction view
 		    // always receives one.
 		    PavKeyObj pavKey = new PavKeyObj();
            params.add(pavKey);
            
            // The documents view is opened first, then the correction view, both with the same
            // list that already holds the context and empty keys.
            navigationHelper.restoreSubPresenter();
            navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue(), params);
        	navigationHelper.switchContentView(viewId, params);
	    } else if(viewId != null) {
	      navigationHelper.restoreSubPresenter();
	      navigationHelper.switchContentView(viewId, params);
	    }
	  }
	}
	
	// Appends a back link only when both the module id and the back URL are non-blank.
	private void handleUrlBack(QueryParameters queryParams, List<Object> params) {
      String moduleId = URLParamHelper.getModuleId(queryParams);
      String urlBack = URLParamHelper.getUrlBack(queryParams);
      if(StringUtils.isNotBlank(moduleId) && StringUtils.isNotBlank(urlBack)) {
        params.add(new WebModuleUrl(moduleId, urlBack));
      }
    }
}
