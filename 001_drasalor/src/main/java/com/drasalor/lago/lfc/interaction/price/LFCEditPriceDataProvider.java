/*
 * Supplies the price editor with data and write operations: single records are loaded through the
 * inherited caching loader, while catalog variants, price inserts and price updates each open
 * their own cursor from the inherited cursor factory and close it when done. The constructor reads
 * the master data accessor, locale and rights checker from the given master accessor. If a context
 * article is given, it loads that article and keeps only its article type. That article type is
 * the shared state behind getUserFieldsDefinitionsProvider, so when constructed with a null
 * article, setArticleContext or setArticleTypeKey has to run before user-field definitions are
 * requested. The inherited cache is also written by getAllCatalogVariants and selectively evicted
 * by loadAll.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.price.PriceArrayCreator;
import com.drasalor.lago.lfc.price.PriceArrayUpdater;
import com.drasalor.lago.lfc.rights.PriceRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Price-editing data provider that loads through the inherited cache and keeps the article type
 * of one context article.
 */
public class LFCEditPriceDataProvider extends CachingUncheckedDataSetLoader implements IEditPriceDataProvider {

    /**
     * Taken from the master accessor at construction and replaceable through setRightsChecker;
     * getPriceRightsChecker derives a new price rights checker from whatever instance is current.
     */
    private RightsChecker rightsChecker;

    // ---- private fields ----

    private IMasterDataAccessor masterDataAccessor;
    /**
     * Null until a context article is loaded or setArticleTypeKey is called; it is handed
     * unchecked to every new PriceUserFieldsDefinitionDataProvider.
     */
    private AtyKeyObj articleType;
    private final GenericPropertiesDataProviderLFC genericPropertiesDataProvider;
    private final IPlaceholderDataProvider placeholderDataProvider;
    private final Locale locale;

