/*
 * Opens the DAM module at the "DAM" route, either as a normal module or embedded, driven by URL
 * query parameters. beforeEnter reads a login token and a project type key from the query. A
 * usable key switches the view into embedded mode, starts a session and calls navigate, which
 * builds an ordered parameter list and switches the navigation helper to an asset view. Without a
 * key, the view is built for the UI's current project type, unless it is already embedded or the
 * token failed; in those cases the user is sent to the not-found page.
 */
package com.drasalor.paladino.ui.modules.dam;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.views.common.WebModuleUrl;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.paladino.core.modules.mam.DAMNavigationHelper;
import com.drasalor.paladino.core.modules.mam.MAMPresenterFactory;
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

@CssImport.Container(
		{@CssImport("./themes/lago/fonts.css")
				, @CssImport("./themes/lago/base.css")
				, @CssImport("./themes/lago/toolbar.css")
				, @CssImport("./themes/lago/dialog.css")
				, @CssImport("./themes/lago/module_dam.css")
		})
@ModuleId("DAMView")
@ModuleName("DAM")
@ModuleNavigationHelperId(AbstractNavigationHelper.NavigationHelperId.DAM)
@Route(value="DAM", layout = MainAppLayoutView.class)
public class DAMView extends ModuleViewImpl implements RouterLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Navigation component
	 */
	protected transient DAMNavigationHelper navigationHelper;

	public DAMView() {
		super(true, true, true, true, false);	
	}

	// With embedded false, the view, helper and presenter are built at once for the UI's current
	// project type; with true, they wait until navigate supplies a type from the URL.
	public DAMView(boolean embedded) {
		super(true, true, true, true, false);
		this.embedded = embedded;

		if (!this.embedded) {
			initNavigationAndPresenter();
			setProjectTypeId(paladinoUI.getProjectType());
		}
	}

	private void initNavigationAndPresenter() {
		// Returns early only when a helper exists and treeSupport is set; otherwise each call
		// rebuilds the view and replaces the helper and the presenter.
		if (navigationHelper != null && treeSupport) {
			// do nothing
			return;
		}

		buildViewAndSet();

		navigationHelper = new DAMNavigationHelper(
				getModuleNavigationHelperId(), 
				paladinoUI.getSessionModel(), this, getModuleTreeView());
		navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);

		// The presenter is created after the helper, because the helper is one of its arguments.
		MAMPresenterFactory.getInstance(paladinoUI.getSessionModel(), getModuleTreeView(), this, 
				getStandardViewManager(), paladinoUI.getPopupWindowCreator(), navigationHelper);
	}

	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		// Locks on the view, so two route entries cannot interleave the embedded flag, session
		// setup and helper creation.
		synchronized(this) {
			QueryParameters queryParams = event.getLocation().getQueryParameters();

			CMLoginToken cmToken = URLParamHelper.getToken(queryParams, getPwCrypt());
			// A token parameter that is present but yields no token counts as an error; when there
			// is no token parameter at all, cmToken is null but this stays false.
			boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null;
			KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
			
			if (projectTypeKey != null && !errorByToken) {
				embedded = true;
				initSession(paladinoUI, cmToken, true);
				navigate(queryParams);
			}else {
				// Once a view is embedded, entering it without a project type key is refused, as
				// is a bad token; the early return skips super.beforeEnter.
				if (embedded || errorByToken) {
					event.rerouteTo(PageNotFoundView.class);
					return;
				}

				initNavigationAndPresenter();
				setProjectTypeId(paladinoUI.getProjectType());
			}

			super.beforeEnter(event);
		}
	}
	
	@Override
	public void navigate(QueryParameters queryParams) {
		KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
		// Without a project type key the call changes nothing.
		if (projectTypeKey != null) {
			// The list always starts with the project type key; the view reads the remaining items
			// in the order they are added.
			ArrayList<Object> params = new ArrayList<>();
			params.add(projectTypeKey);
			paladinoUI.setProjectType(projectTypeKey.getKtykeyi());
			
			initNavigationAndPresenter();
			setProjectTypeId(projectTypeKey.getKtykeyi());
			
			List<BldKeyObj> assetKeys = URLParamHelper.getAssetKeys(queryParams);
			WioKeyObj assetCollectionKey = URLParamHelper.getAssetCollectionKey(queryParams);
			String viewId = URLParamHelper.getModuleId(queryParams); 
			
			
			String urlBack = URLParamHelper.getUrlBack(queryParams);
			String viewId2 = null;
			// Asset keys win over a collection key. For example, two asset keys give [type,
			// asset1, asset2] and the assets-by-keys view; a collection key alone gives [type,
			// collection] and the view named by the "viewId" parameter.
			if (assetKeys != null) {
				assetKeys.forEach(params::add);
				viewId2 = MAMViewNamespaces.VIEW_ID_ASSETS_BY_KEYS.getValue();
			} else if (assetCollectionKey != null) {
				params.add(assetCollectionKey);
				viewId2 = URLParamHelper.getFirstParameter(queryParams, "viewId");
			}

			// Both the module id and the back URL must be non-blank for the return link to be
			// added as the last parameter.
			if (StringUtils.isNotBlank(viewId) && StringUtils.isNotBlank(urlBack)) { // call from module
				params.add(new WebModuleUrl(viewId, urlBack));
			}
			// With neither asset keys nor a collection key, viewId2 stays null and the content
			// view is left unchanged.
			if (viewId2 != null) {
				navigationHelper.restoreSubPresenter();
				navigationHelper.switchContentView(viewId2, params);	
			}
		}
	}
	
}
