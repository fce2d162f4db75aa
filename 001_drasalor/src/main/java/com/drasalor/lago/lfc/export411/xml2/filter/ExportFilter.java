/*
 * Supplies an XML export with its data from the database, following the settings of an export
 * configuration. Most getters hand the SQL access, the configured catalog variant keys, the page
 * range and the differential reference date to static loaders in ExportFilterImpl and return the
 * result unchanged. Price, property and document lookups keep state of their own: three
 * LinkedHashMap caches capped at a fixed size, a snapshot of one document's pages, elements,
 * adjustments and extra departments, and the DAO manager's cache, which also receives each loaded
 * row. getPageLayoutModel fills the document snapshot. Until it has run for a document,
 * getElementsOfDocument returns an empty array and getAdjustment and getElement read single rows
 * from the database.
 */
package com.drasalor.lago.lfc.export411.xml2.filter;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catvartypesassignment.KkzLoader;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.delta.DeletedObjects;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.ExportFilterImpl;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.XmlDAOMgr;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.pagelayout.CachingPageLayoutGetter;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocumentBuilder;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterFieldBuilder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Database-backed filter whose document fields hold the data of only one document at a time, the
 * one identified by currentDokkeyi.
 */
public class ExportFilter extends AbstractExportFilter {
    /**
     * Database access passed to every loader and query here; the constructor also uses it to
     * create the master data accessor and the page layout getter.
     */
    protected final SQLAccess sqlAcc;
    /**
     * Master data accessor created from sqlAcc; it supplies the media types and the department
     * accessor used when raster fields are built.
     */
    private final IMasterDataAccessor masterData;

    /**
     * Catalog variant keys built from the configuration on first use by getVariantKeys and reused
     * after that.
     */
    private List<KavKeyObj> kavKeys;

    /**
     * Document key of the data currently held in the four maps below; it starts at 0 and is
     * replaced when getPageLayoutModel receives a different document key.
     */
    private int currentDokkeyi;
    /**
     * Pages of the current document, grouped by DokKeyObj(document key, page variant key), so each
     * variant's pages can be fetched on their own.
     */
    private final ListMap<DokKeyObj, DpgData> pagesOfDocuments = new ListMap<>();
    /**
     * Additional departments of the current document's adjustments, keyed by their own key
     * objects; a later row with an equal key replaces the earlier one.
     */
    private final Map<OdzKeyObj, OdzData> departmentsOfDocuments = new HashMap<>();
    /**
     * Raster field adjustments of the current document by key; getAdjustment looks here before it
     * queries.
     */
    private final Map<RfaKeyObj, RfaData> adjustmentsOfDocuments = new HashMap<>();
    /**
     * Elements of the current document, grouped per variant with the same DokKeyObj(document,
     * variant) keys as pagesOfDocuments.
     */
    private final Map<DokKeyObj, List<ProData>> elementsOfDocuments = new HashMap<>();
    /**
     * Shared by the raster field builder and the document builder created in every
     * getPageLayoutModel call, across documents.
     */
    private final CachingPageLayoutGetter pageLayoutGetter;
    /**
     * DAO manager whose LRU cache also receives each price, article property and generic property
     * row this filter loads.
     */
    private final XmlDAOMgr loader;

    /**
     * Upper bound for each of the three caches below; once a put makes a map exceed it, the eldest
     * entry is dropped.
     */
    private static final int CACHE_SIZE = 500;