    public LFCEditPriceDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
        ArtKeyObj contextArtKey, IPlaceholderDataProvider placeholderDataProvider) {

        // Uses a new Cache of its own, so nothing loaded here is shared with other loaders.
        this(cursorFactory, masterAccessor, contextArtKey, new Cache(), placeholderDataProvider);
    }

    public LFCEditPriceDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
        ArtKeyObj contextArtKey, Cache cache, IPlaceholderDataProvider placeholderDataProvider) {
        super(cursorFactory, cache);
        SafeGuard.notNull(masterAccessor, "The parameter masterAccessor may not be NULL!");

        this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
        this.locale = masterAccessor.getLocale();

        this.rightsChecker = masterAccessor.getRightsChecker();

        // A null context article is allowed here, but articleType then stays null until
        // setArticleContext is called.
        if (null != contextArtKey) {
            // Runs after the super call because setArticleContext loads the article through the
            // cache and cursor factory that the super constructor sets up.
            this.setArticleContext(contextArtKey);
        }

        // Built from the inherited cursor factory, so generic properties are read through the same
        // cursor source as this provider.
        this.genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(this.cursorFactory, placeholderDataProvider);
        this.placeholderDataProvider = placeholderDataProvider;

    }

    @Override
    public void setArticleContext(final ArtKeyObj contextArtKey) {
        if (contextArtKey == null) {
            throw new IllegalArgumentException("The parameter artKey may not be NULL!");
        }

        // The load goes through the inherited caching loader, and the cast relies on an article
        // key yielding article data; on either exception articleType keeps its previous value.
        final ArtData tempArt = (ArtData) load(contextArtKey);
        if (tempArt == null) {
            throw new IllegalStateException("Article is not existing in database: " + contextArtKey);
        }
        // Only the article type key is kept; the loaded article itself is not stored.
        this.articleType = new AtyKeyObj(tempArt.getArtatykeyi());
    }

    @Override
    public PriceRightsChecker getPriceRightsChecker() {
        return this.rightsChecker.createPriceRightsChecker();
    }

    @Override
    public Collection<KavData> getAllCatalogVariants(KatKeyObj catalogKey) {
        Collection<KavData> retval = new ArrayList<>();
        // One cursor per call, closed by try-with-resources even when loading fails.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            KavData[] allKavs = CatalogVariantLoader.getAllKavs(sqlAccess, catalogKey);
            if (allKavs != null) {
                retval.addAll(Arrays.asList(allKavs));
                // The same variants are also put into the shared cache alongside being returned.
                cache.put(List.of(allKavs));
            }
        } catch (ComoException e) {
            // Failures are logged, not rethrown, so the caller gets the list as built so far,
            // empty if the load itself failed.
            Logger.APPLICATION.error(e);
        }
        return retval;
    }

    @Override
    public IMasterDataAccessor getMasterDataAccessor() {
        return this.masterDataAccessor;
    }

    @Override
    public IUserFieldsDefinitionProvider getUserFieldsDefinitionsProvider(KtyKeyObj ktyKeyObj) {
        // A new provider is built on every call from the current articleType, so a later
        // setArticleContext affects only providers created afterwards.
        return new PriceUserFieldsDefinitionDataProvider(this.masterDataAccessor, this.locale, ktyKeyObj, this.articleType);
    }

    @Override
    public IPlaceholderDataProvider getPlaceHolderDataProvider() {
        return this.placeholderDataProvider;
    }

    @Override
    public List<PrsData> addPrice(final PrsData prsData, final KavKeyObj[] kavs) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            // The creator works on this cursor with the template price and the variant keys; a
            // ComoException from insert propagates after the cursor is closed.
            final PriceArrayCreator creator = new PriceArrayCreator(sqlAccess, prsData, kavs);
            creator.insert();
            PrsData[] added = creator.getInsertedPrices();
            // Arrays.asList gives a fixed-size list backed by the creator's result array.
            List<PrsData> l = Arrays.asList(added);
            return l;
        }
    }

    @Override
    public List<PrsData> updatePrices(List<PrsData> originalPrices, List<PrsData> editedPrices) throws ComoException {
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            PriceArrayUpdater creator = new PriceArrayUpdater(sqlAccess, this.masterDataAccessor, false, false, false);
            // Both lists are converted to arrays before update, so a null list fails here with
            // NullPointerException before anything is written.
            creator.setPrices(originalPrices.toArray(new PrsData[0]), editedPrices.toArray(new PrsData[0]));
            creator.update();
            PrsData[] updated = creator.getUpdatedPrices();
            List<PrsData> l = Arrays.asList(updated);
            return l;
        }
    }

    @Override
    public IGenericPropertiesDataProvider getGenericPropertiesDataProvider() {
        return this.genericPropertiesDataProvider;
    }

    /**
     * Lets callers read or override the article type directly, without loading an article.
     */
    public AtyKeyObj getArticleTypeKey() {
        return this.articleType;
    }

    public void setArticleTypeKey(AtyKeyObj articleTypeKey) {
        this.articleType = articleTypeKey;
    }

    public RightsChecker getRightsChecker() {
        return rightsChecker;
    }

    public void setRightsChecker(RightsChecker rightsChecker) {
        this.rightsChecker = rightsChecker;
    }

    @Override
    public List<PrsData> loadAll(final List<PrsKeyObj> prsKeys, boolean isCacheDirty) throws ComoException {
        // A null key list returns an immutable empty list without touching the cache.
        if (prsKeys != null) {
            if (isCacheDirty) {
                // When the caller marks the cache dirty, every requested key is evicted before
                // loading so previously cached entries for those keys are dropped.
                prsKeys.stream().forEach(this.cache::evict);
            }
            // List.of gives an immutable list and rejects null elements, so a null in the loaded
            // array raises NullPointerException.
            return List.of(super.loadAll(prsKeys.stream().toArray(PrsKeyObj[]::new), PrsData.class));
        } else {
            return Collections.emptyList();
        }
    }

}
