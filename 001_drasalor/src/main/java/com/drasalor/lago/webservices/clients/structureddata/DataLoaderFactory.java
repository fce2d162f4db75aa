/*
 * Builds the loader objects that fill structured data queries, choosing a loader by the requested
 * table type and casting the caller's untyped initialization object to the transfer object that
 * type needs. The constructor captures the locale and reads the central configuration flag
 * writeFiles once, and each creation method then combines these fields with the request's UID,
 * preload directory and page size. Most tables get an inner loader that a new
 * StructuredDataLoaderFactory then wraps in a standard, compressing or hierarchical loader. Some
 * branches return their loader unwrapped, and a few return a dummy loader. Compression is switched
 * on when a request names more than one variant key; the document table also needs a user
 * preference.
 */
package com.drasalor.lago.webservices.clients.structureddata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPagePropertiesEnum;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.views.admin.history.AdminHistoryDataLoader;
import com.drasalor.webservices.common.lfc.advertisingcircle.AdvertisingCircleDataLoader;
import com.drasalor.webservices.common.lfc.article.ArticleDataLoader;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.assetorder.AssetOrderDataLoader;
import com.drasalor.webservices.common.lfc.campaigns.structuredData.SeasonDataLoader;
import com.drasalor.webservices.common.lfc.catalog.CatalogDataLoader;
import com.drasalor.webservices.common.lfc.centralconfig.structured.CentralConfigDataLoader;
import com.drasalor.webservices.common.lfc.certifdocs.CertifDocsTableDataLoader;
import com.drasalor.webservices.common.lfc.channel.ChannelDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.components.strucutured.ComponentDataLoader;
import com.drasalor.webservices.common.lfc.document.DocumentPreviewsDataLoader;
import com.drasalor.webservices.common.lfc.document.DocumentTableColumn;
import com.drasalor.webservices.common.lfc.document.DocumentsDataLoader;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementDataLoader;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.lfc.hierarchy.HierarchyDataLoader;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;
import com.drasalor.webservices.common.lfc.historyview.HistoryViewDataLoader;
import com.drasalor.webservices.common.lfc.job.JobsOfWobsTableDataLoader;
import com.drasalor.webservices.common.lfc.job.JobsTableDataLoader;
import com.drasalor.webservices.common.lfc.job.SentJobsTableDataLoader;
import com.drasalor.webservices.common.lfc.lfs.LFSJobsTableDataLoader;
import com.drasalor.webservices.common.lfc.media.MediaMetaDataTableDataLoader;
import com.drasalor.webservices.common.lfc.media.MediaTableArticleAssignmentsDataLoader;
import com.drasalor.webservices.common.lfc.media.MediaTableFixedKeysDataLoader;
import com.drasalor.webservices.common.lfc.media.MediaTableHierarchyDataLoader;
import com.drasalor.webservices.common.lfc.media.MediaTableSearchDataLoader;
import com.drasalor.webservices.common.lfc.mediakeywords.KeywordsDataLoader;
import com.drasalor.webservices.common.lfc.moduleconfig.merchplanning.ModuleMerchPlanningConfigLoader;
import com.drasalor.webservices.common.lfc.pagina.PaginaVersionDataLoader;
import com.drasalor.webservices.common.lfc.price.structuredData.PriceDataLoader;
import com.drasalor.webservices.common.lfc.price.structuredData.PriceTableColumn;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantDataLoader;
import com.drasalor.webservices.common.lfc.property.table.PropertyDataLoader;
import com.drasalor.webservices.common.lfc.property.table.PropertyTableColumn;
import com.drasalor.webservices.common.lfc.script.ScriptDataLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchAndThreadFolderSelectionDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.shop.GlobalShopsDataLoader;
import com.drasalor.webservices.common.lfc.shop.LocalShopsDataLoader;
import com.drasalor.webservices.common.lfc.specialLoaders.CatVarTypeSelectionDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.translation.TranslationListLoader;
import com.drasalor.webservices.common.lfc.userfieldsadmin.UserFieldAdminDataLoader;
import com.drasalor.webservices.common.lfc.varianttovarianttypeassignment.KkzPropertiesDataLoader;
import com.drasalor.webservices.common.transfers.objects.LFSJobFilterTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.objects.SearchfolderTO;
import com.drasalor.webservices.common.transfers.objects.media.ArticleAssignmentsMediaSearchCriteriaTO;
import com.drasalor.webservices.common.transfers.objects.module.ModuleMerchPlanningConfigTO;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.AssetOrderTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatVariantTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CentralConfigInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ComponentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.JobsOfWobsTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ScriptTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataType;
import com.drasalor.webservices.common.transfers.objects.structureddata.TranslationTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.GenericPropertyListInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.UserfieldTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Factory to create instances of {@link IDataLoader}s that can be used to populate
 * structured data queries with results.
 */
