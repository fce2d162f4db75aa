/*
 * Builds and holds the LFC data providers that the whiteboard prelayout works with, all created
 * from the context of one WhiteboardPrelayoutManager. They are the element, article, price,
 * article-property (afl) and asset order providers, plus the layout interaction model provider
 * that combines them. The constructor creates one Cache and hands it to every provider except
 * asset order, so they share cached data. The init order is fixed: element comes first, since afl,
 * article and price take its placeholder data provider, and the layout interaction model comes
 * last, since it receives the other five. After construction the class only returns these
 * instances.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.layoutvariants.IDocumentVariantFilter;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.IEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.LFCEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderDataProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.LFCEditPriceDataProvider;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.util.Locale;

public class WhiteboardPrelayoutProvider {

    private final ExtendableSession extendableSession;

    private WhiteboardPrelayoutManager prelayoutManager;

    private IEditAflDataProvider aflDataProvider;
    private IEditArtDataProvider articleDataProvider;
    private EditAssetOrderDataProvider assetOrderDataProvider;
    /**
     * One Cache per provider object, created in the constructor and shared by the data providers
     * built from it.
     */
    private final Cache cache;
    private IEditEleDataProvider elementDataProvider;
    private ILayoutInteractionModelDataProvider layoutInteractionModelDataProvider;
    /**
     * Read once from the manager and kept; initElementDataProvider passes this holder on.
     */
    private final PreferencesHolder preferencesHolder;
    private IEditPriceDataProvider priceDataProvider;

    public WhiteboardPrelayoutProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        this.prelayoutManager = prelayoutManager;

        // Session and preferences are assigned before the init calls because
        // initElementDataProvider and initArticleDataProvider read these fields.
        this.extendableSession = prelayoutManager.getExtendableSession();
        this.preferencesHolder = prelayoutManager.getPreferencesHolder();
        cache = new Cache();

        // Running any of the next three inits before this one would dereference a null
        // elementDataProvider when fetching its placeholder data provider.
        initElementDataProvider(prelayoutManager);

        initArticleDataProvider(prelayoutManager);

        initPriceDataProvider(prelayoutManager);

        initAflDataProvider(prelayoutManager);

        initAssetOrderDataProvider(prelayoutManager);

        // Must stay last: it reads the five provider fields, and any field not yet set would be
        // passed on as null.
        initLayoutInteractionModelDataProvider(prelayoutManager);
    }

    private void initAflDataProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        this.aflDataProvider = new LFCEditAflDataProvider(prelayoutManager.getCursorFactory(), this.cache, prelayoutManager.getMasterAccessor(),
                elementDataProvider.getPlaceHolderDataProvider());
    }

    private void initArticleDataProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        this.articleDataProvider = new LFCEditArtDataProvider(prelayoutManager.getCursorFactory(), this.cache,
                prelayoutManager.getMasterAccessor(), prelayoutManager.getMasterAccessor().getLFSClient(), this.extendableSession,
                elementDataProvider.getPlaceHolderDataProvider());
    }

    private void initAssetOrderDataProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        // The asset order provider gets the rights checker, cursor factory and LFS client, but not
        // the shared cache.
        this.assetOrderDataProvider = new EditAssetOrderDataProvider(prelayoutManager.getMasterAccessor().getRightsChecker(),
                prelayoutManager.getCursorFactory(), prelayoutManager.getMasterAccessor().getLFSClient());
    }

    private void initElementDataProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        this.elementDataProvider = new LFCEditEleDataProvider(prelayoutManager.getCursorFactory(), prelayoutManager.getMasterAccessor(),
                this.extendableSession, this.preferencesHolder, this.cache);
    }

    private void initLayoutInteractionModelDataProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        final CMCursorFactory cursorFactory = prelayoutManager.getCursorFactory();
        final IMasterAccessor masterAccessor = prelayoutManager.getMasterAccessor();
        final KatKeyObj projectKey = prelayoutManager.getProjectKey();
        final LagoUser lagoUser = prelayoutManager.getLagoUser();
        final String restServiceUrl = prelayoutManager.getRestServiceUrl();
        final LFSClient lfsClient = masterAccessor.getLFSClient();
        // The LFS servlet URL, user and password are read from the master accessor's LFS client
        // and passed on as plain strings.
        final String lfsUrl = lfsClient.getServletUrl();
        final String lfsUser = lfsClient.getLfsUser();
        final String lfsPassword = lfsClient.getLfsPassword();
        // A dummy variant filter from IDocumentVariantFilter.createDummy is passed rather than one
        // derived from the project.
        final IDocumentVariantFilter dummyDocumentVariantFilter = IDocumentVariantFilter.createDummy();
        // The locale comes from the master accessor, not from the manager's own locale field, so
        // the two are not guaranteed to match.
        final Locale locale = masterAccessor.getLocale();

        this.layoutInteractionModelDataProvider = new LayoutInteractionModelDataProviderLFC(cursorFactory, masterAccessor, projectKey, lagoUser, restServiceUrl,
                lfsUrl, lfsUser, lfsPassword, dummyDocumentVariantFilter, this.articleDataProvider, this.elementDataProvider, this.priceDataProvider,
                this.assetOrderDataProvider, this.aflDataProvider, locale, this.cache, this.extendableSession);

    }

    private void initPriceDataProvider(final WhiteboardPrelayoutManager prelayoutManager) {
        // The third constructor argument is passed as null.
        this.priceDataProvider = new LFCEditPriceDataProvider(prelayoutManager.getCursorFactory(), prelayoutManager.getMasterAccessor(), null, this.cache,
                elementDataProvider.getPlaceHolderDataProvider());
    }

    /**
     * @return the aflDataProvider
     */
    public IEditAflDataProvider getAflDataProvider() {
        return aflDataProvider;
    }

    /**
     * @return the articleDataProvider
     */
    public IEditArtDataProvider getArticleDataProvider() {
        return articleDataProvider;
    }

    /**
     * @return the assetOrderDataProvider
     */
    public EditAssetOrderDataProvider getAssetOrderDataProvider() {
        return assetOrderDataProvider;
    }

    /**
     * @return the central config accessor
     * @throws ComoException
     */
    public IAccessor getCentralConfigAccessor() throws ComoException {
        // Delegates to the layout interaction model provider; any ComoException it raises reaches
        // the caller unchanged.
        return layoutInteractionModelDataProvider.getCentralConfigAccessor();
    }

    /**
     * @return the elementDataProvider
     */
    public IEditEleDataProvider getElementDataProvider() {
        return elementDataProvider;
    }

    /**
     * @return the layoutInteractionModelDataProvider
     */
    public ILayoutInteractionModelDataProvider getLayoutInteractionModelDataProvider() {
        return layoutInteractionModelDataProvider;
    }

    public WhiteboardPrelayoutManager getPrelayoutManager() {
        return prelayoutManager;
    }

    /**
     * @return the priceDataProvider
     */
    public IEditPriceDataProvider getPriceDataProvider() {
        return priceDataProvider;
    }

    public ExtendableSession getExtendableSession() {
        return extendableSession;
    }

}
