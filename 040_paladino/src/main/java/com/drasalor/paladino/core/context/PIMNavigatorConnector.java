package com.drasalor.paladino.core.context;

import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.PIMNavigator;
import com.drasalor.lago.views.shared.navigation.PresenterNavigatorCache;
import com.drasalor.paladino.core.modules.common.views.ContextData;
import com.drasalor.paladino.core.modules.common.views.EContext;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModulePresenterAdapter;
import com.drasalor.paladino.core.modules.shared.view.EContentViewType;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;

import java.util.List;

/**
 * Turns PIM navigation requests into module navigation followed by a context switch on the PIM
 * presenter.
 */
public class PIMNavigatorConnector implements PIMNavigator.IPIMNavigatorConnector {

    private final IModuleNavigator navigator;

    /**
     * Creates a new {@link PIMNavigatorConnector} backed up by the passed in {@link IModuleNavigator}.
     *
     * @param navigator the navigator implementation, never <code>null</code>.
     */
    public PIMNavigatorConnector(final IModuleNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Returns the {@link IModuleNavigator} passed to this {@link PIMNavigatorConnector}.
     *
     * @return the {@link IModuleNavigator}-Instance.
     */
    public IModuleNavigator getModuleNavigator() {
        return navigator;
    }

    /**
     * Opens the PIM module.
     */
    public void openPIM() {
        navigator.navigateTo(LAGOViewsEnum.PIM.name());
    }

    public void openDocumentInPIM(final KatKeyObj katKey, final DokKeyObj dokKey) {
        // Navigation always happens first. If no PIM presenter is registered, nothing beyond that
        // navigation takes place.
        openPIM();
        ModulePresenterAdapter presenterAdapter = PaladinoLagoContext.getPresenter(LAGOViewsEnum.PIM);
        if (presenterAdapter != null) {
            DocumentTableInitializationTO to = new DocumentTableInitializationTO();
            // katKey is dereferenced and must not be null. Only the catalog key is set, and the
            // project opens in the Documents content view.
            to.setCatalogKey(katKey.getKatkeyi());
            ContextData<DocumentTableInitializationTO> contextData = new ContextData<>(EContentViewType.Documents, 0, to, null);
            presenterAdapter.switchContext(EContext.OPEN_PROJECT, contextData);
            // store keys in the presenter cache, used to open the correct node after the project has loaded
            PresenterNavigatorCache cache = PresenterNavigatorCache.getInstance();
            // List.of rejects a null key, so dokKey must not be null. The keys must be stored
            // before the node switch below.
            cache.storeKeys(List.of(dokKey));
            // this opens the documents node and the document defined by dokKey
            presenterAdapter.switchToDocumentsNodeInPIM();
        }
    }

    public void openElementInPIM(final KatKeyObj katKey, final ProKeyObj proKey) {
        openPIM();
        ModulePresenterAdapter presenterAdapter = PaladinoLagoContext.getPresenter(LAGOViewsEnum.PIM);
        if (presenterAdapter != null) {
            DocumentTableInitializationTO to = new DocumentTableInitializationTO();
            to.setCatalogKey(katKey.getKatkeyi());
            ContextData<DocumentTableInitializationTO> contextData = new ContextData<>(EContentViewType.Documents, 0, to, null);
            presenterAdapter.switchContext(EContext.OPEN_PROJECT, contextData);
            // store keys in the presenter cache, used to open the correct node after the project has loaded
            PresenterNavigatorCache cache = PresenterNavigatorCache.getInstance();
            // List.of rejects a null key, so proKey must not be null.
            cache.storeKeys(List.of(proKey));
            // this opens the element node and the element defined by proKey
            presenterAdapter.switchToElementNodeInPIM();
        }

    }

    /**
     * Opens only the catalog's project in the Documents view, and no node or article is selected
     * afterwards.
     */
    public void openArticleInPIM(final KatKeyObj katKey, final ArtKeyObj artKey) {
        // TODO ArtKeyObj is currently not used here
        openPIM();
        ModulePresenterAdapter presenterAdapter = PaladinoLagoContext.getPresenter(LAGOViewsEnum.PIM);
        if (presenterAdapter != null) {
            DocumentTableInitializationTO to = new DocumentTableInitializationTO();
            to.setCatalogKey(katKey.getKatkeyi());
            ContextData<DocumentTableInitializationTO> contextData = new ContextData<>(EContentViewType.Documents, 0, to, null);
            presenterAdapter.switchContext(EContext.OPEN_PROJECT, contextData);
        }
    }

}