public class DataLoaderFactory {
    /**
     * Session handed to the loaders that need it: document, document preview, catalog, element,
     * article, and the search and thread folder selection tree.
     */
    private final
    ExtendableSession extendableSession;
    /**
     * Supplies the locale, user name, rights checker, master data accessor and user temp directory
     * that the loaders take; the constructor reads it first, so it must not be null.
     */
    private final
    IMasterAccessor masterAccessor;
    /**
     * Source of database cursors, shared by nearly every loader built here and used directly by
     * createKeywordTable to read the language list.
     */
    private final
    CMCursorFactory cursorFactory;
    /**
     * Captured once in the constructor from masterAccessor; several branches call
     * masterAccessor.getLocale() again instead, which gives the same value only if the accessor's
     * locale does not change.
     */
    private final Locale locale;
    /**
     * Global central configuration flag, with false as the default; it is passed to every
     * StructuredDataLoaderFactory this class creates and is fixed for this factory's lifetime.
     */
    private final boolean writeFiles;
    /**
     * Gives the user's preferences holder, which decides list compression for the document table
     * and is passed to the element loader.
     */
    private final IPreferencesModelDataProvider preferencesModelDataProvider;

    /**
     * Create a factory for creating the data loader instances
     *
     * @param extendableSession the extendable LFC session
     * @param cursorFactory     the cursor factory to use
     * @param masterAccessor    the master accessor
     * @param preferencesModelDataProvider the provider of the user preferences
     */
    public DataLoaderFactory(ExtendableSession extendableSession, CMCursorFactory cursorFactory,
                             IMasterAccessor masterAccessor, IPreferencesModelDataProvider preferencesModelDataProvider) {
        this.extendableSession = extendableSession;
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        // The masterAccessor field must be assigned before this line, because the locale and the
        // configuration lookup below both read it.
        this.locale = this.masterAccessor.getLocale();
        this.preferencesModelDataProvider = preferencesModelDataProvider;
        // A failed configuration read wraps the checked ComoException in a ComoRuntimeException,
        // so the constructor fails unchecked instead of falling back to the default false.
        try {
            IAccessor cca = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            this.writeFiles = cca.getBooleanValue("LAGO", "StructuredData", "WriteFiles", false);
        } catch (ComoException ce) {
            throw new ComoRuntimeException(ce);
        }
    }

