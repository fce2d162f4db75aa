/*
 * Backs an article list view: it builds the loaders that fill the article table, loads export
 * configurations, catalog variants and export action tags, and copies articles into target catalog
 * variants after rights checks. Each database method opens its own cursor from the inherited
 * cursor factory inside try-with-resources, so no connection outlives a call. Most database
 * failures are logged and turned into null or an empty list rather than thrown, so callers must
 * check results. The compressed-mode preference is read once in the constructor, so later
 * preference changes only take effect for a new instance. In copyArticles, key settings are
 * adjusted first, source keys are then expanded to variants, and rights are checked before the
 * copier runs.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.article.PrintusArticleCleaner;
import com.drasalor.lago.lfc.article.PrintusArticleCleanerReport;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.LFCEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.lfc.tools.Empty;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ArticleViewModelDataProviderLFC extends LFCUncheckedDataSetLoader {
    
    /**
     * Supplies the user name, locale, rights checkers and the central configuration used by nearly
     * every method here.
     */
    private final IMasterAccessor masterAccessor;
    /**
     * Snapshot of the compressed list preference taken at construction; isCompressedView combines
     * it with the variant count.
     */
    private final boolean compressedSetting;

    /**
     * Loads the standard-export configuration row whose name is bound as the single parameter; %A
     * and %T are placeholders filled in by the query layer.
     */
    @JUnitSQL(params={"%A=*", "%T=unt", ":1s=LAGO-24558"})
    private static final String LOAD_CONFIG_SQL_STATEMENT = "SELECT %A FROM %T WHERE untbezc=:1 AND untarts = " + UntTypeEnum.STDEXPORT.value;

    /**
     * Built once and shared with every price data provider created by createEditPriceDataProvider.
     */
    private final IPlaceholderDataProvider placeholderDataProvider;

    public ArticleViewModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, IPreferencesModelDataProvider preferencesModelDataProvider) {
        super(cursorFactory);
        this.masterAccessor = masterAccessor;
        PreferencesHolder prefStore = preferencesModelDataProvider.getPreferencesHolder();
        // Falls back to false when the preference is not set, so the standard view is the default.
        this.compressedSetting = prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);
        // Uses this.cursorFactory, which is only assigned by the super constructor, so this line
        // must stay after the super call.
        this.placeholderDataProvider = new PlaceholderDataProviderCursorFactory(this.cursorFactory);
    }

    public IPlaceholderDataProvider getPlaceHolderDataProvider() {
        return this.placeholderDataProvider;
    }

    /**
     * Get visible cols string.
     * @return string
     */
    public String getVisibleColsStr() {
        // Called on every createBasicDataLoader call, so each table setup reads the merch planning
        // configuration afresh for the current user.
        try {
            ModuleMerchPlanningConfigLoader mpLoader = new ModuleMerchPlanningConfigLoader(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), cursorFactory);
            ModuleMerchPlanningConfigTO confTO = mpLoader.getConfig(masterAccessor.getUserName());
            return confTO.getPlanningViewArticleFields();
        }
        catch (ComoException ex) {
            // The checked exception is wrapped unchecked, so a configuration failure aborts table
            // setup instead of yielding a null column list.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Create basic <ArticleDataLoader> and <IBasicDataLoader<StructuredDataTO>>
     * @return Item1:ArticleDataLoader, Item2:IBasicDataLoader<StructuredDataTO>
     */
    public Pair<ArticleDataLoader, IBasicDataLoader<StructuredDataTO>> createBasicDataLoader(ArticleTableInitializationTO articleTableInitializationTO, ExtendableSession extendableSession) {
        SafeGuard.notNull(articleTableInitializationTO);
        // Decided once here and passed both to the ArticleDataLoader and to the choice of loader
        // below, so the two always agree on the mode.
        boolean compressed = isCompressedView(articleTableInitializationTO);
        final ArticleDataLoader loader = new ArticleDataLoader(extendableSession,
                    masterAccessor.getUserName(), cursorFactory, masterAccessor, articleTableInitializationTO,
                    compressed, getVisibleColsStr(), false);
        final IBasicDataLoader<StructuredDataTO> basicDataLoader;
        if (compressed) {
            // In compressed mode every column except DELETE is handed to the compressing loader,
            // so no delete column is offered for merged rows.
            ArticleTableColumn[] articleTableColumns = Arrays.stream(ArticleTableColumn.values())
                 .filter(column -> column != ArticleTableColumn.DELETE).toArray(ArticleTableColumn[]::new);
            // The compressing loader receives the requested variant keys so it can merge rows
            // across variants; the standard loader does not need them.
            basicDataLoader = new StructuredDataLoaderFactory(null, false).createCompressingDataLoaderLoaderForPaladino(loader, cursorFactory, masterAccessor.getLocale(),
                            articleTableInitializationTO.getVariantKeys(), 1, new ArrayList<>(), articleTableColumns, true);
        }
        else {
            basicDataLoader = new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(loader, cursorFactory, masterAccessor.getLocale());
        }
        return new Pair<>(loader, basicDataLoader);
    }

    /**
     * Is compressed view?
     * @param to  ArticleTableInitializationTO
     * @return true|false
     */
    public boolean isCompressedView(ArticleTableInitializationTO to) {
        // Compression needs both the preference and more than one variant: with the preference on,
        // three variant keys give true, while a single key gives false.
        return this.compressedSetting && (to.getVariantKeys().length > 1);
    }

    /**
     * Load configuration.
     * @param transferConfiguration configuration-name
     * @return Configuration UntData
     */
    public UntData loadConfiguration(String transferConfiguration) {
        // An empty or null name is rejected before any cursor is opened.
        SafeGuard.notEmptyString(transferConfiguration, "transferConfiguration has to be not empty.");
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                Query<UntData> query = new Query<>(LOAD_CONFIG_SQL_STATEMENT, UntData.class, sqlAcc);
                query.bind(0, transferConfiguration);
                return query.get();
        }
        catch (ComoException ex) {
                // A database error is logged and the method returns null, the same result a caller
                // must handle when no row matches.
                Logger.APPLICATION.error(ex);
        }
        return null;
    }

    /**
     * Get Article Export-Action-Tags.
     * @return tag-names
     */
    public List<String> getArticleExportActionTags() {
        // Starts as an empty array so a configuration error still yields an empty list rather than
        // null.
        String[] tags = Empty.StringArray;
        try {
            tags = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getTags("LAGO", "ArticleExportActions");
        }
        catch (ComoException ex) {
            Logger.APPLICATION.error("Error on processing central configuration tag Lago section article export action.", ex);
        }
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove tags.
        return Arrays.asList(tags);
    }

    /**
     * Load all variants of catalog.
     * @param katKey
     * @throws ComoException
     */
    public List<KavData> loadAllVariants(KatKeyObj katKey) throws ComoException {
        // The null check throws before a cursor is opened; later database errors are logged and
        // give an empty list.
        SafeGuard.notNull(katKey, "Project key must not be null.");
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogVariantLoader cvl = new CatalogVariantLoader(sqlAcc);
            KavData[] allVariants = cvl.getAllVariants(katKey);
            return Arrays.asList(allVariants);
        }
        catch (ComoException ex) {
            Logger.APPLICATION.error(ex);
        }
        return Collections.emptyList();
    }

    /**
     * Copy articles.
     * @param artKeysToCopy     list of articles to copy (artKey OR artKav)
     * @param targetVariants    list of target-variants
     * @param articleCopySettings
     * @param elementCopySettings
     * @return ArticleChangeLog
     * @throws ComoException
     */
    public ArticleChangeLog copyArticles(List<ArtKeyObj> artKeysToCopy, List<KavKeyObj> targetVariants, ArticleCopySettings articleCopySettings, ElementCopySettings elementCopySettings) throws ComoException {
        // Although declared to throw ComoException, every ComoException raised inside, including
        // the permission errors from mayCopy, is caught, logged and turned into a null result.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CatalogInfoAccessor catAccessor = new CatalogInfoAccessor(sqlAcc);
            ArticleCopier copier = new ArticleCopier(sqlAcc, this.masterAccessor.getMasterDataAccessor(), catAccessor,
                    new ArticleInfoAccessor(sqlAcc, catAccessor), new DocTemplateInfoAccessor(sqlAcc));

            // Check whether new article keys may be allocated
            mayAllocateNewArtKey(articleCopySettings);
            
            // Collects the concrete article variants to copy from the mixed input of full variant
            // keys and bare article keys.
            Set<ArtKeyObj> tempSourceArticles = new HashSet<>();
            ArticleLoader artLoader = new ArticleLoader(sqlAcc);
            for (ArtKeyObj s : artKeysToCopy) {
                // Check if source contains an artkav. Otherwise just the artkey is contained, so all variants must be copied.
                if (s.getArtkavkeyi() != 0) {
                    tempSourceArticles.add(s);
                }
                else {
                    tempSourceArticles.addAll(List.of(artLoader.getAllArticleVariants(s.getArtkeyi())));
                }
            }
            ArticleList sourceArtKeys = new ArticleList(tempSourceArticles.toArray(new ArtKeyObj[0]));
            
            ArticleRightsChecker artRightsChecker = this.masterAccessor.getRightsChecker().createArticleRightsChecker();
            // mayCopy either returns true or throws, so in practice the copy runs unless a
            // permission exception is raised and caught below.
            if (this.mayCopy(targetVariants, articleCopySettings, artRightsChecker)) {
                return copier.copy(sourceArtKeys, targetVariants.toArray(new KavKeyObj[0]), articleCopySettings, elementCopySettings);
            }
        }
        catch (ComoException ex) {
            Logger.APPLICATION.error(ex);
        }
        return null;
    }

    /**
     * Get context-info for SearchAndThreadFolderConfigTO.
     * @param searchFoldersDataProvider
     * @param catalogTypeKey
     * @param catalogKey
     * @param articleTableInitializationTO
     * @return SearchAndThreadFolderConfigTO
     */
    public static SearchAndThreadFolderConfigTO getSearchAndThreadFolderConfigTO(SearchFoldersDataProvider searchFoldersDataProvider,
                KtyKeyObj catalogTypeKey, KatKeyObj catalogKey, ArticleTableInitializationTO articleTableInitializationTO) {

        SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO = null;
        // A folder configuration is only looked up for a real folder key; a null init object or
        // folder key 0 falls through to the defaults below.
        if ((articleTableInitializationTO != null) && (articleTableInitializationTO.getHirKey() != 0)) {
            searchAndThreadFolderConfigTO = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(articleTableInitializationTO.getHirKey());
            // The init object is updated as a side effect, so the caller's
            // ArticleTableInitializationTO carries the folder config and, when present, its
            // parent's.
            searchAndThreadFolderConfigTO.setThreadingKey(articleTableInitializationTO.getThrKey());
            articleTableInitializationTO.setSearchFolderConfigTO(searchAndThreadFolderConfigTO);
            // A non-zero parent folder key triggers one extra lookup; only the direct parent is
            // loaded, not further ancestors.
            if (searchAndThreadFolderConfigTO.hirhirkey != 0) {
                SearchAndThreadFolderConfigTO parentSATFConfigTO = searchFoldersDataProvider.getSearchAndThreadFolderConfigTO(searchAndThreadFolderConfigTO.hirhirkey);
                articleTableInitializationTO.setParentSearchFolderConfigTO(parentSATFConfigTO);
            }
        }
        // Builds a default article-folder configuration owned by the given catalog, with editing
        // allowed and underscores escaped, for when no folder is selected.
        if (searchAndThreadFolderConfigTO == null) {
            searchAndThreadFolderConfigTO = new SearchAndThreadFolderConfigTO();
            searchAndThreadFolderConfigTO.ktykey = catalogTypeKey.getKtykeyi();
            searchAndThreadFolderConfigTO.escapeUnderscore = true;
            searchAndThreadFolderConfigTO.allowEditOwner = true;
            searchAndThreadFolderConfigTO.allowEdit = true;
            searchAndThreadFolderConfigTO.hirdestinationtype = HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value;
            searchAndThreadFolderConfigTO.hirmastertype = HirMasterTypeEnum.MASTER_CATALOG.value;
            searchAndThreadFolderConfigTO.hirmasterkey = catalogKey.getKatkeyi();
            // The threading key is still carried over when an init object exists but has folder
            // key 0.
            if (articleTableInitializationTO != null) {
                searchAndThreadFolderConfigTO.setThreadingKey(articleTableInitializationTO.getThrKey());
            }
        }
        return searchAndThreadFolderConfigTO;
    }

    /**
     * Checks whether the user may create the copied objects in all target variants.
     * @param artRightsChecker
     * @throws ComoException
     */
    public boolean mayCopy(List<KavKeyObj> targetVariants, ArticleCopySettings articleCopySettings, ArticleRightsChecker artRightsChecker) throws ComoException {
        // The per-variant check only runs when the general mayCreateArticle check returns true; it
        // must pass for every target variant or NO_PERMISSION is thrown.
        if (artRightsChecker.mayCreateArticle() && !this.mayCreate(targetVariants, targetKav -> artRightsChecker.mayCreateArticle(targetKav, false))) {
            String msg = "User does not have permission to create articles.";
            Logger.APPLICATION.log(msg);
            throw new ComoException(msg, ErrorType.NO_PERMISSION);
        }
        // Element and component rights are only checked when the settings say elements or
        // components are copied too, each with the same general-then-per-variant pattern.
        if (articleCopySettings.copyElements) {
            ElementRightsChecker eleRightsChecker = this.masterAccessor.getRightsChecker().createElementRightsChecker();
            if (eleRightsChecker.mayCreateElement() && !this.mayCreate(targetVariants, targetKav -> eleRightsChecker.mayCreateElement(targetKav, false))) {
                String msg = "User does not have permission to create elements.";
                Logger.APPLICATION.log(msg);
                throw new ComoException(msg, ErrorType.NO_PERMISSION);
            }
        }
        if (articleCopySettings.copyComponents) {
            ComponentRightsChecker compRightsChecker = this.masterAccessor.getRightsChecker().createComponentRightsChecker();
            // Component rights are checked against a ProKeyObj built with 0 as its first value and
            // the target variant key as its second, one per target variant.
            if (compRightsChecker.mayCreateComponent() && !this.mayCreate(targetVariants, targetKav -> compRightsChecker.mayCreateComponent(new ProKeyObj[] {new ProKeyObj(0, targetKav.getKavkeyi())}, false))) {
                String msg = "User does not have permission to create components.";
                Logger.APPLICATION.log(msg);
                throw new ComoException(msg, ErrorType.NO_PERMISSION);
            }
        }
        // Reaching this line means no check failed, so the method never returns false; denial is
        // reported only by exception.
        return true;
    }

    /**
     * Stops at the first variant that fails the predicate; an empty target list gives true, so no
     * per-variant check can fail.
     */
    private boolean mayCreate(List<KavKeyObj> targetVariants, Predicate<KavKeyObj> predicate) {
        for (KavKeyObj targetVariant : targetVariants) {
            if (!predicate.test(targetVariant)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Evtl. neue Artikel-Schlüssel dürfen generiert werden. Ggf. Einstellung anhand der zentralen Konfiguration ändern.
     * @param articleCopySettings
     */
    public void mayAllocateNewArtKey(ArticleCopySettings articleCopySettings) throws ComoException {
        // Can only turn key allocation off, never on: if the caller did not ask for new keys, the
        // central configuration is not read at all.
        if (articleCopySettings.allocateNewArticleKeys) {
            IAccessor accessor = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            // Passes true as the fallback value, so allocation stays allowed unless the central
            // configuration sets the flag to false.
            boolean mayCreateNewArtKey = accessor.getBooleanValue("LAGO", "CopyArticles", "MayAllocateNewArticleKey", true);
            if (!mayCreateNewArtKey) {
                articleCopySettings.allocateNewArticleKeys = false;
            }
        }
    }

    public List<KavKeyObj> loadUsedArticleVariants(List<ArtKeyObj> artKeys, KatKeyObj katKey) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            ArticleLoader artLoader = new ArticleLoader(sqlAcc);
            // Article keys are reduced to distinct article numbers first, so several variant
            // entries of one article cause only one lookup within the given catalog.
            Collection<ArtData> allArtVariants = artLoader.getAllArticleVariants(artKeys.stream().map(ArtKeyObj::getArtkeyi).distinct().collect(Collectors.toList()), katKey);
            // Maps each loaded variant row to its catalog variant key and drops repeats, giving
            // the variants used by any of the given articles.
            return allArtVariants.stream().map(a -> new KavKeyObj(a.getArtkavkeyi())).distinct().collect(Collectors.toList());
        }
        catch (ComoException ex) {
            // On a database error the caller gets an empty list, the same result as when no
            // variants are found.
            Logger.APPLICATION.error(ex);
        }
        return Collections.emptyList();
    }

    public IEditPriceDataProvider createEditPriceDataProvider(ArtKeyObj contextArtKey) {
        // The price provider shares this instance's cursor factory and placeholder provider and is
        // tied to the given context article.
        return new LFCEditPriceDataProvider(this.cursorFactory, masterAccessor, contextArtKey, placeholderDataProvider);
    }

    public PrintusArticleCleanerReport restrictToMasterProjectVariants(List<ArtKeyObj> articleKeys) {
        // A null or empty key list returns null without opening a cursor, the same result as a
        // failed clean.
        if (articleKeys != null && !articleKeys.isEmpty()) {
            try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
                PrintusArticleCleaner articleCleaner = new PrintusArticleCleaner(sqlAcc);
                return articleCleaner.clean(articleKeys.toArray(new ArtKeyObj[0]));
            }
            catch (ComoException ex) {
            	Logger.APPLICATION.error(ex);
            }
        }
        return null;
    }
 }
