/*
 * Opens the History module at the "History" route, either as a normal module or embedded through
 * URL query parameters. beforeEnter checks the login token and the project type key. A valid key
 * puts the view into embedded mode, starts a session and calls navigate. Otherwise the view is
 * built for the UI's current project type, or the user is rerouted to the not-found page if the
 * view is already embedded or the token failed. navigate opens the history content view only when
 * a project key is also given.
 */
package com.drasalor.paladino.ui.modules.history;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.paladino.core.modules.history.HistoryNavigationHelper;
import com.drasalor.paladino.core.modules.history.HistoryPresenterFactory;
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

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

@CssImport.Container(
		{		@CssImport("./themes/lago/fonts.css")
				, @CssImport("./themes/lago/base.css")
				, @CssImport("./themes/lago/toolbar.css")
				, @CssImport("./themes/lago/dialog.css")
				, @CssImport("./themes/lago/module_history.css")
		}
		)
@ModuleId("HistoryView")
@ModuleName("History")
@ModuleNavigationHelperId(AbstractNavigationHelper.NavigationHelperId.HISTORY)
@Route(value = "History", layout = MainAppLayoutView.class)
public class HistoryView extends ModuleViewImpl {

	private static final long serialVersionUID = 1L;
	/**
	 * Navigation component
	 */
	protected transient HistoryNavigationHelper navigationHelper;

	public HistoryView() {
		super(true, true, true, true, false);
	}

	// Builds everything immediately only when not embedded; an embedded instance waits for
	// navigate to get a project type from the URL.
	public HistoryView(boolean embedded) {
		super(true, true, true, true, false);
		this.embedded = embedded;

		if (!this.embedded) {
			initNavigationAndPresenter();
			setProjectTypeId(paladinoUI.getProjectType());
		}
	}

	private void initNavigationAndPresenter() {
		// Skips only when a helper already exists and treeSupport is true; otherwise the view,
		// helper and presenter are all recreated.
		if (navigationHelper != null && treeSupport) {
			// do nothing
			return;
		}
		buildViewAndSet();

		navigationHelper = new HistoryNavigationHelper(
				getModuleNavigationHelperId(), 
				paladinoUI.getSessionModel(), this, getModuleTreeView());
		navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);

		HistoryPresenterFactory.getInstance(paladinoUI.getSessionModel(), getModuleTreeView(), this, 
				getStandardViewManager(), paladinoUI.getPopupWindowCreator(), navigationHelper);
	}

	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		// Serialises route entries on this view, because they change the embedded flag and may
		// recreate the helper.
		synchronized (this) {
			QueryParameters queryParams = event.getLocation().getQueryParameters();

			CMLoginToken cmToken = URLParamHelper.getToken(queryParams, getPwCrypt());

			// True only when a token parameter is present but could not be turned into a token; an
			// absent parameter leaves a null token and no error.
			boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null; 
			KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
			if (projectTypeKey != null && !errorByToken) {
				embedded = true;
				initSession(paladinoUI, cmToken, true);
				navigate(queryParams);
			}else {
				// An embedded view refuses entry without a project type key, and so does a bad
				// token; returning here skips super.beforeEnter.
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
		// A missing project type key makes this call a no-op.
		if (projectTypeKey != null) {
			ArrayList<Object> params = new ArrayList<>();
			params.add(projectTypeKey);
			paladinoUI.setProjectType(projectTypeKey.getKtykeyi());

			initNavigationAndPresenter();
			setProjectTypeId(projectTypeKey.getKtykeyi());

			KatKeyObj projectKey = URLParamHelper.getProjectKey(queryParams);			

			// Without a project key the project type is still applied, but no content view is
			// opened.
			if (projectKey != null) {
				String historyConfigurationName = URLParamHelper.getFirstParameter(queryParams, "historyConfigurationName");
				params.add(projectKey);
				// For example, a project key plus the name "cfg" gives [type, project, "cfg"]; a
				// blank name gives [type, project].
				if(StringUtils.isNotBlank(historyConfigurationName)) {
					params.add(historyConfigurationName);
				}
				navigationHelper.restoreSubPresenter();
				navigationHelper.switchContentView(LAGOViewsEnum.History.name(), params);
			}

		} 
	}

}
