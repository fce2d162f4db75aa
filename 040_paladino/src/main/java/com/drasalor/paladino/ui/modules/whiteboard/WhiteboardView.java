/*
 * Routes the Whiteboard module and opens its content from URL parameters. A standalone view builds
 * its navigation helper and presenter factory at once and takes the project type from the UI. A
 * deep link with a project type key, plus an optional login token, switches the view to embedded
 * mode and starts a session. navigate then sets the project type and picks the articles, documents
 * or prelayout view from the project key and the extra whiteboard keys. The shared embedded flag
 * decides whether a later entry without a project type key is allowed at all.
 */
package com.drasalor.paladino.ui.modules.whiteboard;

import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.whiteboard.WhiteboardNavigationHelper;
import com.drasalor.paladino.core.modules.whiteboard.WhiteboardPresenterFactory;
import com.drasalor.paladino.ui.common.views.ModuleId;
import com.drasalor.paladino.ui.common.views.ModuleName;
import com.drasalor.paladino.ui.common.views.ModuleNavigationHelperId;
import com.drasalor.paladino.ui.common.views.ModuleTreeGridViewImpl;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.common.views.pagenotfound.PageNotFoundView;
import com.drasalor.paladino.ui.ifconnector.StandardViewManager;
import com.drasalor.paladino.ui.modules.URLParamHelper;
import com.drasalor.paladino.ui.modules.shared.MainAppLayoutView;
import com.drasalor.paladino.ui.modules.shared.PopupCreator;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.QueryParameters;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.RouterLayout;

import java.util.ArrayList;
import java.util.List;

@CssImport.Container({
    @CssImport("./themes/lago/fonts.css"),
    @CssImport("./themes/lago/base.css"),
    @CssImport("./themes/lago/toolbar.css"),
    @CssImport("./themes/lago/dialog.css"),
    @CssImport(value = ("./themes/lago/module_whiteboard.css"))
})
@ModuleId("WhiteboardView")
@ModuleName(value = "Whiteboard")
@ModuleNavigationHelperId(value = AbstractNavigationHelper.NavigationHelperId.WHITEBOARD)
@Route(value = "Whiteboard", layout = MainAppLayoutView.class)
public class WhiteboardView extends ModuleViewImpl implements RouterLayout {

    private static final long serialVersionUID = 1L;

    // Protected and transient; it is null until initNavigationAndPresenter runs.
    protected transient WhiteboardNavigationHelper navigationHelper;

    public WhiteboardView() {
        super(true, true, true, true, false);
    }


    /**
     * A non-embedded view sets up navigation and the project type right away.
     */
    public WhiteboardView(boolean embedded) {
        super(true, true, true, true, false);
        this.embedded = embedded;
        // An embedded view defers this setup until navigate receives a project type key.
        if (!this.embedded) {
            initNavigationAndPresenter();
            setProjectTypeId(paladinoUI.getProjectType());
        }
    }

    private void initNavigationAndPresenter() {
        // Setup is skipped only when a helper exists and tree support is on; otherwise every call
        // rebuilds the view and replaces the helper and presenter factory.
        if (navigationHelper != null && treeSupport) {
            return;
        }

        buildViewAndSet();

        PaladinoSessionModel sessionModel = paladinoUI.getSessionModel();
        ModuleTreeGridViewImpl moduleTreeView = this.getModuleTreeView();
        AbstractNavigationHelper.NavigationHelperId moduleNavigationHelperId = getModuleNavigationHelperId();
        navigationHelper = new WhiteboardNavigationHelper(moduleNavigationHelperId, sessionModel, this, moduleTreeView);
        // The helper is flagged through the VAADIN_NEW runtime field right after it is created,
        // before any presenter is built on it.
        navigationHelper.setSessionVariable(RuntimeFields.VAADIN_NEW, true);

        StandardViewManager standardViewManager = getStandardViewManager();
        PopupCreator popupWindowCreator = paladinoUI.getPopupWindowCreator();
        WhiteboardPresenterFactory.getInstance(sessionModel, moduleTreeView, this, standardViewManager, popupWindowCreator,
                navigationHelper);
    }