    /**
     * Dispatches on type and casts initializationTO to the transfer object that branch expects, so
     * a mismatched object causes a ClassCastException unless the branch checks with instanceof
     * first. requestUID, preloadDirectory and itemsProPage go only to the branches whose loaders
     * take them. Returns null when type matches no case, and the dummy loader for the editor and
     * preview types that need no data here.
     */
    @SuppressWarnings("unchecked")
    public IStructuredDataLoader<?> createDataLoader(StructuredDataType type, Object initializationTO,
                                                     int requestUID, String preloadDirectory, int itemsProPage) {
        // A null type throws a NullPointerException here, as with any switch on an enum.
        switch (type) {
            case GLOBAL_SHOPS_TABLE -> {
                ShopTableInitializationTO globalsto = (ShopTableInitializationTO) initializationTO;
                KtyKeyObj masterKeyArticle = new KtyKeyObj(globalsto.getMasterKey());
                // Converts the raw variant keys to key objects in the same order, one object per
                // int, so an empty array gives an empty array.
                KvtKeyObj[] varKeysA = asKvtKeys(globalsto.getVarKeys());
                ShoKeyObj parentShop = new ShoKeyObj(globalsto.getParentShopKey(), globalsto.getParentVarKey());
                return new GlobalShopsDataLoader(masterAccessor, cursorFactory, requestUID, preloadDirectory,
                        itemsProPage, masterKeyArticle, varKeysA, parentShop);
            }
            case LOCAL_SHOPS_TABLE -> {
                ShopTableInitializationTO locsto = (ShopTableInitializationTO) initializationTO;
                KatKeyObj mKeyC = new KatKeyObj(locsto.getMasterKey());
                KavKeyObj[] varKeysC = asKavKeys(locsto.getVarKeys());
                ShoKeyObj parentK = new ShoKeyObj(locsto.getParentShopKey(), locsto.getParentVarKey());
                // The catalog data set is loaded from the database before the loader is built, so
                // a load failure surfaces from this factory call rather than from later paging.
                LFCUncheckedDataSetLoader cloader = new LFCUncheckedDataSetLoader(cursorFactory);
                // The loaded object is cast to KatData, so the master key must resolve to a
                // KatData record.
                KatData catalog = (KatData) cloader.load(mKeyC);
                return new LocalShopsDataLoader(masterAccessor, cursorFactory, requestUID, preloadDirectory,
                        itemsProPage, catalog, varKeysC, parentK, false);
            }
            case DOCUMENT_TABLE -> {
                return createDocumentTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case DOCUMENT_PREVIEW_TABLE -> {
                DocumentTableInitializationTO documentTableInitializationTO = (DocumentTableInitializationTO) initializationTO;
                // The preview loader gets the session and the whole transfer object, then a new
                // structured factory wraps it in a standard paging loader with this factory's
                // writeFiles flag.
                DocumentPreviewsDataLoader docPreviewsDataLoader = new DocumentPreviewsDataLoader(cursorFactory, extendableSession, masterAccessor, this.locale, documentTableInitializationTO);
                com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory sdlf = new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles);
                return sdlf.createStandardDataLoader(docPreviewsDataLoader, locale, preloadDirectory, itemsProPage);
            }
            case ARTICLE_TABLE -> {
                return createArticleTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case ELEMENT_TABLE -> {
                return createElementTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case CATALOGVARIANTS -> {
                return createCatalogVariantTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case CATALOGS -> {
                return createCatalogsTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case PROPERTY_TABLE -> {
                return createPropertyTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case PRICE_TABLE -> {
                return createPriceTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case LFS_JOBS_TABLE -> {
                LFSJobFilterTO filter = (LFSJobFilterTO) initializationTO;
                // The filter object goes to the jobs loader unchanged, and the result is wrapped
                // in the standard loader like the other wrapped tables.
                LFSJobsTableDataLoader jtdl = new LFSJobsTableDataLoader(masterAccessor.getLocale(), cursorFactory, filter);
                com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory sdlf = new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles);
                return sdlf.createStandardDataLoader(jtdl, masterAccessor.getLocale(), preloadDirectory, itemsProPage);
            }
            case JOBS_TABLE -> {
                SearchAndThreadFolderConfigTO configTO = (SearchAndThreadFolderConfigTO) initializationTO;
                // Unlike the wrapped tables, this loader takes requestUID, preloadDirectory and
                // itemsProPage itself and is returned directly.
                return new JobsTableDataLoader(masterAccessor.getLocale(), cursorFactory, configTO, masterAccessor, requestUID, preloadDirectory, itemsProPage);
            }
            case COMPONENTS_TABLE -> {

                // Only logs the mismatch; the cast below still runs and throws ClassCastException
                // for any other type.
                if (!(initializationTO instanceof ComponentTableInitializationTO)) {
                    Logger.APPLICATION.error("Unexpected table initialization object " + initializationTO.getClass() + " instead of ComponentTableInitializationTO");
                }

                ComponentTableInitializationTO compTableConfigTO = (ComponentTableInitializationTO) initializationTO;
                // The compression decision uses the key count before the extra entry is appended,
                // so two or more caller keys trigger it and a single key does not.
                boolean compr = compTableConfigTO.getVariantKeys().length > 1;
                if (compr) {
                    // append an additional -1 entry to the variant keys
                    int[] varkeys = compTableConfigTO.getVariantKeys();
                    int[] varkeys2 = new int[varkeys.length + 1];
                    for (int i = 0; i < varkeys2.length; i++) {
                        if (i < varkeys2.length - 1) {
                            varkeys2[i] = varkeys[i];
                        } else {
                            varkeys2[i] = -1;
                        }
                    }
                    // Writes the extended array back into the caller's transfer object, so
                    // getVariantKeys() on that object returns the -1 entry from now on, including
                    // in the call to the compressing loader below.
                    compTableConfigTO.setVariantKeys(varkeys2);
                }
                // The compression flag goes to the component loader as well as choosing the
                // wrapper, so both see the same mode.
                ComponentDataLoader compDataLoader = new ComponentDataLoader(masterAccessor.getUserName(), cursorFactory, locale, compTableConfigTO, compr);
                if (compr) {
                    // The compressed component view uses article columns without DELETE, the same
                    // set the article table uses when compressed.
                    ArticleTableColumn[] articleTableColumns = Arrays.stream(ArticleTableColumn.values()).filter(column -> column != ArticleTableColumn.DELETE).toArray(ArticleTableColumn[]::new);
                    // Passes the extended key array, 1 and an empty list, in the same pattern as
                    // the other compressing loaders built in this class.
                    return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createCompressingDataLoader(compDataLoader, locale, itemsProPage, compTableConfigTO.getVariantKeys(), 1, new ArrayList<>(), articleTableColumns);
                }

                return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(compDataLoader, locale, preloadDirectory, itemsProPage);
            }
            case SENT_JOBS_TABLE -> {
                IntArrayTO initTO = (IntArrayTO) initializationTO;
                // Only the first int of the array is used, as a KtyKeyObj; an empty array throws
                // ArrayIndexOutOfBoundsException.
                return new SentJobsTableDataLoader(masterAccessor.getLocale(), new KtyKeyObj(initTO.getValues()[0]),
                        masterAccessor);
            }
            case JOBS_OT_WOBS_TABLE -> {
                JobsOfWobsTableInitializationTO jobsOfWobsTableInitializationTO = (JobsOfWobsTableInitializationTO) initializationTO;
                return new JobsOfWobsTableDataLoader(masterAccessor.getLocale(), cursorFactory, jobsOfWobsTableInitializationTO, masterAccessor, requestUID, preloadDirectory, itemsProPage);
            }
            case CERTIFICATES_OF_DOCS_TABLE -> {
                // The pair transfer object turns its pairs into DokKeyObj keys, one for each
                // document.
                DokKeyObj[] docKeys = ((PairIntArrayTO) initializationTO).toDataSetKeyArray(DokKeyObj.class);
                return new CertifDocsTableDataLoader(masterAccessor.getLocale(), cursorFactory, masterAccessor, requestUID, docKeys);
            }
            case ASSET_XMP_DATA -> {
                IntArrayTO intArrayTO = (IntArrayTO) initializationTO;
                // Only the first value is read and wrapped as a BldKeyObj.
                return new MediaMetaDataTableDataLoader(locale, cursorFactory, new BldKeyObj(intArrayTO.getValues()[0]));

            }
            case COMPONENTS, PRICE_EDITOR, PROPERTY_EDITOR, ELEMENT_PREVIEW, ARTICLE_PREVIEW, IMAGEASSIGNMENTS, PROPS_NO_CAT, WOBJOB_EDITOR, COMPONENT_EDITOR, SHOP_EDITOR -> {
                // These types get the shared dummy loader, so nothing is queried for them here.
                return IStructuredDataLoader.getDummyLoader();
            }
            case KEYWORDS -> {
                // The overload without settings resolves the user's language and returns a wrapped
                // keywords loader.
                return createKeywordTable(preloadDirectory, itemsProPage);
            }
            case TRANSLATIONS -> {
                TranslationTableInitializationTO translationSettings = (TranslationTableInitializationTO) initializationTO;
                // The overload with settings returns a translation list loader directly; it
                // accepts the preload directory, page size and requestUID but does not use them.
                return createKeywordTable(preloadDirectory, itemsProPage, translationSettings, requestUID);
            }
            case MEDIA_TABLE_SEARCH -> {
                SearchAndThreadFolderConfigTO mediaTableInitializationTO = (SearchAndThreadFolderConfigTO) initializationTO;
                com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory sdlf = new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles);
                MediaTableSearchDataLoader mtsdl = new MediaTableSearchDataLoader(cursorFactory, mediaTableInitializationTO, masterAccessor);
                return sdlf.createStandardDataLoader(mtsdl, locale, preloadDirectory, itemsProPage);
            }
            case MEDIA_TABLE_HIERARCHY -> {
                IntArrayTO hirkeyiContainer = (IntArrayTO) initializationTO;
                com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory sdlf = new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles);
                // The first int is passed through unchanged to the hierarchy media loader.
                MediaTableHierarchyDataLoader mtdl = new MediaTableHierarchyDataLoader(masterAccessor, cursorFactory, hirkeyiContainer.getValues()[0]);
                return sdlf.createStandardDataLoader(mtdl, locale, preloadDirectory, itemsProPage);
            }
            case MEDIA_TABLE_FIXED_KEYS -> {
                IntArrayTO assetKeysContainer = (IntArrayTO) initializationTO;
                // Every int in the array becomes an asset key, and the loader is returned without
                // a structured wrapper, so it pages by itself.
                MediaTableFixedKeysDataLoader mtfkd = new MediaTableFixedKeysDataLoader(masterAccessor, cursorFactory, asBldKeys(assetKeysContainer.getValues()), requestUID);
                return mtfkd;
            }
            case USER_FIELD_TABLE -> {
                UserfieldTableInitializationTO userFieldInit = (UserfieldTableInitializationTO) initializationTO;
                return new UserFieldAdminDataLoader(locale, cursorFactory, userFieldInit, masterAccessor, requestUID);
            }
            case MEDIA_TABLE_ARTICLE_ASSIGNMENTS -> {
                ArticleAssignmentsMediaSearchCriteriaTO articleAssignmentsCriteriaTO = (ArticleAssignmentsMediaSearchCriteriaTO) initializationTO;
                // Like the fixed keys case, this loader is returned unwrapped and gets requestUID
                // directly.
                MediaTableArticleAssignmentsDataLoader matadl = new MediaTableArticleAssignmentsDataLoader(locale, cursorFactory, articleAssignmentsCriteriaTO, masterAccessor, requestUID);
                return matadl;
            }
            case PROPERTIES_TABLE -> {
                // The admin table branches pass the untyped object on to AdminDataLoaderFactory,
                // which does its own casting.
                return AdminDataLoaderFactory.createPropertiesTableDataLoader(cursorFactory, masterAccessor, initializationTO, requestUID);
            }
            case ARTICLE_TYPE_TABLE -> {
                return AdminDataLoaderFactory.createTypeTable(cursorFactory, masterAccessor, initializationTO, requestUID);
            }
            case ELEMENT_TYPE_TABLE -> {
                return AdminDataLoaderFactory.createElementTypeTable(cursorFactory, masterAccessor, initializationTO, requestUID);
            }
            case MENU_LIST -> {
                return AdminDataLoaderFactory.createMenuTable(cursorFactory, masterAccessor, initializationTO, requestUID);
            }
            case PROPERTY_CATEGORY_TABLE -> {
                return AdminDataLoaderFactory.createPropertyCategoryTable(cursorFactory, masterAccessor, initializationTO, requestUID);
            }
            case SEASON_TABLE -> {
                // Requires an IntArrayTO and passes it whole together with the rights checker.
                return new SeasonDataLoader(cursorFactory, masterAccessor.getRightsChecker(), locale, (IntArrayTO) initializationTO);
            }
            case GENERIC_PROPERTY_LIST -> {
                return AdminDataLoaderFactory.createGenericPropertyTable(cursorFactory, masterAccessor, locale, (GenericPropertyListInitTO) initializationTO, requestUID);
            }
            case MEDIA_TYPES_TABLE -> {
                return AdminDataLoaderFactory.createMediaTypesList(cursorFactory, masterAccessor, locale, requestUID);
            }
            case ADVERTISING_CIRCLE_TABLE -> {
                // Only the first value is used, as the key for the advertising circle loader.
                int key = ((IntArrayTO) initializationTO).getValues()[0];
                return new AdvertisingCircleDataLoader(cursorFactory, masterAccessor, key);
            }
            case ASSET_ORDERS -> {
                // Asset orders are wrapped in the standard loader after the inner loader is built
                // inline.
                return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).
                        createStandardDataLoader(new AssetOrderDataLoader(cursorFactory, masterAccessor, locale, (AssetOrderTableInitializationTO) initializationTO), locale, preloadDirectory, itemsProPage);
            }
            case VARIANTTYPES_SELECTION_TREE -> {
                return new CatVarTypeSelectionDataLoader(cursorFactory, masterAccessor, locale, (IntArrayTO) initializationTO);
            }
            case SEARCHFOLDER_NODE_SELECTION_TREE -> {
                return new SearchAndThreadFolderSelectionDataLoader(cursorFactory, masterAccessor, (SearchfolderTO) initializationTO, extendableSession);
            }
            case DEPARTMENTS -> {
                return AdminDataLoaderFactory.createDepartmentTable(masterAccessor, initializationTO);
            }
            case CHANNEL_LIST -> {
                return createChannelListTable(initializationTO, preloadDirectory, itemsProPage);
            }
            case ROOT_HIERARCHY_TABLE -> {
                // Needs at least two values: index 0 is passed as ktykey and index 1 as cltkey; a
                // shorter array throws ArrayIndexOutOfBoundsException.
                int ktykey = ((IntArrayTO) initializationTO).getValues()[0];
                int cltkey = ((IntArrayTO) initializationTO).getValues()[1];
                return new HierarchyDataLoader(cursorFactory, locale, ktykey, cltkey);
            }
            case ASSIGNED_ART_PROPS -> {
                return AdminDataLoaderFactory.createAssignedPropertyList(cursorFactory, masterAccessor, initializationTO, requestUID);
            }
            case HISTORY_CONFIG_TABLE -> {
                // The history configuration table takes no initialization object, only the request
                // UID and locale.
                return AdminDataLoaderFactory.createHistoryConfigTable(requestUID, masterAccessor.getLocale());
            }
            case RULES_LIST_INIT -> {
                return AdminDataLoaderFactory.createRulesList(cursorFactory, locale, initializationTO);
            }
            case CENTRAL_CONFIG -> {
                return createCentralConfigLoader(locale, masterAccessor.getMasterDataAccessor(), initializationTO, requestUID);
            }
            case HISTORY_VIEW -> {
                // A new HistoryCache, sized by HistorySettings.getMaxCacheSize(), is created on
                // every call, so history loaders built here never share cached entries.
                return createHistoryViewDataLoader(cursorFactory, locale, masterAccessor.getMasterDataAccessor(), initializationTO,
                        preloadDirectory, itemsProPage, new HistoryLoaderHelper(new HistoryCache(HistorySettings.getMaxCacheSize()), masterAccessor.getMasterDataAccessor()));
            }
            case PAGINA_VERSION_TABLE -> {
                int pavKey = ((DocumentTableInitializationTO) initializationTO).getPaginaVersionKey();
                // A positive pagina version key selects the version loader; zero or a negative key
                // falls back to the catalog key, e.g. 0 with catalog key 12 loads by
                // KatKeyObj(12).
                if (pavKey > 0) {
                    return new PaginaVersionDataLoader(cursorFactory, locale, new PavKeyObj(pavKey));
                } else {
                    return new PaginaVersionDataLoader(cursorFactory, locale, new KatKeyObj(((DocumentTableInitializationTO) initializationTO).getCatalogKey()));
                }
            }
            case KKZ_TABLE -> {
                // Only the first value is read as the key for the properties loader.
                int key = ((IntArrayTO) initializationTO).getValues()[0];
                return new KkzPropertiesDataLoader(cursorFactory, locale, key);
            }
            case SCRIPT_TABLE -> {
                return new ScriptDataLoader(locale, cursorFactory, (ScriptTableInitializationTO) initializationTO);
            }
            case USER_HISTORY_TABLE, USER_ROLES_HISTORY_TABLE -> {
                // Both history types share a single loader class built with no initialization
                // object, so this factory never tells them apart.
                return new AdminHistoryDataLoader(locale, cursorFactory);
            }
        }
        // Reached only when type matched no case above; callers get null here, not a dummy loader.
        return null;
    }


    /**
     * Reads the public fields tagsAsLeaves and cltKey straight from the transfer object; the
     * master data accessor is passed in, not taken from the field.
     */
    private static IStructuredDataLoader<?> createCentralConfigLoader(Locale locale, IMasterDataAccessor masterDataAccessor,
                                                                      Object initializationTO, int requestUID) {
        CentralConfigInitTO ccTO = (CentralConfigInitTO) initializationTO;
        return new CentralConfigDataLoader(locale, masterDataAccessor, requestUID, ccTO.tagsAsLeaves, new CltKeyObj(ccTO.cltKey));
    }

    private IStructuredDataLoader<?> createHistoryViewDataLoader(CMCursorFactory cursorFactory, Locale locale, IMasterDataAccessor iMasterDataAccessor, Object initializationTO, String preloadDirectory, int itemsProPage, HistoryLoaderHelper historyLoaderHelper) {
        // The null and false arguments are fixed here for every history view; the helper that
        // carries the cache comes from the caller.
        IDataLoader<?> historyLoader = new HistoryViewDataLoader(cursorFactory, locale, iMasterDataAccessor,
                (HistoryTableInitTO) initializationTO, null, false, historyLoaderHelper);
        // Wrapped in a standard loader with this factory's writeFiles flag, so history views are
        // never compressed.
        StructuredDataLoaderFactory sdlf = new StructuredDataLoaderFactory(preloadDirectory, writeFiles);
        return sdlf.createStandardDataLoader(historyLoader, locale, preloadDirectory, itemsProPage);
    }

    /**
     * Builds the document loader, compressed only when the user's list preference allows it and
     * more than one variant key is requested.
     */
    public IStructuredDataLoader<StructuredDataTO> createDocumentTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        DocumentTableInitializationTO documentTableInitializationTO = (DocumentTableInitializationTO) initializationTO;
        // Both conditions must hold: with the preference off, three variant keys still give the
        // standard loader.
        boolean compr = isListCompressionActivated() && documentTableInitializationTO.getVariantKeys().length > 1;
        // The same flag goes into the loader so that its row output matches the wrapper chosen
        // below.
        DocumentsDataLoader documentsDataLoader = new DocumentsDataLoader(cursorFactory, masterAccessor, extendableSession, masterAccessor.getRightsChecker(), masterAccessor.getMasterDataAccessor(), masterAccessor.getUserTempDirectory(), documentTableInitializationTO, compr);

        if (compr && documentTableInitializationTO.getVariantKeys().length > 1) {
            // Passes the PREVIEW_URL column id as the only list entry, where the other compressing
            // loaders pass an empty list, together with all document columns.
            return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createCompressingDataLoader(documentsDataLoader, locale, itemsProPage, documentTableInitializationTO.getVariantKeys(), 1, Arrays.asList(DocumentTableColumn.PREVIEW_URL.getId()), DocumentTableColumn.values());
        }

        return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(documentsDataLoader, locale, preloadDirectory, itemsProPage);
    }

    public IStructuredDataLoader<StructuredDataTO> createKeywordTable(String preloadDirectory, int itemsProPage, TranslationTableInitializationTO translationSettings, int requestUID) {
        // Returns the translation loader without a paging wrapper; the directory, page size and
        // requestUID parameters are not read.
        return new TranslationListLoader(cursorFactory, locale, translationSettings);
    }

    public IStructuredDataLoader<StructuredDataTO> createKeywordTable(String preloadDirectory, int itemsProPage) {
        List<LanData> languages;
        // The cursor is closed by try-with-resources once the language list is read, and a
        // database failure is rethrown unchecked.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            languages = LanguageFilter.getAllLanguages(sqlAcc);
        } catch (ComoException e) {
            throw new ComoRuntimeException(e);
        }
        // Picks the language matching the locale from the loaded list, and the keyword loader
        // shows keywords in that language.
        LanKeyObj lanKey = DialogUtils.resolveUserLanguage(locale, languages);
        KeywordsDataLoader keywordsDataLoader = new KeywordsDataLoader(cursorFactory, masterAccessor, locale, lanKey);
        return new StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(keywordsDataLoader, locale, preloadDirectory, itemsProPage);
    }

