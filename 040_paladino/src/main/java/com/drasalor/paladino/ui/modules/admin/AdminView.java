/*
 * Admin module view routed at Admin inside the main layout. It either runs standalone on the UI's
 * current project type or is opened embedded through a URL carrying projectTypeKey and optionally
 * a login token. beforeEnter picks between the two modes, sets up the session in the embedded
 * case, and reroutes to the page-not-found view when a token is rejected or an embedded view is
 * entered without a key. The navigation helper and presenter are created together in
 * initNavigationAndPresenter, which the embedded-flag constructor, beforeEnter and navigate all
 * use.
 */
package com.drasalor.paladino.ui.modules.admin;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.paladino.core.modules.admin.AdminNavigationHelper;
import com.drasalor.paladino.core.modules.admin.AdminPresenterFactory;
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

@CssImport.Container({ @CssImport("./themes/lago/fonts.css"), @CssImport("./themes/lago/base.css"),
		@CssImport("./themes/lago/toolbar.css"), @CssImport("./themes/lago/dialog.css"),
		@CssImport("./themes/lago/module_admin.css") })
@ModuleId("AdminView")
@ModuleName("Admin")
@ModuleNavigationHelperId(AbstractNavigationHelper.NavigationHelperId.ADMIN)
@Route(value = "Admin", layout = MainAppLayoutView.class)
public class AdminView extends ModuleViewImpl implements RouterLayout {

	private static final long serialVersionUID = 1L;

	// Transient, so it is not serialized with the view; initNavigationAndPresenter recreates it
	// when it is null.
	protected transient AdminNavigationHelper navigationHelper;

	// Builds no navigation yet; beforeEnter or navigate sets it up on entry.
	public AdminView() {
		super(true, true, true, true, false);
	}

	// A non-embedded view is set up at once for the UI's current project type; an embedded one
	// waits for navigate to supply the key.
	public AdminView(boolean embedded) {
		super(true, true, true, true, false);
		this.embedded = embedded;
		if (!this.embedded) {
			initNavigationAndPresenter();
			setProjectTypeId(paladinoUI.getProjectType());
		}
	}

	// Skips rebuilding only when a helper exists and tree support is on; otherwise the view is
	// rebuilt and a new helper and presenter replace the old ones.
	private void initNavigationAndPresenter() {
		if (navigationHelper != null && treeSupport)
			return;
		buildViewAndSet();
		navigationHelper = new AdminNavigationHelper(getModuleNavigationHelperId(), paladinoUI.getSessionModel(), this,
				getModuleTreeView());
		navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);
		AdminPresenterFactory.getInstance(paladinoUI.getSessionModel(), getModuleTreeView(), this,
				getStandardViewManager(), paladinoUI.getPopupWindowCreator(), navigationHelper);
	}

	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		// Locks on the view so overlapping navigations cannot interleave the session and helper
		// setup.
		synchronized (this) {
			QueryParameters queryParams = event.getLocation().getQueryParameters();

			CMLoginToken cmToken = URLParamHelper.getToken(queryParams, getPwCrypt());

			// Only a present but rejected token counts as an error; with no token at all, cmToken
			// is null when passed to initSession.
			boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null;

			KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
			// Once set here, embedded stays true, so a later entry into this instance without
			// projectTypeKey is rerouted to the not-found page.
			if (projectTypeKey != null && !errorByToken) {
				embedded = true;
				initSession(paladinoUI, cmToken, true);
				navigate(queryParams);
			} else {
				if (embedded || errorByToken) {
					// Returns before super.beforeEnter, so the base class never handles the
					// rejected entry.
					event.rerouteTo(PageNotFoundView.class);
					return;
				} else {
					initNavigationAndPresenter();
					setProjectTypeId(paladinoUI.getProjectType());
				}
			}
			super.beforeEnter(event);
		}
	}

	@Override
	public void navigate(QueryParameters queryParams) {
		KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
		// Stores the project type on the UI first, so the setup below works with the new type.
		if (projectTypeKey != null) {
			paladinoUI.setProjectType(projectTypeKey.getKtykeyi());
			initNavigationAndPresenter();
			setProjectTypeId(projectTypeKey.getKtykeyi());
		}
	}

}