    /**
     * Cache for price properties. Used by getPriceProperties.
     */
    private final Map<CacheKey, Object> cache = new LinkedHashMap<>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<CacheKey, Object> eldest) {
            // LinkedHashMap calls this after each put. With 500 entries, the 501st put removes the
            // eldest, so the size stays at 500. The map keeps insertion order, so reading an entry
            // does not protect it from eviction.
            return size() > CACHE_SIZE;
        }
    };

    /**
     * Cache for article prices. Used by getPrices.
     */
    private final Map<CacheKey, Object> priceCache = new LinkedHashMap<>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<CacheKey, Object> eldest) {
            // Same 500-entry limit and insertion-order eviction as the price property cache.
            return size() > CACHE_SIZE;
        }
    };

    /**
     * Cache for article properties. Used by getArticleProperties.
     */
    private final Map<Integer, List<AflData>> aflCache = new LinkedHashMap<>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, List<AflData>> eldest) {
            // Same 500-entry limit, keyed directly by the article key integer.
            return size() > CACHE_SIZE;
        }
    };

    /**
     * Keeps the loader and the SQL access, derives the master data accessor and the page layout
     * getter from that access, and starts with no current document (key 0).
     */
    public ExportFilter(final SQLAccess sqlAcc, final XmlDAOMgr loader, final Xml2ExportConfig config) {
        super(config);
        this.sqlAcc = sqlAcc;
        // The accessor comes from the shared factory for this SQL access, not from a constructor
        // argument.
        this.masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);

        this.loader = loader;
        this.pageLayoutGetter = new CachingPageLayoutGetter(this.sqlAcc);
        this.currentDokkeyi = 0;
    }

    /**
     * Builds the key list from the configured catalog variants once; later calls return the same
     * list, so later changes to the configured variants are not picked up.
     */
    protected List<KavKeyObj> getVariantKeys() {
        if (kavKeys == null) {
            kavKeys = KkzDataExt.getKavKeyList(getConfig().getCatalogVariants());
        }
        return kavKeys;
    }

    @Override
    public ITransferJobsHandler getTransferJobsHandler() {
        // Creates a new handler on every call; the filter does not keep one.
        return new TransferJobsHandler(sqlAcc);
    }

    @Override
    public List<ArtKeyObj> getArticles() throws ComoException {
        // The article, product and reference switches, the page range and the differential
        // reference date all narrow or widen the result, so it depends on the export scope and
        // mode.
        return ExportFilterImpl.getArticles(sqlAcc, getVariantKeys(), getConfig().isArticles(), getConfig().isProducts(),
                getConfig().isArticleReferences(), getConfig().isExportReferencedArticlesWithoutElements(),
                getConfig().getCatalogType(), getConfig().getCatalog(), getConfig().getPageRange(),
                getDifferentialExportRefDate());
    }

    @Override
    public List<ArtKeyObj> getAllArticles() throws ComoException {
        // Uses the same loader as getArticles, but with articles on, products and both reference
        // switches off, and with neither a page range nor a reference date.
        return ExportFilterImpl.getArticles(sqlAcc, getVariantKeys(), true, false, false, false,
                getConfig().getCatalogType(), getConfig().getCatalog(), null, null);
    }

    @Override
    public List<DokKeyObj> getDocuments() throws ComoException {
        // Limited by the configured page range and, in differential mode, by the reference date.
        return ExportFilterImpl.getDocuments(sqlAcc, getVariantKeys(), getConfig().getPageRange(),
                getDifferentialExportRefDate());
    }

    @Override
    public List<ProKeyObj> getProducts() throws ComoException {
        // Passes the shop switch followed by three fixed false flags, in the order
        // ExportFilterImpl.getProducts expects.
        return ExportFilterImpl.getProducts(sqlAcc, getVariantKeys(), getConfig().getPageRange(),
                getDifferentialExportRefDate(), getConfig().isShops(), false, false, false);
    }

    @Override
    public List<AtyKeyObj> getArticleTypes() throws ComoException {
        return ExportFilterImpl.getArticleTypes(sqlAcc, getConfig().getCatalogType());
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PrsData> getPrices(ArtKeyObj article) throws ComoException {
        // Tries to retrieve the prices from cache
        CacheKey key = new CacheKey(article, getVariantKeys().hashCode());
        // The key pairs the article with the hash code of the variant key list, so the variant
        // selection is part of the key.
        Object prsDatas = priceCache.get(key);

        // Only a List counts as a hit; any other cached value leads to a reload.
        if ((prsDatas != null) && (prsDatas instanceof List)) {
            return (List<PrsData>) prsDatas;
        }
        // Loads the prices
        List<PrsData> prsDatas1 = ExportFilterImpl.getPrices(sqlAcc, article, getVariantKeys());

        // Stores the loaded list and also puts each price row into the DAO manager's cache under
        // its own key object.
        priceCache.put(key, prsDatas1);
        prsDatas1.forEach(prs -> loader.getCache().put(prs.createKeyObj(), prs));
        return prsDatas1;
    }

    /**
     * Key for the price and price-property caches. The first constructor fills a data set key plus
     * a hash code (used by getPrices), the second fills only a plain integer key (used by
     * getPriceProperties); the fields of the other form stay null.
     */
    private class CacheKey {
        private DataSetKey dataSetKey;
        private Integer hashCode;
        private Integer key;

        /**
         * Form used by getPrices: the article key plus the hash code of the variant key list.
         */
        public CacheKey(final DataSetKey dataSetKey, final Integer hashCode) {
            this.dataSetKey = dataSetKey;
            this.hashCode = hashCode;
        }

        /**
         * Form used by both getPriceProperties methods, holding the article key alone.
         */
        public CacheKey(final Integer key) {
            this.key = key;
        }

        public DataSetKey getDataSetKey() {
            return dataSetKey;
        }

        public void setDataSetKey(final DataSetKey dataSetKey) {
            this.dataSetKey = dataSetKey;
        }

        public Integer getHashCode() {
            return hashCode;
        }

        public void setHashCode(final Integer hashCode) {
            this.hashCode = hashCode;
        }

        public Integer getKey() {
            return key;
        }

        public void setKey(final Integer key) {
            this.key = key;
        }

        private ExportFilter getOuterType() {
            return ExportFilter.this;
        }
    }

    @Override
    public List<PavKeyObj> getFolioVersions() throws ComoException {
        return ExportFilterImpl.getFolioVersions(sqlAcc, getConfig().getCatalog());
    }

    @Override
    public List<PagKeyObj> getPaginations() throws ComoException {
        return ExportFilterImpl.getPaginations(sqlAcc, getVariantKeys());
    }

    @Override
    public List<EtyKeyObj> getProductTypes() throws ComoException {
        return ExportFilterImpl.getProductTypes(sqlAcc, getConfig().getCatalogType());
    }

    @Override
    public List<PpzKeyObj> getGroupProductAssignments() throws ComoException {
        return ExportFilterImpl.getGroupProductAssignments(sqlAcc, getVariantKeys());
    }

    @Override
    public List<IcfData> getConfiguration() throws ComoException {
        return ExportFilterImpl.getConfiguration(sqlAcc, getVariantKeys());
    }

    @Override
    public List<BozKeyObj> getPictAssignments() throws ComoException {
        // The result depends on the three picture assignment switches, the product switch, the
        // page range and the differential reference date.
        return ExportFilterImpl.getPictAssignments(sqlAcc, getVariantKeys(), getConfig().isPictAssignments(),
                getConfig().isPictAssignmentsForArticles(), getConfig().isPictAssignmentsForElementsFromArticles(),
                getConfig().isProducts(), getConfig().getPageRange(), getDifferentialExportRefDate());
    }

    /**
     * Fetches all media objects (components) of type picture
     */
    @Override
    public List<BldKeyObj> getPictComponents() throws ComoException {
        // Combines the picture component and picture assignment switches with the print, internet
        // and briefing media switches, the page range and the reference date.
        return ExportFilterImpl.getPictComponents(sqlAcc, getVariantKeys(), getConfig().isPictCmp(),
                getConfig().isPictAssignments(), getConfig().isProducts(), getConfig().isMediaPrint(),
                getConfig().isMediaInternet(), getConfig().isMediaBriefing(), getConfig().getPageRange(),
                getDifferentialExportRefDate());
    }

    /**
     * Returns all components BLD of special type LOGO used in objects linked to the export variants and object
     * types as configured in XML config.
     */
    @Override
    public Collection<? extends BldKeyObj> getLogoComponentsBld() throws ComoException {
        // Takes the same scope arguments as getPictComponents, except the picture component
        // switch.
        return ExportFilterImpl.getLogoComponentsBld(sqlAcc, getVariantKeys(), getConfig().isPictAssignments(),
                getConfig().isProducts(), getConfig().isMediaPrint(), getConfig().isMediaInternet(),
                getConfig().isMediaBriefing(), getConfig().getPageRange(), getDifferentialExportRefDate());
    }

    @Override
    public List<ArtKeyObj> getComponentArticleAssignments(final ProKeyObj proKey, final KomKeyObj komKey)
            throws ComoException {
        // Single-component form; the overload below returns the assignments of several components,
        // grouped by component key.
        return ExportFilterImpl.getComponentArticleAssignments(sqlAcc, proKey, komKey);
    }

    @Override
    public ListMap<KomKeyObj, ArtKeyObj> getComponentArticleAssignments(final ProKeyObj proKey,
            final List<KomKeyObj> komKeys) throws ComoException {
        return ExportFilterImpl.getComponentArticleAssignments(sqlAcc, proKey, komKeys);
    }

    @Override
    public List<LcaData> getReferenceCategories() throws ComoException {
        return ExportFilterImpl.getReferenceCategories(sqlAcc, getConfig().getCatalogType());
    }

    @Override
    public Date getCurrentDatabaseDate() throws ComoException {
        return ExportFilterImpl.getCurrentDatabaseDate(sqlAcc);
    }

    @Override
    public List<AflData> getArticleProperties(final Integer artKey, final List<Integer> preloadHint) throws ComoException {
        // Reads aflCache by article key first. On a miss, the article is loaded together with the
        // keys in preloadHint, and each preloaded list is cached as well, so later calls for those
        // keys need no query.
        List<AflData> aflDatas = aflCache.get(artKey);

        if (aflDatas == null) {
            // Every hint key is added to preloadMap, which ExportFilterImpl receives and which is
            // read back below.
            ListMap<Integer, AflData> preloadMap = new ListMap<>();
            if (preloadHint != null) {
                for (Integer p : preloadHint) {
                    preloadMap.add(p);
                }
            }

            aflDatas = ExportFilterImpl.getArticleProperties(sqlAcc, artKey, getVariantKeys(), preloadMap);

            // A null result is not cached, so the next call for the same key queries again.
            if (aflDatas != null) {
                aflCache.put(artKey, aflDatas);
            }

            // Caches every non-null list that preloadMap holds after the load; if preloadHint
            // contains artKey itself, its entry here can replace the one stored above.
            for (Map.Entry<Integer, ListMap<Integer, AflData>.ListMapEntry> entry : preloadMap.entrySet()) {
                List<AflData> preloaded = entry.getValue().getView();
                if (preloaded != null) {
                    aflCache.put(entry.getKey(), preloaded);
                }
            }
        }

        return aflDatas;
    }

    @Override
    public ListMap<ArtKeyObj, AflData> getArticleProperties(final List<ArtKeyObj> articleKeys) throws ComoException {
        ListMap<ArtKeyObj, AflData> result = new ListMap<>();
        // artKeys removes duplicate article keys so that each article is processed once, while
        // preloadList keeps every key as the preload hint.
        Set<Integer> artKeys = articleKeys.stream().map(a -> a.getArtkeyi()).collect(Collectors.toSet());
        List<Integer> preloadList = articleKeys.stream().map(a -> a.getArtkeyi()).toList();

        for (Integer artkeyi : artKeys) {
            List<AflData> afls = getArticleProperties(artkeyi, preloadList);
            // Only the first call gets the hint; later calls pass null, so any article the first
            // call did not place in aflCache is loaded on its own.
            preloadList = null;
            for (AflData afl : afls) {
                // Each row is grouped under its article key plus its own variant key, so one
                // article can appear under several ArtKeyObj keys, one for each variant.
                result.add(new ArtKeyObj(afl.getAflartkeyi(), afl.getAflkavkeyi()), afl);
            }
            afls.forEach(afl -> {
                // Rows also go into the DAO manager's cache, whether they came from aflCache or
                // from the loader.
                loader.getCache().put(afl.createKeyObj(), afl);
            });
        }

        return result;
    }

    /**
     * Loads the article assignments for all export variants.
     */
    @Override
    public List<AezKeyObj> getArticleAssignments() throws ComoException {
        return ExportFilterImpl.getArticleAssignments(sqlAcc, getVariantKeys());
    }

    @Override
    public List<LnkData> getReferences() throws ComoException {
        return ExportFilterImpl.getReferences(sqlAcc, getConfig().getCatalogType(), getConfig().getCatalog());
    }

    @Override
    public List<KomData> getComponents(final ProKeyObj proKey, final boolean allVariants) throws ComoException {
        // Passes the configured media and component type switches, allVariants from the caller,
        // and null as the last argument.
        return ExportFilterImpl.getComponents(sqlAcc, proKey, getConfig().isMediaPrint(), getConfig().isMediaInternet(),
                getConfig().isMediaBriefing(), getConfig().isTextCmp(), getConfig().isPictCmp(), getConfig().isLogoCmp(),
                allVariants, null);
    }

    @Override
    protected IMasterDataAccessor getMasterData() {
        return masterData;
    }

    @Override
    public String getCustomer() throws ComoException {
        return ExportFilterImpl.getCustomer(this.sqlAcc);
    }

    @Override
    public Map<String, String> getTextExportFormatMappings() throws ComoException {
        return ExportFilterImpl.getTextExportFormatMappings(sqlAcc);
    }

    @Override
    public List<OhzData> getHierarchyItems(final int masterKey, final HirMasterTypeEnum masterType,
            final HirDestinationTypeEnum destType) throws ComoException {
        // The enum arguments are passed as their raw values, together with the configured variant
        // keys.
        return ExportFilterImpl.getHierarchyItems(sqlAcc, masterKey, getVariantKeys(), masterType.value, destType.value);
    }

    @Override
    public List<HirData> getHierarchyNodes(final int masterKey, final HirMasterTypeEnum masterType,
            final HirDestinationTypeEnum destType) throws ComoException {
        return ExportFilterImpl.getHierarchyNodes(sqlAcc, masterKey, getVariantKeys(), masterType.value, destType.value);
    }

    @Override
    public List<CozData> getCatchwordItems() throws ComoException {
        return ExportFilterImpl.getCatchwordItems(sqlAcc, getConfig().getCatalog());
    }

    @Override
    public List<CwoData> getCatchwordNodes() throws ComoException {
        return ExportFilterImpl.getCatchwordNodes(sqlAcc, getVariantKeys());
    }

    @Override
    public List<WobData> getWorkflowObjects(final DataSetKey[] keys, final LagoDbObjType type) throws ComoException {
        TypedKey[] typedKeys = TypedKey.createTypedKeys(keys, type);
        // Tags every key with the given object type before loading and wraps the returned array in
        // a fixed-size list.
        return Arrays.asList(WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc));
    }

    @Override
    public DifferentialKeys getDifferentialKeys(final Date timeOfExport) throws ComoException {
        // Bundles the current and previous export times, the shop validity offsets and the export
        // scope into a DifferentialConfig; its twelfth argument is null.
        return DifferentialKeys.build(sqlAcc,
                new DifferentialConfig(timeOfExport, getTimeOfLastExport(), getConfig().getShopValidFromOffset(),
                        getConfig().getShopValidToOffset(), getConfig().getCatalogType(), getConfig().getCatalog(),
                        getVariantKeys(), getConfig().getPageRange(), getConfig().isProducts(),
                        getConfig().isArticles(), getConfig().isShops(), null, getConfig().isAllArticlesOfElements(),
                        getConfig().isEleChangeByShop(), getConfig().isArticleReferences(),
                        getConfig().isExportReferencedArticlesWithoutElements()));
    }

    @Override
    public VgbKeyObj getDocumentTemplate(final KavKeyObj variantKey, final int firstPage, final int lastPage)
            throws ComoException {

        return ExportFilterImpl.getDocumentTemplate(sqlAcc, variantKey, firstPage, lastPage);
    }

    @Override
    public StlData[] getDocumentStyles(final VgbKeyObj templateKey, final KvtKeyObj variantTypeKey) throws ComoException {
        return ExportFilterImpl.getDocumentStyles(sqlAcc, templateKey, variantTypeKey);
    }

    @Override
    public MediaType[] getMediaTypes() throws ComoException {
        // Media types come from the master data accessor rather than from a query issued here.
        return masterData.getMediaTypes().getAll();
    }

    @Override
    public List<ShoData> getShopHierarchyNodes(final boolean addGlobalShops) throws ComoException {
        return ExportFilterImpl.getShopHierarchyNodes(sqlAcc, getVariantKeys(), addGlobalShops);
    }

    @Override
    public List<PszData> getShopHierarchyItems(final boolean addGlobalShops) throws ComoException {
        return ExportFilterImpl.getShopHierarchyItems(sqlAcc, getVariantKeys(), addGlobalShops);
    }

    /**
     * Builds the page layout model of one document variant. The data of every variant of the
     * document is loaded at once and kept in the fields, so a call for another variant of the same
     * document reuses it, while a call for a different document clears it and reloads. Example:
     * calls for (7, variant 1) and then (7, variant 2) load once; a later call for (8, variant 1)
     * reloads everything.
     */
    @Override
    public MDocument getPageLayoutModel(final DokKeyObj documentKey) throws ComoException {
        List<DpgData> pageDatas;
        List<RfaData> adjustments;
        List<OdzData> additionalDepartments;

        // Check if the data of the document was already loaded.
        if (documentKey.getDokkeyi() == currentDokkeyi) {

            // > Access the attributes containing the already loaded data of the document
            pageDatas = pagesOfDocuments.get(documentKey);
            // Copies the cached adjustments and departments of every variant, since those two maps
            // are not split by variant.
            adjustments = new ArrayList<>(adjustmentsOfDocuments.values());
            additionalDepartments = new ArrayList<>(departmentsOfDocuments.values());
        } else {

            // > Cache the document's key
            currentDokkeyi = documentKey.getDokkeyi();

            // > Reset all attributes containing data of document's concerning the page layout
            pagesOfDocuments.clear();
            departmentsOfDocuments.clear();
            adjustmentsOfDocuments.clear();
            // The element map is reset too, because getElementsOfDocument and getElement read it
            // for the current document only.
            elementsOfDocuments.clear();

            // > Load the pages for the document
            Iterator<DpgData> pageIter = PageLoader.loadDocumentPagesAllVariants(sqlAcc, documentKey).iterator();
            DpgData page;
            DokKeyObj currentDocKey;
            while (pageIter.hasNext()) {
                page = pageIter.next();
                // Each page is grouped under its own variant, so that
                // pagesOfDocuments.get(documentKey) returns only the requested variant's pages.
                currentDocKey = new DokKeyObj(documentKey.getDokkeyi(), page.getDpgkavkeyi());
                pagesOfDocuments.add(currentDocKey, page);
            }
            // > Load the elements for the document
            Iterator<ProData> elementIter = new ElementLoader(sqlAcc).getElementsAllVariants(documentKey, false).iterator();
            ProData element;
            List<ProData> elements;
            while (elementIter.hasNext()) {
                element = elementIter.next();
                currentDocKey = new DokKeyObj(documentKey.getDokkeyi(), element.getProkavkeyi());
                elements = elementsOfDocuments.get(currentDocKey);
                // The variant's list is created with its first element; later elements are
                // appended.
                if (elements != null) {
                    elements.add(element);
                } else {
                    elements = new ArrayList<>();
                    elements.add(element);
                    elementsOfDocuments.put(currentDocKey, elements);
                }
            }
            // > Load the adjustments for the document
            RasterFieldAdjustmentsHandler rfaLoader = new RasterFieldAdjustmentsHandler(sqlAcc);
            // Adjustments are loaded by document key only, so they cover every variant; the array
            // is copied into a list for the steps below.
            adjustments = new ArrayList<>(Arrays.asList(rfaLoader.getAdjustments(currentDokkeyi)));

            // > Load additional departments of adjustments
            DepartmentAssignmentHandler depLoader = new DepartmentAssignmentHandler(sqlAcc);
            // Additional departments are looked up by the primary keys of the adjustments just
            // loaded.
            additionalDepartments = depLoader
                    .getAdditionalDepartments(Arrays.asList(TypedKey.createKeys(
                            DataSetHelper.getPrimaryKeyArr(adjustments, RfaKeyObj.class))));

            // > Cache the loaded data in the appropriate attributes of the filter
            Iterator<RfaData> adjustmentIter = adjustments.iterator();
            RfaData adjustment;
            while (adjustmentIter.hasNext()) {
                adjustment = adjustmentIter.next();
                // Keyed by each row's own key object, so getAdjustment can answer from memory
                // while this document is current.
                adjustmentsOfDocuments.put(adjustment.createKeyObj(), adjustment);
            }
            Iterator<OdzData> departmentIter = additionalDepartments.iterator();
            OdzData department;
            while (departmentIter.hasNext()) {
                department = departmentIter.next();
                departmentsOfDocuments.put(department.createKeyObj(), department);
            }

            // > Use the cached pages datas for layout model creation
            pageDatas = pagesOfDocuments.get(documentKey);

        }

        // Create field builder
        IDepartmentAccessor departmentAccessor = getMasterData().getDepartmentAccessor(getConfig().getCatalogType());
        // The department accessor depends on the configured catalog type and is fetched again on
        // every call.
        MRasterFieldBuilder fieldBuilder = new MRasterFieldBuilder(pageLayoutGetter, departmentAccessor);

        // Get the MRasterFields for the document
        List<MRasterField> adjustmentsOfDocument = fieldBuilder.getCustomFields(pageDatas, adjustments, additionalDepartments);

        // Create the PageLayout for the document
        MDocumentBuilder documentBuilder = new MDocumentBuilder(pageLayoutGetter);

        // Combines the variant's pages with the custom raster fields built above; the true flag is
        // passed to newDocument.
        return documentBuilder.newDocument(pageDatas, adjustmentsOfDocument, true);
    }

    @Override
    public ProData[] getElementsOfDocument(final DokKeyObj documentKey) throws ComoException {
        List<ProData> elements = elementsOfDocuments.get(documentKey);
        // Returns an empty array when getPageLayoutModel has not loaded this document or the
        // variant has no elements.
        return elements == null ? new ProData[0] : elements.toArray(new ProData[elements.size()]);
    }

    /**
     * Loads the generic property rows (pfl) of one owner object. joinWhereCriteria supplies the
     * join or WHERE part and must use :1 for masterKey; :2 is the owner type, filled by bind
     * positions 0 and 1. Example: from getPriceProperties the SQL becomes SELECT %A FROM pfl WHERE
     * pflobjkeyi = :1 AND pfltyps = :2, plus a pflptykeyi IN clause when property types are
     * configured.
     */
    private List<PflData> getGenericProperties(final String joinWhereCriteria, final UnkCategoryEnum category,
            final GenericPropertyOwnerEnum owner, final int masterKey) throws ComoException {

        List<PflData> list = Collections.emptyList();
        Set<Integer> ptyList = getConfig().getExportPropertyTypes(category);
        // An empty set of configured property types means no filter on property type, so a single
        // query returns all of the owner's properties.
        if (ptyList.isEmpty()) {
            Query<PflData> query = new Query<>("SELECT %A FROM pfl " + joinWhereCriteria + " AND pfltyps = :2",
                    PflData.class, sqlAcc);
            query.bind(0, masterKey);
            query.bind(1, owner.value);
            list = query.list();
        } else {
            // The configured type keys are split into the IN clauses SqlTools produces; each
            // clause gets its own query, and all rows end up in one list.
            for (String inPTY : SqlTools.getInClauses(ptyList, new SqlTools.IntegerDescriptor())) {
                Query<PflData> query = new Query<>(
                        "SELECT %A FROM pfl " + joinWhereCriteria + " AND pfltyps = :2 AND pflptykeyi IN " + inPTY,
                        PflData.class, sqlAcc);
                query.bind(0, masterKey);
                query.bind(1, owner.value);
                if (list.isEmpty()) {
                    list = query.list();
                } else {
                    list.addAll(query.list());
                }
            }
        }

        // Each row is also put into the DAO manager's cache under its own key object.
        list.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return list;
    }

    /**
     * Bulk form for many owners. The owner keys are written into the SQL as IN clauses instead of
     * being bound, and only the owner type is bound as :1. For each chunk of owner keys, every
     * chunk of property types is queried.
     */
    private List<PflData> getGenericProperties(final UnkCategoryEnum category, final GenericPropertyOwnerEnum owner,
            final List<Integer> masterKeys) throws ComoException {

        List<PflData> list = Collections.emptyList();

        // The master keys are split into several IN clauses; the results of all of them are collected
        for (String objInClause : SqlTools.getInClauses(masterKeys, new SqlTools.IntegerDescriptor())) {
            Set<Integer> ptyList = getConfig().getExportPropertyTypes(category);
            if (ptyList.isEmpty()) {
                Query<PflData> query = new Query<>(
                        "SELECT %A FROM pfl WHERE pflobjkeyi IN <OBJKEYS> AND pfltyps = :1".replace("<OBJKEYS>", objInClause),
                        PflData.class, sqlAcc);
                query.bind(0, owner.value);
                if (list.isEmpty()) {
                    list = query.list();
                } else {
                    list.addAll(query.list());
                }
            } else {
                for (String ptyInClause : SqlTools.getInClauses(ptyList, new SqlTools.IntegerDescriptor())) {
                    Query<PflData> query = new Query<>(
                            "SELECT %A FROM pfl WHERE pflobjkeyi IN <OBJKEYS> AND pfltyps = :1 AND pflptykeyi IN <PTYKEYS>"
                                    .replace("<OBJKEYS>", objInClause).replace("<PTYKEYS>", ptyInClause),
                            PflData.class, sqlAcc);
                    query.bind(0, owner.value);
                    if (list.isEmpty()) {
                        list = query.list();
                    } else {
                        list.addAll(query.list());
                    }
                }
            }
            // Puts the rows collected so far into the DAO manager's cache after each owner key
            // chunk, so rows from earlier chunks are put again on later passes.
            list.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        }
        return list;

    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PflData> getPriceProperties(final int articleKey) throws ComoException {

        // Price properties are cached under the plain article key, without the variant hash used
        // by getPrices.
        CacheKey key = new CacheKey(articleKey);
        Object fromCache = cache.get(key);
        if (fromCache != null) {
            return (List<PflData>) fromCache;
        }

        // The article key is bound as :1 and the Price owner type as :2.
        List<PflData> result = getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_PRICE,
                GenericPropertyOwnerEnum.Price, articleKey);
        cache.put(key, result);
        result.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public ListMap<Integer, PflData> getPriceProperties(final List<ArtKeyObj> articleKeys) throws ComoException {
        ListMap<Integer, PflData> result = new ListMap<>();
        // Turns the keys into a set, which drops duplicates and ignores the variant part of each
        // ArtKeyObj.
        Set<Integer> artKeys = articleKeys.stream().map(a -> a.getArtkeyi()).collect(Collectors.toSet());
        List<Integer> loadArticleKeys = new ArrayList<>();

        artKeys.forEach(artKey -> {
            CacheKey key = new CacheKey(artKey);
            @SuppressWarnings("unchecked")
            List<PflData> fromCache = (List<PflData>) cache.get(key);
            if (fromCache != null) {
                result.putAll(artKey, fromCache);
            } else {
                loadArticleKeys.add(artKey);
            }
        });

        if (!loadArticleKeys.isEmpty()) {
            List<PflData> genericProperties = getGenericProperties(UnkCategoryEnum.UNKKTG_PRICE,
                    GenericPropertyOwnerEnum.Price, loadArticleKeys);
            // Rows are grouped by pflobjkeyi, the key of the article that owns them.
            genericProperties.forEach(pflData -> result.add(pflData.getPflobjkeyi(), pflData));

            loadArticleKeys.forEach(artKey -> {
                List<PflData> pflDatas = result.get(artKey);
                if (pflDatas != null) {
                    cache.put(new CacheKey(artKey), pflDatas);
                }
            });
        }
        return result;
    }

    @Override
    public List<PflData> getDepartmentProperties() throws ComoException {
        // The join with dep keeps only properties of departments whose catalog type matches the
        // configured one; that type key is bound as :1.
        List<PflData> result = getGenericProperties(", dep WHERE pflobjkeyi = depkeyi AND depktykeyi = :1",
                UnkCategoryEnum.UNKKTG_DEPARTMENT, GenericPropertyOwnerEnum.Department,
                getConfig().getCatalogType().getKtykeyi());
        result.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public List<PflData> getProjectVariantProperties() throws ComoException {
        // The join with kav keeps only properties of variants that belong to the configured
        // catalog.
        List<PflData> result = getGenericProperties(", kav WHERE pflobjkeyi = kavkeyi AND kavkatkeyi = :1",
                UnkCategoryEnum.UNKKTG_CATVARIANT, GenericPropertyOwnerEnum.CatalogVariant,
                getConfig().getCatalog().getKatkeyi());
        result.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public List<PflData> getProjectVariantTypeAssignmentProperties() throws ComoException {
        // Matches each property against both the variant (pflobjkeyi) and the variant type
        // (pflosckeyi) of a kkz assignment, limited to variants of the configured catalog.
        List<PflData> result = getGenericProperties(
                ", kkz, kav WHERE pflobjkeyi = kkzkavkeyi AND pflosckeyi = kkzkvtkeyi AND kkzkavkeyi = kavkeyi AND kavkatkeyi = :1",
                UnkCategoryEnum.UNKKTG_CATVARIANT, GenericPropertyOwnerEnum.CatalogVariantTypeAssignment,
                getConfig().getCatalog().getKatkeyi());
        result.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public List<PflData> getProjectProperties() throws ComoException {
        // The owner is the configured catalog itself, whose key is bound as :1.
        List<PflData> result = getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_CATALOG,
                GenericPropertyOwnerEnum.Catalog, getConfig().getCatalog().getKatkeyi());
        result.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public List<PflData> getAssetProperties(final BldKeyObj assetKey) throws ComoException {
        // Properties owned by a single asset, bound by its BLD key.
        List<PflData> result = getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_ASSET,
                GenericPropertyOwnerEnum.Asset, assetKey.getBldkeyi());
        result.forEach(pfl -> loader.getCache().put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public List<PflData> getElementProperties(final int elementKey) throws ComoException {
        List<PflData> result = getGenericProperties("WHERE pflobjkeyi = :1", UnkCategoryEnum.UNKKTG_ELEMENT,
                GenericPropertyOwnerEnum.Element, elementKey);
        // The cache is fetched once and reused for every row.
        LruCache<DataSetKey, DataSet> loaderCache = loader.getCache();
        result.forEach(pfl -> loaderCache.put(pfl.createKeyObj(), pfl));
        return result;
    }

    @Override
    public ListMap<Integer, PflData> getElementProperties(final List<ProKeyObj> elementKeys) throws ComoException {
        ListMap<Integer, PflData> result = new ListMap<>();
        // Duplicate element keys are removed before loading; the variant part of each ProKeyObj is
        // not used.
        List<Integer> proKeys = elementKeys.stream().map(a -> a.getProkeyi()).distinct().toList();

        // An empty key list issues no query and returns an empty map.
        if (!proKeys.isEmpty()) {
            List<PflData> genericProperties = getGenericProperties(UnkCategoryEnum.UNKKTG_ELEMENT,
                    GenericPropertyOwnerEnum.Element, proKeys);
            LruCache<DataSetKey, DataSet> loaderCache = loader.getCache();
            genericProperties.forEach(pflData -> {
                result.add(pflData.getPflobjkeyi(), pflData);
                loaderCache.put(pflData.createKeyObj(), pflData);
            });
        }
        return result;
    }

    @Override
    public DeletedObjects getDeletedObjects() throws ComoException {
        DeletedObjects delObj;
        Date timeOfLastExport = getTimeOfLastExport();
        if (timeOfLastExport == null) {

            // Without a previous export an empty DeletedObjects is returned
            delObj = new DeletedObjects();
        } else {
            // In a differential run, reads the objects of the configured catalog deleted since the
            // time of the last export.
            delObj = DeletedObjects.newInstance(sqlAcc, getConfig().getCatalog(), timeOfLastExport);
        }
        return delObj;
    }

    @Override
    public List<KkzData> getProjectVariantTypeAssignments() throws ComoException {
        final List<KkzData> kkzList;
        // When one file is written per variant and variant type assignments are materialized, no
        // central list is returned; in every other case the catalog's assignments are loaded.
        if (getConfig().isCreateOneFilePerVariant() && getConfig().isMaterializeVariantTypeAssignments()) {
            kkzList = Collections.emptyList();
        } else {

            // > Get central assignment list
            final KkzLoader kkzMgr = new KkzLoader(sqlAcc);
            kkzList = kkzMgr.getAssignments(getConfig().getCatalog());
        }
        return kkzList;
    }

    @Override
    public RfaData getAdjustment(final RfaKeyObj adjustmentKey) throws ComoException {
        // Answered from the current document's adjustments when getPageLayoutModel loaded them;
        // otherwise a row with only its key fields set is filled by DataHandler.selRow.
        RfaData adjustment = adjustmentsOfDocuments.get(adjustmentKey);
        if (adjustment == null) {
            adjustment = new RfaData();
            adjustment.setRfakeyi(adjustmentKey.getRfakeyi());
            adjustment.setRfakavkeyi(adjustmentKey.getRfakavkeyi());
            DataHandler.selRow(adjustment, sqlAcc);
        }
        return adjustment;
    }

    @Override
    public DpgData getDocumentPage(final DpgKeyObj documentPageKey) throws ComoException {
        // Searches the cached pages of the requested document and variant for the requested
        // sequence number (dpgsnrs); if none matches, the page row is read by its three key
        // fields.
        DpgData page = null;
        // Searches in the cache for the requested page
        Iterator<DpgData> iter = pagesOfDocuments
                .get(new DokKeyObj(documentPageKey.getDpgdokkeyi(), documentPageKey.getDpgkavkeyi())).iterator();

        // Stops at the first page with the requested sequence number.
        while (iter.hasNext() && page == null) {
            DpgData tmpPage = iter.next();
            if (tmpPage.getDpgsnrs() == documentPageKey.getDpgsnrs()) {
                page = tmpPage;
            }
        }

        if (page == null) {
            // Loads the page if it wasn't found in the cache
            page = new DpgData();
            page.setDpgdokkeyi(documentPageKey.getDpgdokkeyi());
            page.setDpgkavkeyi(documentPageKey.getDpgkavkeyi());
            page.setDpgsnrs(documentPageKey.getDpgsnrs());
            DataHandler.selRow(page, sqlAcc);
        }
        return page;
    }

    @Override
    public ProData getElement(final ProKeyObj elementKey) throws ComoException {
        // Searches every cached variant list of the current document for matching element and
        // variant keys, one element at a time; if none matches, the row is read from the database
        // by those two keys.
        ProData result = null;

        Iterator<List<ProData>> elementListIter = elementsOfDocuments.values().iterator();
        Iterator<ProData> elementIter;
        ProData element;
        while (elementListIter.hasNext() && result == null) {
            elementIter = elementListIter.next().iterator();
            while (elementIter.hasNext() && result == null) {
                element = elementIter.next();
                // Both the element key and the variant key must match, since the same element can
                // be cached once per variant.
                if (element.getProkeyi() == elementKey.getProkeyi()
                        && element.getProkavkeyi() == elementKey.getProkavkeyi()) {
                    result = element;
                }
            }
        }

        if (result == null) {
            result = new ProData();
            result.setProkeyi(elementKey.getProkeyi());
            result.setProkavkeyi(elementKey.getProkavkeyi());
            DataHandler.selRow(result, sqlAcc);
        }
        return result;
    }

    @Override
    public List<ChzData> getChannelAssignments(final List<TypedKey> objKeyList) throws ComoException {
        // A new channel loader is created for every call.
        ChannelLoader channelLoader = new ChannelLoader(sqlAcc);
        return channelLoader.getChannelAssignments(objKeyList);
    }
}