    public IStructuredDataLoader<StructuredDataTO> createPriceTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        // Wrong types are logged and get the dummy loader rather than an exception; the pattern
        // variable gives the cast object in the rest of the method.
        if (!(initializationTO instanceof PriceTableInitializationTO priceTableInitTO)) {
            Logger.APPLICATION.error("Expected PriceTableInitializationTO object to initialize PropertyDataLoader, but found: " + initializationTO.getClass());
            return IStructuredDataLoader.getDummyLoader();
        }

        // Duplicate kav keys are merged, so {3, 3} counts as one variant and gives the standard
        // loader, while {3, 4, 3} gives two variants and compression.
        Set<Integer> variants = new HashSet<Integer>();
        for (int i = 0; i < priceTableInitTO.getKavKeys().length; i++) {
            variants.add(priceTableInitTO.getKavKeys()[i]);
        }

        boolean compr = variants.size() > 1;
        // A placeholder data provider over the same cursor factory is created for each price
        // loader.
        PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
        // Besides the compression flag, the true argument is fixed for every price table built
        // here.
        PriceDataLoader priceDataLoader = new PriceDataLoader(cursorFactory, masterAccessor, locale, priceTableInitTO, compr, true, placeholderDataProvider);

        if (compr) {
            // Copies the distinct keys into an int array in HashSet iteration order, which does
            // not follow the caller's order; e.g. {3, 4, 3} yields two entries.
            int[] kavs = new int[variants.size()];
            int i = 0;
            for (Integer v : variants) {
                kavs[i] = v;
                i = i + 1;
            }

            // Compressed prices use all price columns and the deduplicated keys rather than the
            // caller's raw array.
            return new StructuredDataLoaderFactory(preloadDirectory, writeFiles).createCompressingDataLoader(priceDataLoader, locale, itemsProPage, kavs, 1, new ArrayList<>(), PriceTableColumn.values());
        }

