/*
 * Opens the Monitor module at the "Monitor" route, either as a normal module or embedded through
 * URL query parameters. beforeEnter checks the login token and the project type key. A valid key
 * puts the view into embedded mode, starts a session and calls navigate. Otherwise the view is
 * built for the current project type, or the request is rerouted to the not-found page. Besides
 * creating the helper and presenter, initialisation registers a view manager that shows a memory
 * chart of the web services for the memory-webservices view id; navigate switches to the view
 * named by the "viewId" parameter with any transfer job keys.
 */
package com.drasalor.paladino.ui.modules.monitor;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.monitor.MonitorModuleViewFactory;
import com.drasalor.lago.views.monitor.MonitorViewNamespaces;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.monitor.MonitorNavigationHelper;
import com.drasalor.paladino.core.modules.monitor.MonitorPresenterFactory;
import com.drasalor.paladino.core.ui.IViewManager;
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

@CssImport.Container(
		{		@CssImport("./themes/lago/fonts.css")
				, @CssImport("./themes/lago/base.css")
				, @CssImport("./themes/lago/toolbar.css")
				, @CssImport("./themes/lago/dialog.css")
				, @CssImport("./themes/lago/module_monitor.css")
		}
		)
@ModuleId("MonitorView")
@ModuleName("Monitor")
@ModuleNavigationHelperId(AbstractNavigationHelper.NavigationHelperId.MONITOR)
@Route(value="Monitor", layout = MainAppLayoutView.class)
public class MonitorView extends ModuleViewImpl implements RouterLayout {

	private static final long serialVersionUID = 1L;
	/**
	 * Navigation component
	 */
	protected transient MonitorNavigationHelper navigationHelper;
	
	public MonitorView() {
		super(true, true, true, true, false);
	}
	
	// An instance that is not embedded is built right away for the UI's project type; an embedded
	// one is built later by navigate.
	public MonitorView(boolean embedded) {
		super(true, true, true, true, false);
		this.embedded = embedded;
		
		
		if (!this.embedded) {
			initNavigationAndPresenter();
			setProjectTypeId(paladinoUI.getProjectType());
		}
	}
	
	private void initNavigationAndPresenter() {
		// Only a helper that already exists together with treeSupport prevents a rebuild; each
		// other call recreates the view, the helper, the presenter and the registered chart
		// manager.
		if (navigationHelper != null && treeSupport) {
			// do nothing
			return;
		}
		
		buildViewAndSet();
				
				
		navigationHelper = new MonitorNavigationHelper(
				getModuleNavigationHelperId(), 
				paladinoUI.getSessionModel(), this, getModuleTreeView());
		navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);
		
		// This factory call takes no popup window creator. The memory-webservices view id is bound
		// to the anonymous manager below rather than to a standard view.
		MonitorPresenterFactory.getInstance(paladinoUI.getSessionModel(), getModuleTreeView(), this, 
				getStandardViewManager(), navigationHelper)
				.registerViewManager(MonitorViewNamespaces.VIEW_ID_MEMORY_WEBSERVICES.getValue(), new IViewManager() {

			@Override
			public void initializeView(final String viewId, final List<TreeNode> selectedNodes) {
				// Ignores the tree selection and builds the chart the same way as a parameterised
				// call.
				initializeViewWithParams(viewId, selectedNodes);
			}

			// The memory chart of the web services the session is connected to, in place of the previous view.
			@Override
			public void initializeViewWithParams(final String viewId, final List<?> viewParameters) {
				// The chart's data model is built from the REST service URL and the current
				// session id; the viewId and the parameters are not used.
				MonitorChartContentViewImpl chart = new MonitorChartContentViewImpl();
				chart.setContent(MonitorModuleViewFactory.getWebServiceInfoModel(PaladinoContext.getInstance().getRestServiceUrl(),
						paladinoUI.getSessionModel().getSid()));
				// Clears the current content first, so the chart replaces whatever view was
				// showing.
				showEmptyView();
				setContentView(chart);
			}

			@Override
			public boolean isViewDirty() {
				// Shows a read-only chart, so there is never anything unsaved and saveChanges has
				// nothing to do.
				return false;
			}

			@Override
			public void saveChanges() {
				// nothing to save
			}
		});
	}
	

	@Override
	public void beforeEnter(BeforeEnterEvent event) {
		// Locks on the view, so concurrent entries cannot interleave the embedded flag, session
		// setup and helper creation.
		synchronized(this) {
			QueryParameters queryParams = event.getLocation().getQueryParameters();

			CMLoginToken cmToken = URLParamHelper.getToken(queryParams, getPwCrypt());
			// Counts as an error only when a token parameter exists but no token came back; with
			// no parameter at all, entry continues without a token.
			boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null;
			KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);

			if (projectTypeKey != null && !errorByToken) {
				embedded =true;
				initSession(paladinoUI, cmToken, true);
				navigate(queryParams);
			}else {
				// An embedded view cannot be re-entered without a project type key, and a bad
				// token is refused; the early return skips super.beforeEnter.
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
		// Without a project type key, navigate does nothing.
		if (projectTypeKey != null) {
			ArrayList<Object> params = new ArrayList<>();
			params.add(projectTypeKey);
			paladinoUI.setProjectType(projectTypeKey.getKtykeyi());

			initNavigationAndPresenter();
			setProjectTypeId(projectTypeKey.getKtykeyi());

			String viewId = URLParamHelper.getFirstParameter(queryParams, "viewId");
			List<TsjKeyObj> transferJobKeys = URLParamHelper.getTransferJobKeys(queryParams);

			// For example, two job keys give [type, job1, job2]; with no job keys the list is just
			// [type].
			if(transferJobKeys != null) {
				transferJobKeys.forEach(params::add);
			}

			// Only a null view id skips the switch; an empty "viewId" value is still passed to
			// switchContentView.
			if (viewId != null) {
				navigationHelper.restoreSubPresenter();
				navigationHelper.switchContentView(viewId, params);
			}
		}
	}

}
