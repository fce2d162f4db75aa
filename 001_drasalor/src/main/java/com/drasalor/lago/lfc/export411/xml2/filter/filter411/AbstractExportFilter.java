/*
 * Abstract data source for an XML export. Subclasses supply the queries for articles, products,
 * documents, properties, hierarchies, prices and deletions. The base class holds the export
 * configuration and works out the two reference times. The time of export is read once from the
 * database and cached. The time of last export is computed on first request, either from the last
 * recorded transfer job or as a fixed period before the time of export. Master-data helpers
 * delegate to getMasterData, scoped by the configured catalog type.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.delta.DeletedObjects;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler;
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
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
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
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class AbstractExportFilter {

    /**
     * Final and shared by every derived lookup; the differential type, catalog, page range and
     * catalog type are all read from it on each call.
     */
    private final Xml2ExportConfig config;

    /**
     * Null until the first getTimeOfExport call; it is then fixed for the lifetime of this filter.
     */
    private Date timeOfExport;
    /**
     * Null until getTimeOfLastExport computes it or setTimeOfLastExport assigns it; once non-null
     * it is returned as is and never recomputed.
     */
    private Date timeOfLastExport;

    public AbstractExportFilter(Xml2ExportConfig config) {
        this.config = config;
    }

    /**
     * The first call asks the database and caches the result, so every later query in the same
     * export uses one identical instant rather than the drifting local clock.
     */
    public Date getTimeOfExport() throws ComoException {
        if (timeOfExport == null) {
            timeOfExport = getCurrentDatabaseDate();
        }
        return timeOfExport;
    }

    /**
     * Computed only while the field is null. A value placed by setTimeOfLastExport is returned
     * unchanged, and so is an earlier result.
     */
    public Date getTimeOfLastExport() throws ComoException {
        if (timeOfLastExport == null) {
            switch (config.getDifferentialExportType()) {

                // FULL and the since-last-export types share one branch. It looks up the most
                // recent transfer job for this configuration and catalog. The lookup is narrowed
                // to the page range only when one is configured.
                case FULL:
                case SINCE_LAST_EXPORT:
                case SINCE_LAST_EXPORT_PLUS_5_MIN:
                case SINCE_LAST_EXPORT_PLUS_10_MIN:
                case SINCE_LAST_EXPORT_PLUS_20_MIN:
                case SINCE_LAST_EXPORT_PLUS_30_MIN:
                    UntKeyObj configKey = config.getConfigKey();
                    KatKeyObj catalogKey = config.getCatalog();
                    PageRange pageRange = config.getPageRange();

                    UnjData lastTransferJob;
                    if (pageRange != null) {
                        lastTransferJob = getTransferJobsHandler().getLastTransferJob(configKey, catalogKey,
                                pageRange, Collections.emptyList());
                    } else {
                        lastTransferJob = getTransferJobsHandler().getLastTransferJob(configKey, catalogKey,
                                Collections.emptyList());
                    }
                    if (lastTransferJob != null) {
                        // The job's timestamp is passed, with the differential type, to the static
                        // addOffset of the same-named filter class in the export.filter package;
                        // the full qualification is needed because that class shares this class's
                        // simple name.
                        timeOfLastExport = com.drasalor.lago.lfc.export.filter.AbstractExportFilter.addOffset(
                                lastTransferJob.getUnjstad(), config.getDifferentialExportType());
                    } else {
                        // With no earlier job, the result is the instant the default time zone
                        // shows as midnight at the epoch. For example, a zone one hour ahead of
                        // UTC gives an offset of 3600000 ms, so the date is 3600000 ms before the
                        // epoch. Everything after that counts as changed.
                        timeOfLastExport = new Date(-TimeZone.getDefault().getOffset(0));
                    }
                    break;

                // The remaining types count back a fixed span from the time of export. Calling
                // getTimeOfExport here triggers the database date lookup if it has not happened
                // yet.
                default:
                    // differential export: fixed period before the time of export
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(getTimeOfExport());

                    switch (config.getDifferentialExportType()) {
                        case ONE_HOUR:
                            cal.add(Calendar.HOUR_OF_DAY, -1);
                            break;
                        case TWO_HOURS:
                            cal.add(Calendar.HOUR_OF_DAY, -2);
                            break;
                        case FOUR_HOURS:
                            cal.add(Calendar.HOUR_OF_DAY, -4);
                            break;
                        case ONE_DAY:
                            cal.add(Calendar.DAY_OF_MONTH, -1);
                            break;
                        case TWO_DAYS:
                            cal.add(Calendar.DAY_OF_MONTH, -2);
                            break;
                        case ONE_WEEK:
                            cal.add(Calendar.WEEK_OF_YEAR, -1);
                            break;
                        case TWO_WEEKS:
                            cal.add(Calendar.WEEK_OF_YEAR, -2);
                            break;
                        case ONE_MONTH:
                            cal.add(Calendar.MONTH, -1);
                            break;
                        default:
                            // An unrecognised type throws before anything is cached, so every
                            // later call throws again.
                            throw new IllegalArgumentException("Unknown type: " + config.getDifferentialExportType());
                    }
                    timeOfLastExport = cal.getTime();
                    break;
            }
        }
        return timeOfLastExport;
    }

    /**
     * Overrides any cached or computed value; setting null makes the next getTimeOfLastExport
     * compute it again.
     */
    public void setTimeOfLastExport(Date timeOfLastExport) {
        this.timeOfLastExport = timeOfLastExport;
    }

    /**
     * Reads the field directly without triggering the lazy computation. It returns null when the
     * configuration is not differential, and also while the time of last export has been neither
     * computed nor set.
     */
    public Date getDifferentialExportRefDate() {
        Date differentialExportRefDate = null;
        if (config.isDifferentialExport()) {
            differentialExportRefDate = timeOfLastExport;
        }
        return differentialExportRefDate;
    }

    public Xml2ExportConfig getConfig() {
        return config;
    }

    /**
     * Used by getTimeOfLastExport to find the most recent transfer job.
     */
    public abstract ITransferJobsHandler getTransferJobsHandler();

    public abstract String getCustomer() throws ComoException;

    public abstract Map<String, String> getTextExportFormatMappings() throws ComoException;

    /**
     * Called by getTimeOfExport at most once while its result is non-null.
     */
    public abstract Date getCurrentDatabaseDate() throws ComoException;

    public abstract List<BozKeyObj> getPictAssignments() throws ComoException;

    public abstract List<BldKeyObj> getPictComponents() throws ComoException;

    public abstract Collection<? extends BldKeyObj> getLogoComponentsBld() throws ComoException;

    public abstract List<ArtKeyObj> getArticles() throws ComoException;

    public abstract List<ArtKeyObj> getAllArticles() throws ComoException;

    public abstract List<ProKeyObj> getProducts() throws ComoException;

    public abstract List<DokKeyObj> getDocuments() throws ComoException;

    public abstract List<AezKeyObj> getArticleAssignments() throws ComoException;

    public abstract List<ArtKeyObj> getComponentArticleAssignments(ProKeyObj product, KomKeyObj component) throws ComoException;

    public abstract ListMap<KomKeyObj, ArtKeyObj> getComponentArticleAssignments(ProKeyObj product, List<KomKeyObj> components) throws ComoException;

    public abstract List<KomData> getComponents(ProKeyObj product, boolean includeNested) throws ComoException;

    /**
     * Batch form keyed by article; the single-article overload below is not abstract.
     */
    public abstract ListMap<ArtKeyObj, AflData> getArticleProperties(List<ArtKeyObj> articles) throws ComoException;

    /**
     * The default implementation returns null rather than an empty list, so callers must treat
     * null as no data unless a subclass overrides this.
     */
    public List<AflData> getArticleProperties(Integer artKey, List<Integer> preloadHint) throws ComoException {
        return null;
    }

    public abstract List<AtyKeyObj> getArticleTypes() throws ComoException;

    public abstract List<EtyKeyObj> getProductTypes() throws ComoException;

    public abstract List<PrsData> getPrices(ArtKeyObj article) throws ComoException;

    public abstract List<PavKeyObj> getFolioVersions() throws ComoException;

    public abstract List<PagKeyObj> getPaginations() throws ComoException;

    public abstract List<PpzKeyObj> getGroupProductAssignments() throws ComoException;

    public abstract List<IcfData> getConfiguration() throws ComoException;

    /**
     * Backs the hierarchy, property type, channel, field and menu helpers below; each call goes
     * through it again, and this class keeps no copy of its own.
     */
    protected abstract IMasterDataAccessor getMasterData();

    /**
     * Scoped to the configured catalog type, like the element type, property type, generic
     * property type and channel helpers below.
     */
    public ArticleTypeHierarchyAccessor getArticleHierarchy() throws ComoException {
        return getMasterData().getArticleTypes(getConfig().getCatalogType());
    }

    /**
     * Unlike its neighbours, this helper takes no catalog type argument.
     */
    public CatalogTypeHierarchyAccessor getCatalogHierarchy() throws ComoException {
        return getMasterData().getCatalogTypes();
    }

    public ElementTypeHierarchyAccessor getProductHierarchy() throws ComoException {
        return getMasterData().getElementTypes(getConfig().getCatalogType());
    }

    public PropertyTypeAccessor getPropertyTypes() throws ComoException {
        return getMasterData().getPropertyTypes(getConfig().getCatalogType());
    }

    public GenericPropertyTypeAccessor getGenericPropertyTypes() throws ComoException {
        return getMasterData().getGenericPropertyTypes(getConfig().getCatalogType());
    }

    public ChannelAccessor getChannels() throws ComoException {
        return getMasterData().getChannels(getConfig().getCatalogType());
    }

    public abstract List<LcaData> getReferenceCategories() throws ComoException;

    public abstract List<LnkData> getReferences() throws ComoException;

    public abstract List<CwoData> getCatchwordNodes() throws ComoException;

    public abstract List<CozData> getCatchwordItems() throws ComoException;

    public abstract List<HirData> getHierarchyNodes(int hierarchyKey, HirMasterTypeEnum masterType,
            HirDestinationTypeEnum destinationType) throws ComoException;

    public abstract List<ShoData> getShopHierarchyNodes(boolean exportShops) throws ComoException;

    public abstract List<OhzData> getHierarchyItems(int hierarchyKey, HirMasterTypeEnum masterType,
            HirDestinationTypeEnum destinationType) throws ComoException;

    public abstract List<PszData> getShopHierarchyItems(boolean exportShops) throws ComoException;

    public abstract List<WobData> getWorkflowObjects(DataSetKey[] keys, LagoDbObjType objType) throws ComoException;

    /**
     * The since date is supplied by the caller; this class does not tie it to getTimeOfLastExport.
     */
    public abstract DifferentialKeys getDifferentialKeys(Date since) throws ComoException;

    public abstract VgbKeyObj getDocumentTemplate(KavKeyObj variant, int templateType, int templateKey) throws ComoException;

    public abstract StlData[] getDocumentStyles(VgbKeyObj template, KvtKeyObj kvtKey) throws ComoException;

    public abstract MediaType[] getMediaTypes() throws ComoException;

    /**
     * Resolves the catalog type again on every call and asks it for its page fields;
     * getRasterFields works the same way for raster fields.
     */
    public IFields getPageFields() throws ComoException {
        CatalogType catalogType = getMasterData().getCatalogType(config.getCatalogType());
        return catalogType.getPageFields();
    }

    public abstract MDocument getPageLayoutModel(DokKeyObj documentKey) throws ComoException;

    public IFields getRasterFields() throws ComoException {
        CatalogType catalogType = getMasterData().getCatalogType(config.getCatalogType());
        return catalogType.getRasterFields();
    }

    public abstract ProData[] getElementsOfDocument(DokKeyObj documentKey) throws ComoException;

    public abstract List<PflData> getDepartmentProperties() throws ComoException;

    public abstract List<PflData> getAssetProperties(BldKeyObj assetKey) throws ComoException;

    public abstract List<PflData> getProjectProperties() throws ComoException;

    public abstract List<PflData> getProjectVariantProperties() throws ComoException;

    public abstract List<PflData> getPriceProperties(int priceKey) throws ComoException;

    public abstract ListMap<Integer, PflData> getPriceProperties(List<ArtKeyObj> articles) throws ComoException;

    public abstract List<PflData> getElementProperties(int elementKey) throws ComoException;

    public abstract ListMap<Integer, PflData> getElementProperties(List<ProKeyObj> elements) throws ComoException;

    /**
     * Supplies deletions for the export; no date is passed here.
     */
    public abstract DeletedObjects getDeletedObjects() throws ComoException;

    /**
     * Not scoped by catalog type; it delegates straight to the master data.
     */
    public IMenuAccessor getMenuAccessor() throws ComoException {
        return getMasterData().getMenuAccessor();
    }

    public abstract List<KkzData> getProjectVariantTypeAssignments() throws ComoException;

    public abstract List<PflData> getProjectVariantTypeAssignmentProperties() throws ComoException;

    public abstract RfaData getAdjustment(RfaKeyObj rfaKey) throws ComoException;

    public abstract DpgData getDocumentPage(DpgKeyObj pageKey) throws ComoException;

    public abstract ProData getElement(ProKeyObj elementKey) throws ComoException;

    public abstract List<ChzData> getChannelAssignments(List<TypedKey> keys) throws ComoException;
}