        return new StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(priceDataLoader, locale, preloadDirectory, itemsProPage);
    }

    public IStructuredDataLoader<StructuredDataTO> createChannelListTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        // Only the first value is read, as the catalog key for the channel list.
        int catKey = ((IntArrayTO) initializationTO).getValues()[0];
        // This branch reads the locale again from masterAccessor, while the wrapper below is given
        // the cached field.
        IDataLoader<StructuredDataTO> dataLoader = new ChannelDataLoader(cursorFactory, masterAccessor.getLocale(), catKey);
        StructuredDataLoaderFactory sdlf = new StructuredDataLoaderFactory(preloadDirectory, writeFiles);
        return sdlf.createStandardDataLoader(dataLoader, locale, preloadDirectory, itemsProPage);
    }

    public IStructuredDataLoader<StructuredDataTO> createPropertyTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        // Wrong types are logged and get the dummy loader, as in the price table.
        if (!(initializationTO instanceof PropertyTableInitializationTO propTableInitTO)) {
            Logger.APPLICATION.error("Expected PropertyTableInitializationTO object to initialize PropertyDataLoader, but found: " + initializationTO.getClass());
            return IStructuredDataLoader.getDummyLoader();
        }

        // Two separate triggers: more than one kav key, or the transfer object's own compressed
        // flag; both flags go to the loader.
        boolean variantCompression = propTableInitTO.getKavKeys().length > 1;
        boolean treeCompression = propTableInitTO.isCompressed();
        PropertyDataLoader propDataLoader = new PropertyDataLoader(cursorFactory, masterAccessor, propTableInitTO, variantCompression, treeCompression);

        // Either trigger selects the hierarchical wrapper; the raw kav keys are passed without
        // deduplication, unlike the price table.
        if (treeCompression || variantCompression) {
            return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createHierarchicalDataLoader(propDataLoader, locale, itemsProPage, propTableInitTO.getKavKeys(), 1, new ArrayList<>(), PropertyTableColumn.values());
        } else {
            return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(propDataLoader, locale, preloadDirectory, itemsProPage);
        }
    }

    public IStructuredDataLoader<StructuredDataTO> createCatalogsTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        // Mismatched objects are logged and get the dummy loader; catalogs are never compressed.
        if (!(initializationTO instanceof CatalogTableInitializationTO catalogTableInitializationTO)) {
            Logger.APPLICATION.error("Expected CatalogTableInitializationTO object to initialize CatalogDataLoader, but found: " + initializationTO.getClass());
            return IStructuredDataLoader.getDummyLoader();
        }

        CatalogDataLoader catalogDataLoader = new CatalogDataLoader(cursorFactory, masterAccessor, extendableSession, locale, catalogTableInitializationTO);
        return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(catalogDataLoader, locale, preloadDirectory, itemsProPage);
    }

    public IStructuredDataLoader<StructuredDataTO> createCatalogVariantTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        // Mismatched objects get the dummy loader; variant tables always use the standard wrapper.
        if (!(initializationTO instanceof CatVariantTableInitializationTO catVariantTableInitializationTO)) {
            Logger.APPLICATION.error("Expected CatVariantsTableInitializationTO object to initialize CatalogVariantsDataLoader, but found: " + initializationTO.getClass());
            return IStructuredDataLoader.getDummyLoader();
        }

        // Receives the master data accessor and rights checker separately rather than the whole
        // master accessor.
        CatVariantDataLoader catVariantDataLoader = new CatVariantDataLoader(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(), locale, catVariantTableInitializationTO);
        return new StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(catVariantDataLoader, locale, preloadDirectory, itemsProPage);
    }

    public IStructuredDataLoader<StructuredDataTO> createElementTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        if (!(initializationTO instanceof ElementTableInitializationTO)) {
            Logger.APPLICATION.error("Expected ElementTableInitializationTO/SearchAndThreadFolderConfigTO object to initialize ElementDataLoader, but found: " + initializationTO.getClass());
            return IStructuredDataLoader.getDummyLoader();
        } else {
            ElementTableInitializationTO elementTableInitializationTO = (ElementTableInitializationTO) initializationTO;
            // Element compression depends only on more than one variant key and ignores the list
            // preference.
            boolean compr = elementTableInitializationTO.getVariantKeys().length > 1;
            ModuleMerchPlanningConfigTO confTO;
            try {
                // Reads the merch planning configuration for the current user; a configuration
                // failure is rethrown unchecked and no loader is built.
                ModuleMerchPlanningConfigLoader mpLoader = new ModuleMerchPlanningConfigLoader(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), cursorFactory);
                confTO = mpLoader.getConfig(masterAccessor.getUserName());
            } catch (ComoException e1) {
                throw new ComoRuntimeException(e1);
            }

            // The element field list for the planning view comes from that configuration and is
            // passed to the loader unchanged.
            String visiTmp = confTO.getPlanningViewElementFields();
            PlaceholderDataProviderCursorFactory placeholderDataProvider = new PlaceholderDataProviderCursorFactory(cursorFactory);
            // The loader gets the preferences holder current at this call, not one fixed at
            // construction.
            ElementDataLoader elementDataLoader = new ElementDataLoader(extendableSession, cursorFactory, masterAccessor, preferencesModelDataProvider.getPreferencesHolder(), elementTableInitializationTO, compr, visiTmp, placeholderDataProvider);


            if (compr) {
                ElementTableColumn[] visiCols = ElementTableColumn.values();
                try {
                    // In compressed mode the columns are the loader's visible columns; a failure
                    // to get them is rethrown unchecked.
                    visiCols = elementDataLoader.getVisibleColumns();
                } catch (ComoException e) {
                    throw new ComoRuntimeException(e);
                }
                // Unlike the component case, the caller's variant key array is passed unchanged,
                // with no -1 entry added.
                return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createCompressingDataLoader(elementDataLoader, locale, itemsProPage, elementTableInitializationTO.getVariantKeys(), 1, new ArrayList<>(), visiCols);
            } else {
                return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(elementDataLoader, locale, preloadDirectory, itemsProPage);
            }
        }
    }

    public IStructuredDataLoader<StructuredDataTO> createArticleTable(Object initializationTO, String preloadDirectory, int itemsProPage) {
        ArticleTableInitializationTO articleTableInitializationTO = null;
        // Anything other than an article initialization object is logged and gets the dummy
        // loader.
        if (!(initializationTO instanceof ArticleTableInitializationTO)) {
            Logger.APPLICATION.error("Expected ArticleTableInitializationTO/SearchAndThreadFolderConfigTO object to initialize ArticleDataLoader, but found: " + initializationTO.getClass());
            return IStructuredDataLoader.getDummyLoader();
        }

        if (initializationTO instanceof ArticleTableInitializationTO) {
            articleTableInitializationTO = (ArticleTableInitializationTO) initializationTO;
        }
        // Past the check above the object is never null, so compression depends only on having
        // more than one variant key.
        boolean compr = articleTableInitializationTO != null && articleTableInitializationTO.getVariantKeys().length > 1;

        // Replaced by the article fields from the user's merch planning configuration; a
        // configuration failure aborts with a ComoRuntimeException.
        String visiTmp = "";
        try {
            ModuleMerchPlanningConfigLoader mpLoader = new ModuleMerchPlanningConfigLoader(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), cursorFactory);
            ModuleMerchPlanningConfigTO confTO = mpLoader.getConfig(masterAccessor.getUserName());

            visiTmp = confTO.getPlanningViewArticleFields();
        } catch (ComoException e1) {
            throw new ComoRuntimeException(e1);
        }

        // The user name and the planning field list go to the article loader together with the
        // compression flag; the final argument is always false here.
        ArticleDataLoader articleDataLoader = new ArticleDataLoader(extendableSession, masterAccessor.getUserName(), cursorFactory, masterAccessor, articleTableInitializationTO, compr, visiTmp, false);

        if (compr) {
            // DELETE is removed from the column set in compressed mode, so it only appears in
            // uncompressed article tables.
            ArticleTableColumn[] articleTableColumns = Arrays.stream(ArticleTableColumn.values()).filter(column -> column != ArticleTableColumn.DELETE).toArray(ArticleTableColumn[]::new);
            return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createCompressingDataLoader(articleDataLoader, locale, itemsProPage, articleTableInitializationTO.getVariantKeys(), 1, new ArrayList<>(), articleTableColumns);
        } else {
            return new com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory(preloadDirectory, writeFiles).createStandardDataLoader(articleDataLoader, locale, preloadDirectory, itemsProPage);

        }
    }

    /**
     * Reads the compressed mode property from the lists preference page; false when it is not set.
     * Only createDocumentTable calls this.
     */
    private boolean isListCompressionActivated() {
        PreferencesHolder prefStore = preferencesModelDataProvider.getPreferencesHolder();
        return prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                PreferencesPagePropertiesEnum.showDataInCompressedMode.name(), false);
    }

    /**
     * Wraps each int in a key object at the same index, so the output always has as many entries
     * as the input.
     */
    private KavKeyObj[] asKavKeys(int[] keys) {
        KavKeyObj[] retval = new KavKeyObj[keys.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = new KavKeyObj(keys[i]);
        }
        return retval;
    }

    /**
     * Same one-to-one wrapping into asset key objects; used for the fixed keys media table.
     */
    private BldKeyObj[] asBldKeys(int[] keys) {
        BldKeyObj[] retval = new BldKeyObj[keys.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = new BldKeyObj(keys[i]);
        }
        return retval;
    }

    /**
     * Same one-to-one wrapping, used for the global shops variant keys.
     */
    private KvtKeyObj[] asKvtKeys(int[] keys) {
        KvtKeyObj[] retval = new KvtKeyObj[keys.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = new KvtKeyObj(keys[i]);
        }
        return retval;
    }
}