    @Override
    public void beforeEnter(final BeforeEnterEvent event) {
        synchronized (this) {
            QueryParameters queryParams = event.getLocation().getQueryParameters();

            CMLoginToken cmToken = URLParamHelper.getToken(queryParams, getPwCrypt());
            // A token parameter that is present but yields no token counts as an error. A URL with
            // no token parameter at all is not an error, and cmToken is then null.
            boolean errorByToken = URLParamHelper.hasTokenParam(queryParams) && cmToken == null;

            KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
            // A project type key with a usable or absent token makes this view embedded from now
            // on. The session is started with the token before navigation uses it.
            if (projectTypeKey != null && !errorByToken) {
                embedded = true;
                initSession(paladinoUI, cmToken, true);
                navigate(queryParams);
            } else {
                // Once embedded, an entry without a project type key goes to the not-found page.
                // So does any bad token. The early return skips super.beforeEnter.
                if (embedded || errorByToken) {
                    event.rerouteTo(PageNotFoundView.class);
                    return;
                } else {
                    initNavigationAndPresenter();
                    setProjectTypeId(paladinoUI.getProjectType());
                }
            }
            // Reached only on the two non-error paths above.
            super.beforeEnter(event);
        }

    }

    @Override
    public void navigate(QueryParameters queryParams) {
        KtyKeyObj projectTypeKey = URLParamHelper.getProjectTypeKey(queryParams);
        // Without a project type key nothing is set up or switched.
        if (projectTypeKey != null) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(projectTypeKey);

            KatKeyObj projectKey = URLParamHelper.getProjectKey(queryParams);
            if (projectKey != null) {
                params.add(projectKey);
            }

            // The UI's project type is updated before the helper is built, so
            // initNavigationAndPresenter and setProjectTypeId both see the new key.
            paladinoUI.setProjectType(projectTypeKey.getKtykeyi());
            initNavigationAndPresenter();
            setProjectTypeId(projectTypeKey.getKtykeyi());

            String viewId = null;
            List<DokKeyObj> docKeys = URLParamHelper.getDocumentKeys(queryParams);

            List<Integer> docBaseKeys = URLParamHelper.getWBDocBaseKeys(queryParams);
            List<KavKeyObj> visibleVariants = URLParamHelper.getWBVisibleVariants(queryParams);
            List<KavKeyObj> editableVariants = URLParamHelper.getWBEditableVariants(queryParams);

            // The branches are checked in order, so prelayout wins whenever all three whiteboard
            // lists are present, even if document keys are also given. For example, project key
            // plus base keys and both variant lists gives params [type, project, initParams].
            if (projectKey != null && docBaseKeys != null && visibleVariants != null && editableVariants != null) {
                LayoutModelIntitializationParametersTO initParams = new LayoutModelIntitializationParametersTO();
                initParams.setDokBaseKeys(docBaseKeys);
                initParams.setVisibleVariants(visibleVariants);
                initParams.setEditableVariants(editableVariants);
                params.add(initParams);
                viewId = ProjectViewNamespaces.VIEW_ID_PRELAYOUT.getValue();
            } else if (projectKey != null && docKeys != null) {
                // Each document key becomes its own entry after the project key, e.g. [type,
                // project, doc1, doc2].
                docKeys.forEach(params::add);
                viewId = ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue();
            } else if (projectKey != null) {
                // With no project key, viewId stays null and no view switch happens below, though
                // the helper has already been set up.
                viewId = ProjectViewNamespaces.VIEW_ID_ARTICLES.getValue();
            }

            // The prelayout path first adds an empty PavKeyObj, then switches to the documents
            // view and afterwards to prelayout, passing the same list both times.
            if (ProjectViewNamespaces.VIEW_ID_PRELAYOUT.getValue().equals(viewId)) {
                params.add(new PavKeyObj());
                navigationHelper.restoreSubPresenter();
                navigationHelper.switchContentView(ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue(), params);
                navigationHelper.switchContentView(viewId, params);
            } else if (viewId != null) {
                navigationHelper.restoreSubPresenter();
                navigationHelper.switchContentView(viewId, params);
            }
        }
    }
}
