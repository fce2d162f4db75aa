/*
 * Copies one catalog and the rows that depend on it within one database, reading through one
 * cursor and writing through another inside a single transaction. The work is a list of steps run
 * in order by a Runner. Each step fetches source rows with a selector, clones them, lets consumers
 * reset values or record keys, passes the clone through one shared DataFieldMapper that rewrites
 * keys, and inserts the batch. The step lambdas read the shared key maps, the instance fields and
 * the destination catalog key only when they run, so list order is the data dependency order. Any
 * failure rolls everything back.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.IDataFieldMapper;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleReverseScope;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.DocPlhMarkMapper;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.interaction.copysearchfolders.CopySearchFolderUtils;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.model.DataFieldMapper;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CxoData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpcData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.DvsKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KcoData;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KvzData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LovData;
import com.drasalor.lago.model.datasets.MlkData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PltData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.ScoData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ComponentHandlingEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.OsztypEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.selectors.AatDataSelector;
import com.drasalor.lago.model.selectors.AezDataSelector;
import com.drasalor.lago.model.selectors.AflDataSelector;
import com.drasalor.lago.model.selectors.AfnDataSelector;
import com.drasalor.lago.model.selectors.ArtDataSelector;
import com.drasalor.lago.model.selectors.AufDataSelector;
import com.drasalor.lago.model.selectors.BloDataSelector;
import com.drasalor.lago.model.selectors.BozDataSelector;
import com.drasalor.lago.model.selectors.BvwDataSelector;
import com.drasalor.lago.model.selectors.ChzDataSelector;
import com.drasalor.lago.model.selectors.CxoDataSelector;
import com.drasalor.lago.model.selectors.DokDataSelector;
import com.drasalor.lago.model.selectors.DpcDataSelector;
import com.drasalor.lago.model.selectors.DpgDataSelector;
import com.drasalor.lago.model.selectors.DvaDataSelector;
import com.drasalor.lago.model.selectors.DveDataSelector;
import com.drasalor.lago.model.selectors.DvfDataSelector;
import com.drasalor.lago.model.selectors.DvsDataSelector;
import com.drasalor.lago.model.selectors.GkoDataSelector;
import com.drasalor.lago.model.selectors.GozDataSelector;
import com.drasalor.lago.model.selectors.HirDataSelector;
import com.drasalor.lago.model.selectors.IcfDataSelector;
import com.drasalor.lago.model.selectors.KatDataSelector;
import com.drasalor.lago.model.selectors.KavDataSelector;
import com.drasalor.lago.model.selectors.KazDataSelector;
import com.drasalor.lago.model.selectors.KdrDataSelector;
import com.drasalor.lago.model.selectors.KkzDataSelector;
import com.drasalor.lago.model.selectors.KomDataSelector;
import com.drasalor.lago.model.selectors.KvzDataSelector;
import com.drasalor.lago.model.selectors.LnkDataSelector;
import com.drasalor.lago.model.selectors.LovDataSelector;
import com.drasalor.lago.model.selectors.MlkDataSelector;
import com.drasalor.lago.model.selectors.ObzDataSelector;
import com.drasalor.lago.model.selectors.OdzDataSelector;
import com.drasalor.lago.model.selectors.OszDataSelector;
import com.drasalor.lago.model.selectors.PagDataSelector;
import com.drasalor.lago.model.selectors.PavDataSelector;
import com.drasalor.lago.model.selectors.PezDataSelector;
import com.drasalor.lago.model.selectors.PflDataSelector;
import com.drasalor.lago.model.selectors.PltDataSelector;
import com.drasalor.lago.model.selectors.PpzDataSelector;
import com.drasalor.lago.model.selectors.ProDataSelector;
import com.drasalor.lago.model.selectors.PrsDataSelector;
import com.drasalor.lago.model.selectors.PszDataSelector;
import com.drasalor.lago.model.selectors.RfaDataSelector;
import com.drasalor.lago.model.selectors.ScoDataSelector;
import com.drasalor.lago.model.selectors.ShoDataSelector;
import com.drasalor.lago.model.selectors.StaDataSelector;
import com.drasalor.lago.model.selectors.StrDataSelector;
import com.drasalor.lago.model.selectors.TczDataSelector;
import com.drasalor.lago.model.selectors.ThnDataSelector;
import com.drasalor.lago.model.selectors.VdzDataSelector;
import com.drasalor.lago.model.selectors.WfsDataSelector;
import com.drasalor.lago.model.selectors.WobDataSelector;
import com.drasalor.lago.resources.enums.CopyResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Catalog copier for DB2.
 */
final class CatalogCopierDB2 implements ICatalogCopierDB {
    /**
     * Step type used in this class instead of java.lang.Runnable. A step receives the Runner so it
     * can announce itself through beginTask, and it may throw ComoException, which the standard
     * Runnable cannot.
     */
    @FunctionalInterface
    private interface Runnable {
        void run(Runner runner) throws ComoException;
    }

    /**
     * Runs the step list in order and reports progress. step and totalSteps are the loop state
     * that beginTask reads, so beginTask gives meaningful numbers only while run is iterating.
     */
    private class Runner {
        private final ICMProgressMonitor progressMonitor;
        private final ResourceMgr resourceMgr;
        private int step;
        private int totalSteps;

        private Runner(ICMProgressMonitor progressMonitor, ResourceMgr resourceMgr) {
            this.progressMonitor = progressMonitor;
            this.resourceMgr = resourceMgr;
        }

        /**
         * Logs the step's localized message with a "step of total" suffix. When a monitor is
         * present, it also starts a monitor task prefixed by the localized "step X of Y" text.
         * step is zero-based here: with 12 steps the first reports 0 of 12 and the last 11 of 12.
         */
        private void beginTask(CopyResId messageId) {
            String prefix = CMResourceFormat.bind(resourceMgr.getText(CopyResId.ProgressMessage_StepXofY), step,
                    totalSteps);
            String message = resourceMgr.getText(messageId);
            Logger.APPLICATION.log(message + " (" + step + " of " + totalSteps + ")");
            // The monitor is optional; without it the message is only logged.
            if (progressMonitor != null) {
                progressMonitor.beginTask(prefix + ": " + message);
            }
        }

        /**
         * Runs every step with this Runner as argument; the first failing step ends the run and
         * later steps never start.
         */
        public void run(List<Runnable> runnables) throws ComoException {
            // totalSteps is reassigned from the list size on each test. The list is complete
            // before run is called, so the value stays fixed for the whole loop.
            for (this.step = 0; this.step < (this.totalSteps = runnables.size()); this.step++) {
                try {
                    runnables.get(this.step).run(this);
                } catch (Exception e) {
                    Logger.APPLICATION.error("Excecution failure", e);
                    throw e;
                }
            }
        }
    }

    /**
     * Connection given by the caller. copy() opens its read and write cursors from its database,
     * and a few steps and helpers also use it directly.
     */
    private final SQLAccess sqlAcc;
    private final ICMProgressMonitor progressMonitor;
    private final ResourceMgr resourceMgr;
    private final Locale locale;
    /**
     * Set at the start of copy() from the database clock; the consumers stamp it into the date
     * fields of copied rows.
     */
    private Date currentDate;
    /**
     * Created in copy() before any step runs. It supplies the cluster flag for search folders and
     * the scope info for articles and prices.
     */
    private IMasterDataAccessor masterDataCache;
    /**
     * Layout object factory, set in copy(). loadLayObj needs it to parse component blobs.
     */
    private BlobFactory textFactory;

    /**
     * Carries the new catalog row's Katkavkeyi from the catalog step to the KavData step. That
     * step resets it to 0 when it meets the source variant with this key. The final step computes
     * a default variant only when the value is still non-zero.
     */
    private int katkavkeyi;

    /**
     * Table classes passed to the DataFieldMapper constructor. copy() builds a new mapper with
     * this list on every call.
     */
    private static final Class[] copiedClasses = {AufData.class, DokData.class, DvaData.class, DvfData.class,
            DvsData.class, HirData.class, KatData.class, KavData.class, KdrData.class, KomData.class, LnkData.class,
            LovData.class, OszData.class, PagData.class, PavData.class, PltData.class, ProData.class, RfaData.class,
            ShoData.class, StrData.class, WobData.class, KvtData.class, SaiData.class};

    /**
     * Scope levels offered to getNeededReverseScopes in copyArticles, which decides from the old
     * and new variant keys which scopes to reverse. A null or empty result turns scope processing
     * off.
     */
    private static FieldScopeEnum[] artScopes = {FieldScopeEnum.SCOPE_VARTYPESEASON, FieldScopeEnum.SCOPE_VARTYPE,
            FieldScopeEnum.SCOPE_CLUSTERSEASON, FieldScopeEnum.SCOPE_SEASON, FieldScopeEnum.SCOPE_CLUSTER,
            FieldScopeEnum.SCOPE_GLOBAL};

    /**
     * Only stores the collaborators and loads the resource manager for the locale. All per-copy
     * state is set in copy().
     */
    public CatalogCopierDB2(SQLAccess sqlAcc, ICMProgressMonitor progressMonitor, Locale locale) {
        this.sqlAcc = sqlAcc;
        this.progressMonitor = progressMonitor;
        this.locale = locale;
        this.resourceMgr = ResourceMgr.getInstance(locale);
    }

    /**
     * Clones every fetched row and lets sourceConsumer adjust the clone before the mapper rewrites
     * its keys. targetConsumer then sees the untouched source row and the mapped clone, and all
     * clones are inserted in one batch on sqlAcc. Returns the number inserted; an empty list or a
     * null fieldMapper inserts nothing and returns 0. Consumers run before the insert, so what
     * they record exists even if insRows fails.
     */
    private static <T extends DataSet> int accept(SQLAccess sqlAcc, List<T> items,
            @Nullable IDataFieldMapper fieldMapper, @Nullable Consumer<T> sourceConsumer,
            @Nullable BiConsumer<T, T> targetConsumer) throws ComoException {
        // The fetched count is logged only when there is a row to take the table name from.
        if (!items.isEmpty()) {
            Logger.APPLICATION.log("Fetched " + items.get(0).getTabName() + ": " + items.size());
        }
        List<T> newItems = new ArrayList<>();
        if (fieldMapper != null) {
            for (T item : items) {
                if (item instanceof DataSet) {
                    // Cloning keeps the source row intact for targetConsumer, which reads old keys
                    // from it.
                    @SuppressWarnings("unchecked")
                    T newItem = (T) item.clone();
                    if (sourceConsumer != null) {
                        sourceConsumer.accept(newItem);
                    }
                    // Must run after sourceConsumer, because consumers register mappings for this
                    // row's own key with setFieldMap, and the mapper applies them here.
                    fieldMapper.accept(newItem);
                    if (targetConsumer != null) {
                        targetConsumer.accept(item, newItem);
                    }
                    newItems.add(newItem);
                }
            }
        }
        // An empty batch skips the insert and the log line, which would have no row to take a
        // table name from.
        if (!newItems.isEmpty()) {
            DataSetTools.insRows(sqlAcc, newItems);
            Logger.APPLICATION.log("Inserted " + newItems.get(0).getTabName() + ": " + newItems.size());
        }
        return newItems.size();
    }

    /**
     * Copies each source row once per pair of target keys. The row's two key fields, at
     * fetchVariantField1 and fetchVariantField2, are looked up in their maps, and the i-th target
     * of the first list is paired with the i-th of the second. Example: keys 4 and 9 with
     * variantMap1 4→[40,41] and variantMap2 9→[90,91] give two copies, mapped 4→40,9→90 and
     * 4→41,9→91. The second list needs at least as many entries as the first, or get throws
     * IndexOutOfBoundsException.
     */
    private static <T extends DataSet, T1 extends DataSet, T2 extends DataSet> int accept(SQLAccess sqlAcc,
            List<T> items, @Nullable DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap1,
            Class<T1> variantClass1, int variantField1, int fetchVariantField1, ListMap<Integer, Integer> variantMap2,
            Class<T2> variantClass2, int variantField2, int fetchVariantField2, @Nullable Consumer<T> sourceConsumer,
            @Nullable BiConsumer<T, T> targetConsumer) throws ComoException {
        if (!items.isEmpty()) {
            Logger.APPLICATION.log("Fetched " + items.get(0).getTabName() + ": " + items.size());
        }
        List<T> newItems = new ArrayList<>();
        if (fieldMapper != null) {
            for (T item : items) {
                if (item instanceof DataSet) {
                    int source1 = item.getLongField(fetchVariantField1);
                    int source2 = item.getLongField(fetchVariantField2);
                    List<Integer> targets1 = variantMap1.get(source1);
                    List<Integer> targets2 = variantMap2.get(source2);
                    // The first map's list sets the number of copies. Each pass registers both
                    // mappings before cloning, so every clone is mapped to its own pair.
                    for (int index = 0; index < targets1.size(); index++) {
                        int target1 = targets1.get(index);
                        int target2 = targets2.get(index);
                        // Each pass sets a new target for the same source key, so the clone and
                        // its mapping have to stay inside this loop.
                        fieldMapper.setFieldMap(variantClass1, variantField1, source1, target1);
                        fieldMapper.setFieldMap(variantClass2, variantField2, source2, target2);
                        @SuppressWarnings("unchecked")
                        T newItem = (T) item.clone();
                        if (sourceConsumer != null) {
                            sourceConsumer.accept(newItem);
                        }
                        fieldMapper.accept(newItem);
                        if (targetConsumer != null) {
                            targetConsumer.accept(item, newItem);
                        }
                        newItems.add(newItem);
                    }
                }
            }
        }
        if (!newItems.isEmpty()) {
            DataSetTools.insRows(sqlAcc, newItems);
            Logger.APPLICATION.log("Inserted " + newItems.get(0).getTabName() + ": " + newItems.size());
        }
        return newItems.size();
    }

    /**
     * Fans each source row out to every target key that variantMap lists for the value in field
     * fetchVariantField, mapping that field of variantClass to a different target for each copy.
     * sourceConsumer gets true only for the first copy of a row, so it can register the row's own
     * key mapping once. Example: variantMap 5→[21,22] turns one row with key 5 into two inserted
     * rows, the first seeing true and the second false. A row with key 0 meets the seeded 0→0
     * entry and is copied once.
     */
    private static <T extends DataSet, TV extends DataSet> int accept(SQLAccess sqlAcc, List<T> items,
            @Nullable DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap, Class<TV> variantClass,
            int variantField, int fetchVariantField, @Nullable BiConsumer<T, Boolean> sourceConsumer,
            @Nullable BiConsumer<T, T> targetConsumer) throws ComoException {
        if (!items.isEmpty()) {
            Logger.APPLICATION.log("Fetched " + items.get(0).getTabName() + ": " + items.size());
        }
        List<T> newItems = new ArrayList<>();
        if (fieldMapper != null) {
            for (T item : items) {
                if (item instanceof DataSet) {
                    int source = item.getLongField(fetchVariantField);
                    List<Integer> targets = variantMap.get(source);
                    // Flag for the first copy of the current row; it turns false after the first
                    // clone.
                    Boolean firstItem = true;
                    for (Integer target : targets) {
                        // Registered before the clone is mapped, so this copy gets this target.
                        fieldMapper.setFieldMap(variantClass, variantField, source, target);
                        @SuppressWarnings("unchecked")
                        T newItem = (T) item.clone();
                        if (sourceConsumer != null) {
                            sourceConsumer.accept(newItem, firstItem);
                        }
                        fieldMapper.accept(newItem);
                        if (targetConsumer != null) {
                            targetConsumer.accept(item, newItem);
                        }
                        newItems.add(newItem);
                        firstItem = false;
                    }
                }
            }
        }
        if (!newItems.isEmpty()) {
            DataSetTools.insRows(sqlAcc, newItems);
            Logger.APPLICATION.log("Inserted " + newItems.get(0).getTabName() + ": " + newItems.size());
        }
        return newItems.size();
    }

    /**
     * Fetches all rows of fetchClass into a list, then hands them to the fan-out accept, which
     * inserts them as one batch per call.
     */
    private static <T extends DataSet, TV extends DataSet> int copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher,
            Class<T> fetchClass, @Nullable DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap,
            Class<TV> variantClass, int variantField, int fetchVariantField,
            @Nullable BiConsumer<T, Boolean> sourceConsumer, @Nullable BiConsumer<T, T> targetConsumer)
            throws ComoException {
        return accept(sqlAcc, fetcher.fetchRows(fetchClass), fieldMapper, variantMap, variantClass, variantField,
                fetchVariantField, sourceConsumer, targetConsumer);
    }

    /**
     * Fetch and accept without variant fan-out, so each source row yields at most one copy.
     */
    private static <T extends DataSet, TV extends DataSet> int copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher,
            Class<T> fetchClass, @Nullable DataFieldMapper fieldMapper, @Nullable Consumer<T> sourceConsumer,
            @Nullable BiConsumer<T, T> targetConsumer) throws ComoException {
        return accept(sqlAcc, fetcher.fetchRows(fetchClass), fieldMapper, sourceConsumer, targetConsumer);
    }

    /**
     * Fetch and accept pairing two variant maps. The argument order here is class, map, field,
     * fetch field, which differs from the map-then-class order of the accept it calls.
     */
    private static <T extends DataSet, T1 extends DataSet, T2 extends DataSet> int copyRows(SQLAccess sqlAcc,
            IDataSetFetcher fetcher, Class<T> fetchClass, @Nullable DataFieldMapper fieldMapper, Class<T1> variantClass1,
            ListMap<Integer, Integer> variantMap1, int variantField1, int fetchVariantField1, Class<T2> variantClass2,
            ListMap<Integer, Integer> variantMap2, int variantField2, int fetchVariantField2,
            @Nullable Consumer<T> sourceConsumer, @Nullable BiConsumer<T, T> targetConsumer) throws ComoException {
        return accept(sqlAcc, fetcher.fetchRows(fetchClass), fieldMapper, variantMap1, variantClass1, variantField1,
                fetchVariantField1, variantMap2, variantClass2, variantField2, fetchVariantField2, sourceConsumer,
                targetConsumer);
    }

    /**
     * Builds the steps that copy the catalog's own dependent rows: first its KavData rows, then
     * Pav, Kkz, Str, Kvz, Obz, Hir, Sho, Plt, Kco, Pfl and Chz rows. The KavData step fills
     * variantMap through kavConsumer, so it has to stay first, because the later steps here and in
     * the other builders fan out rows through that map. Nothing is read while the list is built;
     * each lambda reads settings, dstKatKey and the maps when it runs.
     */
    List<Runnable> copyBasics(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, CatalogCopySettings settings,
            List<KatKeyObj> srcKatKeys, KatKeyObj dstKatKey, DataFieldMapper fieldMapper,
            ListMap<Integer, Integer> variantMap, Map<Integer, String> variantNameMap, List<KavKeyObj> sourceKavKeys,
            List<KvtKeyObj> sourceKvtKeys, @Nullable BiConsumer<KavData, KavData> kavConsumer) {
        List<Runnable> runnables = new ArrayList<>();
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            KavData kavField = new KavData();
            List<KavData> catalogKavDatas = DataSetTools.getRows(srcSqlAcc, KavData.class,
                    settings.sourceCatalog.createKeyObj(), kavField);
            // Indexes the source catalog's KavData rows by Kavkvtkeyi so the target consumer can
            // find the row of a given variant type. Collectors.toMap throws IllegalStateException
            // if two rows share a Kavkvtkeyi.
            Map<Integer, KavData> kavFields = catalogKavDatas.stream()
                    .collect(Collectors.toMap(KavData::getKavkvtkeyi, Function.identity()));
            // Each selected KavData row is fanned out over sourceVariantTypesMap, using field 2 as
            // the KvtData key and remapping KvtData field 0 for each copy. A row whose variant
            // type has an empty target list yields no copy.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KavData.class, new KavDataSelector(sourceKavKeys)),
                    KavData.class, fieldMapper, settings.sourceVariantTypesMap, KvtData.class, 0, 2,
                    (kavData, firstItem) -> {
                        // The source variant whose key equals the new catalog's Katkavkeyi is
                        // mapped straight to that value, so references to it keep the value the
                        // new catalog row already holds. Resetting to 0 tells the final step that
                        // no default has to be computed. Every other variant, and any later copy
                        // of the same variant, maps to 0. Example: katkavkeyi 5 with source
                        // variants 5 and 6 maps 5→5 and 6→0, and katkavkeyi ends at 0.
                        if (katkavkeyi == kavData.getKavkeyi()) {
                            fieldMapper.setFieldMap(KavData.class, 0, kavData.getKavkeyi(), katkavkeyi);
                            katkavkeyi = 0;
                        } else {
                            fieldMapper.setFieldMap(KavData.class, 0, kavData.getKavkeyi(), 0);
                        }
                        // Kavimpc is emptied on the copy; several steps below empty their table's
                        // Impc field the same way.
                        kavData.setKavimpc("");
                    }, (kavData, targetKavData) -> {
                        // Looks up the source catalog's row whose variant type equals the copy's
                        // mapped Kavkvtkeyi. When it exists, its name, the ten value fields and
                        // the two fields after them are copied over. Example: a copy whose type
                        // moved from 3 to 7 takes the texts of the source row of type 7.
                        KavData sourceKavData = kavFields.get(targetKavData.getKavkvtkeyi());
                        if (sourceKavData != null) {
                            targetKavData.setKavbezc(sourceKavData.getKavbezc());
                            targetKavData.setKavvf1c(sourceKavData.getKavvf1c());
                            targetKavData.setKavvf2c(sourceKavData.getKavvf2c());
                            targetKavData.setKavvf3c(sourceKavData.getKavvf3c());
                            targetKavData.setKavvf4c(sourceKavData.getKavvf4c());
                            targetKavData.setKavvf5c(sourceKavData.getKavvf5c());
                            targetKavData.setKavvf6c(sourceKavData.getKavvf6c());
                            targetKavData.setKavvf7c(sourceKavData.getKavvf7c());
                            targetKavData.setKavvf8c(sourceKavData.getKavvf8c());
                            targetKavData.setKavvf9c(sourceKavData.getKavvf9c());
                            targetKavData.setKavvf10c(sourceKavData.getKavvf10c());
                            targetKavData.setKavbprc(sourceKavData.getKavbprc());
                            targetKavData.setKavbpoc(sourceKavData.getKavbpoc());
                        }
                        // A name from variantNameMap, keyed by the mapped variant type, wins over
                        // the name taken from the source row above.
                        if (variantNameMap != null) {
                            String variantName = variantNameMap.get(targetKavData.getKavkvtkeyi());
                            if (variantName != null) {
                                targetKavData.setKavbezc(variantName);
                            }
                        }
                        // Reports the source and new KavData pair. copy() passes a consumer that
                        // adds source key → new key to variantMap.
                        kavConsumer.accept(kavData, targetKavData);
                    });
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            // Pav rows are copied one to one with Pavimpc emptied.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PavData.class, new PavDataSelector(srcKatKeys)),
                    PavData.class, fieldMapper, pavData -> pavData.setPavimpc(""), null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            // Kkz rows are selected for the chosen KavData keys, and the KvtData key list is
            // handed to the selector as well when a variant type subset is given.
            KkzDataSelector kkzSelector = new KkzDataSelector(sourceKavKeys);
            if (sourceKvtKeys != null && !sourceKvtKeys.isEmpty()) {
                kkzSelector.add(sourceKvtKeys);
            }
            // Kkz rows carry two keys that are mapped together, paired by position. Field 1 goes
            // through sourceVariantTypesMap onto KvtData field 0, and field 0 goes through
            // variantMap onto KavData field 0.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KkzData.class, kkzSelector), KkzData.class,
                    fieldMapper, KvtData.class, settings.sourceVariantTypesMap, 0, 1, KavData.class, variantMap, 0, 0,
                    null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, StrData.class, new StrDataSelector(srcKatKeys)),
                    StrData.class, fieldMapper, (Consumer<StrData>) null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KvzData.class, new KvzDataSelector(srcKatKeys)),
                    KvzData.class, fieldMapper, (Consumer<KvzData>) null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            // When the settings name workgroups, the catalog's Obz rows are built fresh for them
            // instead of being copied. dstKatKey already holds the new catalog key here because
            // the catalog step ran first.
            if (settings.assignedWorkgroups != null) {
                List<ObzData> obzDatas = Arrays.stream(settings.assignedWorkgroups).map(agrKey -> {
                    ObzData obzData = new ObzData();
                    obzData.setObzagrkeyi(agrKey.getAgrkeyi());
                    obzData.setObzobjkeyi(dstKatKey.getKatkeyi());
                    obzData.setObztyps(ObjectUserAssignmentEnum.Catalog.value);
                    return obzData;
                }).collect(Collectors.toList());
                if (!obzDatas.isEmpty()) {
                    DataSetTools.insRows(dstSqlAcc, obzDatas);
                    Logger.APPLICATION.log("Inserted " + obzDatas.get(0).getTabName() + ": " + obzDatas.size());
                }
            } else {
                // Without workgroups in the settings, the source catalog's catalog-type Obz rows
                // are copied through the mapper.
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ObzData.class,
                        new ObzDataSelector(srcKatKeys, ObjectUserAssignmentEnum.Catalog)), ObzData.class, fieldMapper,
                        (Consumer<ObzData>) null, null);
            }
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            // With copyOnlyDocStuff the selector gets the document-folder destination type;
            // otherwise null is passed and no destination type is given.
            copyRows(dstSqlAcc,
                    DataSetTools.fetchRows(srcSqlAcc, HirData.class, new HirDataSelector(srcKatKeys,
                            HirMasterTypeEnum.MASTER_CATALOG, settings.copyOnlyDocStuff ? HirDestinationTypeEnum.DEST_DOCUMENTFOLDER : null)),
                    HirData.class, fieldMapper, hirData -> {
                        // Registers the mapping for the row's own key before the mapper runs. Hir
                        // rows are not fanned out, so each key is registered once.
                        fieldMapper.setFieldMap(HirData.class, 0, hirData.getHirkeyi(), 0);
                        hirData.setHirimpc("");
                        hirData.setHirdlad(currentDate);
                        try {
                            // Only article, product and document folder rows are inspected. Their
                            // folder definition is loaded into a SearchfolderContentLoader, and
                            // CopySearchFolderUtils is asked to adjust its assignments for the
                            // cluster setting. Other destination types pass through unchanged.
                            switch (HirDestinationTypeEnum.getEnum(hirData.getHirdtys())) {
                                case DEST_ARTICLEFOLDER:
                                case DEST_PRODUCTFOLDER:
                                case DEST_DOCUMENTFOLDER:
                                    SearchfolderContentLoader folderConfig = new SearchfolderContentLoader(locale,
                                            hirData, null,
                                            new CriteriaContainerLoaderDataProviderLFC(sqlAcc),
                                            new SearchAndThreadFolderContentDataProviderLFC(sqlAcc, null, null));
                                    boolean isChanged = CopySearchFolderUtils.fixAssignments(folderConfig,
                                            masterDataCache.getGlobalCentralConfigAccessor().isClustersOn());
                                    // Only when the helper reports a change are name, name text
                                    // and definition taken from the loader's adjusted HirData.
                                    if (isChanged) {
                                        HirData tempHirData = folderConfig.getHirData();
                                        hirData.setHirbezc(tempHirData.getHirbezc());
                                        hirData.setHirbnunamc(tempHirData.getHirbnunamc());
                                        hirData.setHirdefc(tempHirData.getHirdefc());
                                    }
                                    break;
                                default:
                            }
                        } catch (ComoException e) {
                            // A consumer cannot throw a checked exception, so the ComoException is
                            // wrapped. It propagates through the Runner to copy(), which rolls
                            // back.
                            throw new RuntimeException(e);
                        }
                    }, null);
        });
        // Sho rows are skipped entirely in document-only mode.
        if (!settings.copyOnlyDocStuff) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
                ShoDataSelector shoSelector = new ShoDataSelector(srcKatKeys, ShomtysEnum.MASTER_CATALOG);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    shoSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ShoData.class, shoSelector), ShoData.class,
                        fieldMapper, variantMap, KavData.class, 0, 1, (shoData, firstItem) -> {
                            // The own-key mapping is registered only before the first fan-out copy
                            // of a row.
                            if (firstItem) {
                                fieldMapper.setFieldMap(ShoData.class, 0, shoData.getShokeyi(), 0);
                            }
                            shoData.setShoimpc("");
                            shoData.setShodlad(currentDate);
                        }, null);
            });
        }
        // Plt rows fan out by their field 1 variant key. Unlike Sho, the own-key mapping is
        // registered before every copy.
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PltData.class, new PltDataSelector(srcKatKeys)),
                    PltData.class, fieldMapper, variantMap, KavData.class, 0, 1,
                    (pltData, firstItem) -> fieldMapper.setFieldMap(PltData.class, 0, pltData.getPltkeyi(), 0), null);
        });
        // Sub-catalog assignment rows are built only when the settings name at least one catalog.
        // Each gets a running number starting at 1 in the order given; for example, three catalogs
        // get 1, 2 and 3.
        if (settings.assignedCatalogs != null && settings.assignedCatalogs.length > 0) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
                // A lambda cannot change a local int, so an AtomicInteger serves as the counter.
                AtomicInteger ai = new AtomicInteger();
                List<KcoData> kcoDatas = Arrays.stream(settings.assignedCatalogs).map(katKey -> {
                    KcoData kcoData = new KcoData();
                    kcoData.setKcokatkeyi(dstKatKey.getKatkeyi());
                    kcoData.setKcosubkeyi(katKey.getKatkeyi());
                    kcoData.setKconums((short) ai.incrementAndGet());
                    return kcoData;
                }).collect(Collectors.toList());
                if (!kcoDatas.isEmpty()) {
                    DataSetTools.insRows(dstSqlAcc, kcoDatas);
                    Logger.APPLICATION.log("Inserted " + kcoDatas.get(0).getTabName() + ": " + kcoDatas.size());
                }
            });
        }
        // Catalog-owned Pfl rows are copied only on request. Variant-owned and variant-type-owned
        // Pfl rows are copied in the next two steps regardless of this setting.
        if (settings.copyCatalogProperties) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
                copyRows(dstSqlAcc, DataSetTools
                        .fetchRows(srcSqlAcc, PflData.class,
                                new PflDataSelector(srcKatKeys, GenericPropertyOwnerEnum.Catalog)),
                        PflData.class, fieldMapper, (Consumer<PflData>) null, null);
            });
        }
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            PflDataSelector pflKavSelector = new PflDataSelector(srcKatKeys,
                    GenericPropertyOwnerEnum.CatalogVariant);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                pflKavSelector.add(sourceKavKeys);
            }
            // Variant-owned Pfl rows carry the KavData key in field 0 and fan out by it.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PflData.class, pflKavSelector), PflData.class,
                    fieldMapper, variantMap, KavData.class, 0, 0, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            PflDataSelector pflKkzSelector = new PflDataSelector(srcKatKeys,
                    GenericPropertyOwnerEnum.CatalogVariantTypeAssignment);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                pflKkzSelector.add(sourceKavKeys);
            }
            // Pfl rows owned by a variant-type assignment carry the KvtData key in field 3 and the
            // KavData key in field 0. They are mapped as a positional pair, like the Kkz rows.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PflData.class, pflKkzSelector), PflData.class,
                    fieldMapper, KvtData.class, settings.sourceVariantTypesMap, 0, 3, KavData.class, variantMap, 0, 0,
                    (Consumer<PflData>) null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
            // Project channel assignments are copied one to one.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ChzData.class,
                    new ChzDataSelector(srcKatKeys, ChannelAssignmentTypeEnum.PROJECT)), ChzData.class, fieldMapper,
                    (Consumer<ChzData>) null, null);
        });

        return runnables;
    }

    /**
     * Builds the document steps: Dok rows first, page elements in document-only mode, then Dva,
     * Dpg, Rfa, Odz and Dvf. Dvs and Bvw follow when files are copied, and Thn outside
     * document-only mode. Then come Dve, Pag, Cxo and Wob, Wfs unless a working plan is set, Dpc
     * with components, Obz, and finally the state mapping and workflow rows. The four consumers
     * hand old and new keys of Dok, Wob, Dvf and Dvs rows back to copy() for component blobs,
     * workflow start and file copies.
     */
    List<Runnable> copyDocuments(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, CatalogCopySettings settings,
            List<KatKeyObj> srcKatKeys, DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap,
            List<KavKeyObj> sourceKavKeys, List<KvtKeyObj> sourceKvtKeys, List<StaData> staDatas,
            BiConsumer<DokData, DokData> dokConsumer, BiConsumer<WobData, WobData> wobConsumer,
            BiConsumer<DvfData, DvfData> dvfConsumer, BiConsumer<DvsData, DvsData> dvsConsumer) {
        List<Runnable> runnables = new ArrayList<>();
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            DokDataSelector dokSelector = new DokDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                dokSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DokData.class, dokSelector), DokData.class,
                    fieldMapper, variantMap, KavData.class, 0, 1, (dokData, firstItem) -> {
                        // The own-key mapping is registered once per source document, before its
                        // first copy.
                        if (firstItem) {
                            fieldMapper.setFieldMap(DokData.class, 0, dokData.getDokkeyi(), 0);
                        }
                        // Dokkopi receives the source document key, read before the mapper
                        // rewrites the row.
                        dokData.setDokkopi(dokData.getDokkeyi());
                        dokData.setDokbenc("");
                        dokData.setDokdlad(currentDate);
                        // The version and change counters restart at 1 on the copy.
                        dokData.setDokvnrs((short) 1);
                        dokData.setDokchgs((short) 1);
                        dokData.setDokimpc("");
                        // documentFieldsToClear holds DokData field indexes; each listed string
                        // field is emptied.
                        if (settings.documentFieldsToClear != null) {
                            for (int idx = 0; idx < settings.documentFieldsToClear.length; idx++) {
                                dokData.setString(settings.documentFieldsToClear[idx], "");
                            }
                        }
                    }, dokConsumer);
        });
        // In document-only mode copyElements is not used, so page-kind Pro rows are copied here
        // instead.
        if (settings.copyOnlyDocStuff) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
                ProDataSelector proSelector = new ProDataSelector(srcKatKeys);
                ProData conditionalProData = new ProData();
                // conditionalProData gives the selector the page-kind condition on Protyps.
                conditionalProData.setProtyps(ElementKindEnum.KIND_PAGE.value);
                proSelector.add(conditionalProData);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    proSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ProData.class, proSelector), ProData.class,
                        fieldMapper, variantMap, KavData.class, 0, 1, (proData, firstItem) -> {
                            if (firstItem) {
                                fieldMapper.setFieldMap(ProData.class, 0, proData.getProkeyi(), 0);
                            }
                            if (settings.copyOnlyDocStuff) {
                                // These five fields are zeroed only for page elements copied here,
                                // not in copyElements.
                                proData.setPropfgs((short) 0);
                                proData.setProsnrs((short) 0);
                                proData.setProflgi(0);
                                proData.setProaraf(0.0d);
                                proData.setProarrf(0.0d);
                            }
                            proData.setProrefs((short) 0);
                            proData.setProunjkeyi(0);
                            // Prokopi keeps the source element key. An element with Propoli 0 gets
                            // its own source key as Propoli.
                            proData.setProkopi(proData.getProkeyi());
                            if (proData.getPropoli() == 0) {
                                proData.setPropoli(proData.getProkeyi());
                            }
                            // Without article copying the copy gets no article key and price
                            // number.
                            if (!settings.copyArticles) {
                                proData.setProartkeyi(0);
                                proData.setProprsnums((short) 0);
                            }
                            proData.setProimpc("");
                            proData.setProvnrs((short) 1);
                            proData.setProdlad(currentDate);
                            proData.setProakzs((short) 1);
                            if (settings.elementFieldsToClear != null) {
                                for (int idx = 0; idx < settings.elementFieldsToClear.length; idx++) {
                                    proData.setString(settings.elementFieldsToClear[idx], "");
                                }
                            }
                        }, null);
            });
        }
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            // When variants are selected, Dva rows get the variant key list together with a
            // DokData entry in the selector, unlike Dpg, which adds the key list alone.
            DvaDataSelector dvaSelector = new DvaDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                dvaSelector.add(new DokData());
                dvaSelector.add(sourceKavKeys);
            }
            // Dva rows are copied once each, without fan-out, with Dvachgs set to 1.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DvaData.class, dvaSelector), DvaData.class,
                    fieldMapper, dvaData -> dvaData.setDvachgs((short) 1), null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            DpgDataSelector dpgSelector = new DpgDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                dpgSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DpgData.class, dpgSelector), DpgData.class,
                    fieldMapper, variantMap, KavData.class, 0, 1, (dpgData, firstItem) -> {
                        dpgData.setDpgimpc("");
                        // pageFieldsToClear lists DpgData field indexes to empty on each copy.
                        if (settings.pageFieldsToClear != null) {
                            for (int idx = 0; idx < settings.pageFieldsToClear.length; idx++) {
                                dpgData.setString(settings.pageFieldsToClear[idx], "");
                            }
                        }
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            RfaDataSelector rfaSelector = new RfaDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                rfaSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, RfaData.class, rfaSelector), RfaData.class,
                    fieldMapper, variantMap, KavData.class, 0, 1, (rfaData, firstItem) -> {
                        if (firstItem) {
                            // The own-key mapping is registered only before the first copy of an
                            // Rfa row.
                            fieldMapper.setFieldMap(RfaData.class, 0, rfaData.getRfakeyi(), 0);
                        }
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            OdzDataSelector odzSelector = new OdzDataSelector(srcKatKeys,
                    ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                odzSelector.add(sourceKavKeys);
            }
            // Odz rows of the RFA object type fan out by the KavData key in field 3.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, OdzData.class, odzSelector), OdzData.class, fieldMapper,
                    variantMap, KavData.class, 0, 3, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            DvfDataSelector dvfSelector = new DvfDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                dvfSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DvfData.class, dvfSelector), DvfData.class,
                    fieldMapper, variantMap, KavData.class, 0, 2, (dvfData, firstItem) -> {
                        // Registered before every copy of a Dvf row, not only the first.
                        fieldMapper.setFieldMap(DvfData.class, 0, dvfData.getDvfkeyi(), 0);
                        dvfData.setDvfbenc("");
                        // Dvfvnrs becomes 1 only when files are copied and the source had a
                        // version above 0; otherwise it is 0. Example: copyDocumentFiles true with
                        // Dvfvnrs 3 gives 1, and copyDocumentFiles false gives 0.
                        if (settings.copyDocumentFiles && dvfData.getDvfvnrs() > 0) {
                            dvfData.setDvfvnrs((short) 1);
                        } else {
                            dvfData.setDvfvnrs((short) 0);
                        }
                        dvfData.setDvfdlad(currentDate);
                    }, dvfConsumer);
        });
        // Dvs and Bvw rows of document files are copied only when the files themselves are copied.
        // dvsConsumer collects new and source Dvs keys for the preview file copy in copyOthers.
        if (settings.copyDocumentFiles) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
                DvsDataSelector dvsSelector = new DvsDataSelector(srcKatKeys);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    dvsSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DvsData.class, dvsSelector), DvsData.class,
                        fieldMapper, variantMap, KavData.class, 0, 2, (dvsData, firstItem) -> {
                            fieldMapper.setFieldMap(DvsData.class, 0, dvsData.getDvskeyi(), 0);
                            // Versions of copied Dvs rows restart at 0.
                            dvsData.setDvsvnrs((short) 0);
                        }, dvsConsumer);
            });
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
                // Media usage rows of the Dvf kind fan out by the KavData key in field 2.
                BvwDataSelector bvwSelector = new BvwDataSelector(srcKatKeys, MediaUsageTypeEnum.BVW_DVF);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    bvwSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BvwData.class, bvwSelector), BvwData.class,
                        fieldMapper, variantMap, KavData.class, 0, 2, null, null);
            });
        }
        if (!settings.copyOnlyDocStuff) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
                // Thumbnails of the Dvf kind are skipped in document-only mode.
                ThnDataSelector thnSelector = new ThnDataSelector(srcKatKeys, ThumbtypEnum.THN_DVF);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    thnSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThnData.class, thnSelector), ThnData.class,
                        fieldMapper, variantMap, KavData.class, 0, 2, null, null);
            });
        }
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            DveDataSelector dveSelector = new DveDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                dveSelector.add(sourceKavKeys);
            }
            // Dve rows fan out by the KavData key in field 1.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DveData.class, dveSelector), DveData.class,
                    fieldMapper, variantMap, KavData.class, 0, 1, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            PagDataSelector pagSelector = new PagDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                pagSelector.add(new DokData());
                pagSelector.add(sourceKavKeys);
            }
            // Pag rows are copied once each; with variant selection the selector gets a DokData
            // entry before the key list.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PagData.class, pagSelector), PagData.class,
                    fieldMapper, (Consumer<PagData>) null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            CxoDataSelector cxoSelector = new CxoDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                cxoSelector.add(sourceKvtKeys);
            }
            // Cxo rows fan out over sourceVariantTypesMap by their KvtData key in field 1.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, CxoData.class, cxoSelector), CxoData.class, fieldMapper,
                    settings.sourceVariantTypesMap, KvtData.class, 0, 1, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            // Wob rows of document objects fan out by the KavData key in field 6. wobConsumer
            // passes each new Wob key to copy(), which collects it for workflow start unless the
            // source catalog is done or closed.
            WobDataSelector wobSelector = new WobDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_DOK);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                wobSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, WobData.class, wobSelector), WobData.class,
                    fieldMapper, variantMap, KavData.class, 0, 6, (wobData, firstItem) -> {
                        fieldMapper.setFieldMap(WobData.class, 0, wobData.getWobkeyi(), 0);
                    }, wobConsumer);
        });
        // Wfs rows are copied only without a new working plan. With a plan, the state step below
        // maps all states onto that plan's first state instead.
        if (settings.workingPlan == null || settings.workingPlan.getAbpkeyi() == 0) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
                WfsDataSelector wfsSelector = new WfsDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_DOK);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    wfsSelector.add(new WobData());
                    wfsSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, WfsData.class, wfsSelector), WfsData.class,
                        fieldMapper, wfsData -> {
                            // Resetting moves the current Wfsetid into Wfsetad and sets Wfsetid to
                            // the default date.
                            if (settings.resetDocumentStatus) {
                                wfsData.setWfsetad(wfsData.getWfsetid());
                                wfsData.setWfsetid(CMDate.getDefaultDate());
                            }
                        }, null);
            });
        }
        if (settings.copyComponents) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
                DpcDataSelector dpcSelector = new DpcDataSelector(srcKatKeys);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    dpcSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, DpcData.class, dpcSelector), DpcData.class,
                        fieldMapper, variantMap, KavData.class, 0, 1, null, null);
            });
        }
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            ObzDataSelector obzSelector = new ObzDataSelector(srcKatKeys, ObjectUserAssignmentEnum.Document);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                obzSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ObzData.class, obzSelector), ObzData.class,
                    fieldMapper, variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingDocuments);
            // handles of AbpData and StaData when all STD are reseting or an new AbpData is set
            boolean resetDocumentStatus = settings.resetDocumentStatus;
            // A new working plan forces the reset path. The plan's first state is found by
            // ordering its StaData rows on field 4 ascending and taking the first. Every plan key
            // found in staDatas then maps to the new plan, and every state key to that first
            // state; both map to 0 when the plan has no state.
            if (settings.workingPlan != null && settings.workingPlan.getAbpkeyi() != 0) {
                resetDocumentStatus = true;
                StaData conditionalStaData = new StaData();
                conditionalStaData.setStaabpkeyi(settings.workingPlan.getAbpkeyi());
                DataSetSelector firstStaSelector = new DataSetSelector(conditionalStaData);
                firstStaSelector.addDataSetsOrdering(new StaData(), 4);
                firstStaSelector.setAscendingOrder(true);
                StaData firstStaData = DataSetTools.getRow(srcSqlAcc, StaData.class, firstStaSelector);
                Set<Integer> abpKeys = staDatas.stream().map(StaData::getStaabpkeyi).collect(Collectors.toSet());
                for (Integer abpKey : abpKeys) {
                    fieldMapper.setFieldMap(AbpData.class, 0, abpKey,
                            firstStaData != null ? settings.workingPlan.getAbpkeyi() : 0);
                }
                for (StaData staData : staDatas) {
                    fieldMapper.setFieldMap(StaData.class, 0, staData.getStakeys(),
                            firstStaData != null ? (int) firstStaData.getStakeys() : 0);
                }
            } else if (settings.resetDocumentStatus) {
                // Reset without a new plan maps each state to the state with the lowest Stakeys in
                // its own plan. Example: plan 2 with states 10, 14 and 17 maps all three to 10.
                // groupingBy only creates groups that have members, so minBy is present for every
                // state's own plan.
                Map<Integer, Optional<StaData>> firstStaDatas = staDatas.stream().collect(
                        Collectors.groupingBy(StaData::getStaabpkeyi, Collectors.minBy((c1, c2) -> c1.getStakeys() - c2.getStakeys())));
                for (StaData staData : staDatas) {
                    Optional<StaData> firstStaData = firstStaDatas.get(staData.getStaabpkeyi());
                    fieldMapper.setFieldMap(StaData.class, 0, staData.getStakeys(),
                            firstStaData.isPresent() ? (int) firstStaData.get().getStakeys() : 0);
                }
            }
            // Auf rows follow only when statuses are kept and the source catalog is not done,
            // closed or archived.
            boolean copyAuf = !resetDocumentStatus;
            // no aufs if source project is done, closed or archived
            switch (KatspesEnum.getEnum(settings.sourceCatalog.getKatspes())) {
                case CAT_LOCK_DONE:
                case CAT_LOCK_CLOSED:
                case CAT_LOCK_ARCHIVED:
                    copyAuf = false;
                    break;
                default:
            }
            if (copyAuf) {
                // Auf, Afn and Aat rows are copied in that order inside this one step. Auf
                // registers its own-key mapping before each copy.
                AufDataSelector aufSelector = new AufDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_DOK);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    aufSelector.add(new WobData());
                    aufSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AufData.class, aufSelector), AufData.class,
                        fieldMapper, aufData -> {
                            fieldMapper.setFieldMap(AufData.class, 0, aufData.getAufkeyi(), 0);
                        }, null);
                // With variant selection, the Afn selector gets AufData and WobData entries before
                // the variant key list.
                AfnDataSelector afnSelector = new AfnDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_DOK);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    afnSelector.add(new AufData());
                    afnSelector.add(new WobData());
                    afnSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AfnData.class, afnSelector), AfnData.class,
                        fieldMapper, (Consumer<AfnData>) null, null);
                AatDataSelector aatSelector = new AatDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_DOK);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    aatSelector.add(new AufData());
                    aatSelector.add(new WobData());
                    aatSelector.add(sourceKavKeys);
                }
                // Aat rows fan out by the KavData key in field 3.
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AatData.class, aatSelector), AatData.class,
                        fieldMapper, variantMap, KavData.class, 0, 3, null, null);
                // Kdr and Vdz rows are copied only when the customer name read from the source
                // database equals one configured customer constant.
                if (CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND.equals(CustomerName.get(srcSqlAcc))) {
                    KdrDataSelector kdrSelector = new KdrDataSelector(srcKatKeys);
                    copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KdrData.class, kdrSelector), KdrData.class,
                            fieldMapper, kdrData -> {
                                fieldMapper.setFieldMap(KdrData.class, 0, kdrData.getKdrkeyi(), 0);
                                // Kdrofgs 1 becomes 0 and other values are kept. Three dates go to
                                // the default date and the four counters to 0.
                                if (kdrData.getKdrofgs() == 1) {
                                    kdrData.setKdrofgs((short) 0);
                                }
                                kdrData.setKdrdlad(currentDate);
                                kdrData.setKdrdord(CMDate.getDefaultDate());
                                kdrData.setKdrdrdd(CMDate.getDefaultDate());
                                kdrData.setKdrdcpd(CMDate.getDefaultDate());
                                kdrData.setKdrplci(0);
                                kdrData.setKdruwci(0);
                                kdrData.setKdrfwci(0);
                                kdrData.setKdrswci(0);
                            }, null);
                    VdzDataSelector vdzSelector = new VdzDataSelector(srcKatKeys);
                    if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                        vdzSelector.add(sourceKavKeys);
                    }
                    copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, VdzData.class, vdzSelector), VdzData.class,
                            fieldMapper, variantMap, KavData.class, 0, 0, null, null);
                }
            }
        });

        return runnables;
    }

    /**
     * Builds the element steps for Pro rows that are not of the page kind. It copies the Pro rows,
     * their Blo and Pfl rows, Aez and Pez with articles, then Boz, Ppz, Lnk, Icf, Mlk, Psz, Obz,
     * Wob and Wfs rows, the state mapping with Auf, Afn and Aat rows, and Osz with Sco rows.
     * conditionalProData is built once and shared by every selector in this list, so changing it
     * changes all of them.
     */
    private List<Runnable> copyElements(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, CatalogCopySettings settings,
            List<KatKeyObj> srcKatKeys, DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap,
            List<KavKeyObj> sourceKavKeys, List<StaData> staDatas, BiConsumer<WobData, WobData> wobConsumer) {
        List<Runnable> runnables = new ArrayList<>();
        ProData conditionalProData = new ProData();
        // NotEqual condition on Protyps, so page-kind elements are left out wherever it is added.
        conditionalProData.setProtyps(ElementKindEnum.KIND_PAGE.value, ConditionEnum.NotEqual);
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            ProDataSelector proSelector = new ProDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                proSelector.add(conditionalProData);
                proSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ProData.class, proSelector), ProData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, (proData, firstItem) -> {
                        if (firstItem) {
                            fieldMapper.setFieldMap(ProData.class, 0, proData.getProkeyi(), 0);
                        }
                        // Same resets as the page-element step of copyDocuments, without the five
                        // fields zeroed there.
                        proData.setProrefs((short) 0);
                        proData.setProunjkeyi(0);
                        proData.setProkopi(proData.getProkeyi());
                        if (proData.getPropoli() == 0) {
                            proData.setPropoli(proData.getProkeyi());
                        }
                        if (!settings.copyArticles) {
                            proData.setProartkeyi(0);
                            proData.setProprsnums((short) 0);
                        }
                        proData.setProimpc("");
                        proData.setProvnrs((short) 1);
                        proData.setProdlad(currentDate);
                        proData.setProakzs((short) 1);
                        if (settings.elementFieldsToClear != null) {
                            for (int idx = 0; idx < settings.elementFieldsToClear.length; idx++) {
                                proData.setString(settings.elementFieldsToClear[idx], "");
                            }
                        }
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            // Element blobs of the PROMEM type fan out by the KavData key in field 2.
            BloDataSelector bloProSelector = new BloDataSelector(srcKatKeys, BlobTypeEnum.BLOB_PROMEM);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                bloProSelector.add(conditionalProData);
                bloProSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, bloProSelector), BloData.class,
                    fieldMapper, variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            // Element-owned Pfl rows fan out by the KavData key in field 2.
            PflDataSelector pflSelector = new PflDataSelector(srcKatKeys, GenericPropertyOwnerEnum.Element);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                pflSelector.add(conditionalProData);
                pflSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PflData.class, pflSelector), PflData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        // Article assignments of elements are copied only when articles are copied too.
        if (settings.copyArticles) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
                AezDataSelector aezSelector = new AezDataSelector(srcKatKeys);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    aezSelector.add(conditionalProData);
                    aezSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AezData.class, aezSelector), AezData.class,
                        fieldMapper, variantMap, KavData.class, 0, 1, (aezData, firstItem) -> {
                            // Aezimpc is emptied on every copy.
                            aezData.setAezimpc("");
                        }, null);
            });
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
                PezDataSelector pezSelector = new PezDataSelector(srcKatKeys);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    pezSelector.add(conditionalProData);
                    pezSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PezData.class, pezSelector), PezData.class,
                        fieldMapper, variantMap, KavData.class, 0, 1, null, null);
            });
        }
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            BozDataSelector bozSelector = new BozDataSelector(srcKatKeys, BoztypEnum.BOZ_ELEMENT);
            // The Boz selector always carries the non-page condition, even without variant
            // selection, and its rows are copied once each.
            bozSelector.add(conditionalProData);
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BozData.class, bozSelector), BozData.class, fieldMapper,
                    (Consumer<BozData>) null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            PpzDataSelector ppzSelector = new PpzDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                ppzSelector.add(conditionalProData);
                ppzSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PpzData.class, ppzSelector), PpzData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            LnkDataSelector lnkSelector = new LnkDataSelector(srcKatKeys, LinkTypeEnum.PRODUCTS);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                lnkSelector.add(conditionalProData);
                lnkSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, LnkData.class, lnkSelector), LnkData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, (lnkData, firstItem) -> {
                        // Lnk rows of the product link type register their own-key mapping before
                        // every copy.
                        fieldMapper.setFieldMap(LnkData.class, 0, lnkData.getLnkkeyi(), 0);
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            IcfDataSelector icfSelector = new IcfDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                icfSelector.add(conditionalProData);
                icfSelector.add(sourceKavKeys);
            }
            // Icf rows register their own-key mapping before every copy.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, IcfData.class, icfSelector), IcfData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, (ifcData, firstItem) -> {
                        fieldMapper.setFieldMap(IcfData.class, 0, ifcData.getIcfkeyi(), 0);
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            MlkDataSelector mlkSelector = new MlkDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                mlkSelector.add(conditionalProData);
                mlkSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, MlkData.class, mlkSelector), MlkData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            PszDataSelector pszSelector = new PszDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                pszSelector.add(conditionalProData);
                pszSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PszData.class, pszSelector), PszData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            ObzDataSelector obzSelector = new ObzDataSelector(srcKatKeys, ObjectUserAssignmentEnum.Element);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                obzSelector.add(conditionalProData);
                obzSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ObzData.class, obzSelector), ObzData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            WobDataSelector wobSelector = new WobDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_PRO);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                wobSelector.add(conditionalProData);
                wobSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, WobData.class, wobSelector), WobData.class,
                    fieldMapper, variantMap, KavData.class, 0, 6, (wobData, firstItem) -> {
                        fieldMapper.setFieldMap(WobData.class, 0, wobData.getWobkeyi(), 0);
                    }, wobConsumer);
        });
        // Element Wfs rows depend on elementWorkingPlan and resetElementStatus, independently of
        // the document settings.
        if (settings.elementWorkingPlan == null || settings.elementWorkingPlan.getAbpkeyi() == 0) {
            runnables.add(runner -> {
                runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
                WfsDataSelector wfsSelector = new WfsDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_PRO);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    wfsSelector.add(new WobData());
                    wfsSelector.add(conditionalProData);
                    wfsSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, WfsData.class, wfsSelector), WfsData.class,
                        fieldMapper, wfsData -> {
                            if (settings.resetElementStatus) {
                                wfsData.setWfsetad(wfsData.getWfsetid());
                                wfsData.setWfsetid(CMDate.getDefaultDate());
                            }
                        }, null);
            });
        }
        runnables.add(runner -> {
            // handles of AbpData and StaData when all STD are reseting or an new AbpData is set
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            boolean resetElementStatus = settings.resetElementStatus;
            // Same state handling as in copyDocuments, driven by elementWorkingPlan and
            // resetElementStatus. The StaData and AbpData mappings are registered again for the
            // same keys, so the element settings decide them for the rows mapped after this step.
            if (settings.elementWorkingPlan != null && settings.elementWorkingPlan.getAbpkeyi() != 0) {
                resetElementStatus = true;
                StaData conditionalStaData = new StaData();
                conditionalStaData.setStaabpkeyi(settings.elementWorkingPlan.getAbpkeyi());
                DataSetSelector firstStaSelector = new DataSetSelector(conditionalStaData);
                firstStaSelector.addDataSetsOrdering(new StaData(), 4);
                firstStaSelector.setAscendingOrder(true);
                StaData firstStaData = DataSetTools.getRow(srcSqlAcc, StaData.class, firstStaSelector);
                Set<Integer> abpKeys = staDatas.stream().map(StaData::getStaabpkeyi).collect(Collectors.toSet());
                for (Integer abpKey : abpKeys) {
                    fieldMapper.setFieldMap(AbpData.class, 0, abpKey,
                            firstStaData != null ? settings.elementWorkingPlan.getAbpkeyi() : 0);
                }
                for (StaData staData : staDatas) {
                    fieldMapper.setFieldMap(StaData.class, 0, staData.getStakeys(),
                            firstStaData != null ? (int) firstStaData.getStakeys() : 0);
                }
            } else if (settings.resetElementStatus) {
                Map<Integer, Optional<StaData>> firstStaDatas = staDatas.stream().collect(
                        Collectors.groupingBy(StaData::getStaabpkeyi, Collectors.minBy((c1, c2) -> c1.getStakeys() - c2.getStakeys())));
                for (StaData staData : staDatas) {
                    Optional<StaData> firstStaData = firstStaDatas.get(staData.getStaabpkeyi());
                    fieldMapper.setFieldMap(StaData.class, 0, staData.getStakeys(),
                            firstStaData.isPresent() ? (int) firstStaData.get().getStakeys() : 0);
                }
            }
            // Element Auf rows follow only when element statuses are kept and the source catalog
            // is not done, closed or archived.
            boolean copyAuf = !resetElementStatus;
            // no aufs if source project is done, closed or archived
            switch (KatspesEnum.getEnum(settings.sourceCatalog.getKatspes())) {
                case CAT_LOCK_DONE:
                case CAT_LOCK_CLOSED:
                case CAT_LOCK_ARCHIVED:
                    copyAuf = false;
                    break;
                default:
            }
            if (copyAuf) {
                AufDataSelector aufSelector = new AufDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_PRO);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    aufSelector.add(new WobData());
                    aufSelector.add(conditionalProData);
                    aufSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AufData.class, aufSelector), AufData.class,
                        fieldMapper, aufData -> {
                            fieldMapper.setFieldMap(AufData.class, 0, aufData.getAufkeyi(), 0);
                        }, null);
                AfnDataSelector afnSelector = new AfnDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_PRO);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    afnSelector.add(new AufData());
                    afnSelector.add(new WobData());
                    afnSelector.add(conditionalProData);
                    afnSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AfnData.class, afnSelector), AfnData.class,
                        fieldMapper, (Consumer<AfnData>) null, null);
                AatDataSelector aatSelector = new AatDataSelector(srcKatKeys, WorkflowObjType.DBOBJTYPE_PRO);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    aatSelector.add(new AufData());
                    aatSelector.add(new WobData());
                    aatSelector.add(conditionalProData);
                    aatSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AatData.class, aatSelector), AatData.class,
                        fieldMapper, variantMap, KavData.class, 0, 3, null, null);
            }
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            // built when the step runs, after the source variant keys have been loaded
            OszDataSelector oszArtSelector = new OszDataSelector(srcKatKeys, OsztypEnum.ELEMENT);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                oszArtSelector.add(conditionalProData);
                oszArtSelector.add(sourceKavKeys);
            }
            // Sco rows are copied only when at least one Osz row was inserted, judged by the count
            // that copyRows returns.
            if (copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, OszData.class, oszArtSelector), OszData.class,
                    fieldMapper, variantMap, KavData.class, 0, 3, (oszData, firstItem) -> {
                        fieldMapper.setFieldMap(OszData.class, 0, oszData.getOszkeyi(), 0);
                    }, null) > 0) {
                ScoDataSelector scoSelector = new ScoDataSelector(srcKatKeys, OsztypEnum.ELEMENT);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    scoSelector.add(new OszData());
                    scoSelector.add(conditionalProData);
                    scoSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ScoData.class, scoSelector), ScoData.class,
                        fieldMapper, (Consumer<ScoData>) null, null);
            }
        });

        return runnables;
    }

    /**
     * Builds the article steps. Art and Prs rows are copied in one step, so the price consumer can
     * use the article types recorded by the article consumer; then come Afl, Lnk, Goz, price Pfl
     * and the Osz/Sco pairs for articles and prices. When the catalog info yields scopes to
     * reverse between the old and new variant, articles and prices pass through
     * ArticleReverseScope and PriceReverseScope before mapping.
     */
    List<Runnable> copyArticles(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, List<KatKeyObj> srcKatKeys,
            DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap, List<KavKeyObj> sourceKavKeys) {
        List<Runnable> runnables = new ArrayList<>();
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            // The first key of variantMap and its first target serve as the old and new variant
            // for deciding scopes. An empty stream falls back to key 0.
            KavKeyObj oldKavKey = new KavKeyObj(
                    variantMap.keySet().stream().findFirst().orElse(0));
            KavKeyObj newKavKey = new KavKeyObj(
                    variantMap.get(oldKavKey.getKavkeyi()).stream().findFirst().orElse(0));
            CatalogInfoAccessor catalogVariantInfo = new CatalogInfoAccessor(srcSqlAcc);
            // A null or empty result disables scope processing for both articles and prices.
            FieldScopeEnum[] copyScopes = catalogVariantInfo.getNeededReverseScopes(oldKavKey, newKavKey, artScopes);
            // ArticleReverseScope receives every target variant key held in variantMap.
            ArticleReverseScope articleScope = copyScopes != null && copyScopes.length > 0 ? new ArticleReverseScope(sqlAcc, masterDataCache, catalogVariantInfo, -1,
                    variantMap.values().stream().map(KavKeyObj::new).toArray(KavKeyObj[]::new)) : null;
            ArtDataSelector artSelector = new ArtDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                artSelector.add(sourceKavKeys);
            }
            // atyKey and articleTypeMap are shared by both consumers of this step; atyKey is
            // reused for each lookup.
            AtyKeyObj atyKey = new AtyKeyObj();
            Map<Integer, Integer> articleTypeMap = new HashMap<>();
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ArtData.class, artSelector), ArtData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, (artData, firstItem) -> {
                        try {
                            artData.setArtimpc("");
                            artData.setArtvnrs((short) 1);
                            artData.setArtdlad(currentDate);
                            artData.setArtkopi(0);
                            artData.setArtunjkeyi(0);
                            if (articleScope != null) {
                                // Maps source article key to article type, recorded only while
                                // scopes are active. Both scope objects are created under the same
                                // condition, so the price consumer reads this map only when the
                                // article consumer is filling it.
                                articleTypeMap.put(artData.getArtkeyi(), artData.getArtatykeyi());
                                atyKey.setAtykeyi(artData.getArtatykeyi());
                                // Articles whose type has no scope info are copied without scope
                                // processing.
                                ScopeInfo scopeInfo = masterDataCache.getArticleScopeInfo(atyKey);
                                if (scopeInfo != null) {
                                    articleScope.processScope(scopeInfo, artData, copyScopes);
                                }
                            }
                        } catch (ComoException e) {
                            // Wrapped because the consumer cannot throw a checked exception;
                            // copy() rolls back on it.
                            throw new RuntimeException(e);
                        }
                    }, null);
            // The price scope is created under the same condition as the article scope above.
            PriceReverseScope priceScope = copyScopes != null && copyScopes.length > 0 ? new PriceReverseScope(sqlAcc, masterDataCache, catalogVariantInfo) : null;
            PrsDataSelector prsSelector = new PrsDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                prsSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PrsData.class, prsSelector), PrsData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, (prsData, firstItem) -> {
                        try {
                            prsData.setPrsimpc("");
                            prsData.setPrsunjkeyi(0);
                            prsData.setPrsdlad(currentDate);
                            if (priceScope != null) {
                                // Prsartkeyi is still the source article key here because the
                                // consumer runs before mapping, which is why it matches the keys
                                // stored by the article consumer.
                                atyKey.setAtykeyi(articleTypeMap.get(prsData.getPrsartkeyi()));
                                ScopeInfo scopeInfo = masterDataCache.getPriceScopeInfo(atyKey);
                                if (scopeInfo != null) {
                                    priceScope.processScope(scopeInfo, prsData, copyScopes);
                                }
                            }
                        } catch (ComoException e) {
                            throw new RuntimeException(e);
                        }
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            AflDataSelector aflSelector = new AflDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                aflSelector.add(sourceKavKeys);
            }
            // Afl rows fan out by the KavData key in field 1, with Aflimpc emptied and the date
            // stamped.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AflData.class, aflSelector), AflData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, (aflData, firstItem) -> {
                        aflData.setAflimpc("");
                        aflData.setAfldlad(currentDate);
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            LnkDataSelector lnkSelector = new LnkDataSelector(srcKatKeys, LinkTypeEnum.ARTICLES);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                lnkSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, LnkData.class, lnkSelector), LnkData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, (lnkData, firstItem) -> {
                        fieldMapper.setFieldMap(LnkData.class, 0, lnkData.getLnkkeyi(), 0);
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            GozDataSelector gozSelector = new GozDataSelector(srcKatKeys, GenericTagAssignmentTypeEnum.TYPE_ART);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                gozSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, GozData.class, gozSelector), GozData.class, fieldMapper,
                    variantMap, KavData.class, 0, 3, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            PflDataSelector pflSelector = new PflDataSelector(srcKatKeys, GenericPropertyOwnerEnum.Price);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                // With variant selection, price-owned Pfl rows get a PrsData entry in the selector
                // before the key list.
                pflSelector.add(new PrsData());
                pflSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, PflData.class, pflSelector), PflData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            OszDataSelector oszArtSelector = new OszDataSelector(srcKatKeys, OsztypEnum.ARTICLE);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                oszArtSelector.add(sourceKavKeys);
            }
            // Article Sco rows are copied only when at least one article Osz row was inserted.
            if (copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, OszData.class, oszArtSelector), OszData.class,
                    fieldMapper, variantMap, KavData.class, 0, 3, (oszData, firstItem) -> {
                        fieldMapper.setFieldMap(OszData.class, 0, oszData.getOszkeyi(), 0);
                    }, null) > 0) {
                ScoDataSelector scoSelector = new ScoDataSelector(srcKatKeys, OsztypEnum.ARTICLE);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    scoSelector.add(new OszData());
                    scoSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ScoData.class, scoSelector), ScoData.class,
                        fieldMapper, (Consumer<ScoData>) null, null);
            }
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingArticles);
            OszDataSelector oszPrsSelector = new OszDataSelector(srcKatKeys, OsztypEnum.PRICE);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                oszPrsSelector.add(sourceKavKeys);
            }
            if (copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, OszData.class, oszPrsSelector), OszData.class,
                    fieldMapper, variantMap, KavData.class, 0, 3, (oszData, firstItem) -> {
                        fieldMapper.setFieldMap(OszData.class, 0, oszData.getOszkeyi(), 0);
                    }, null) > 0) {
                ScoDataSelector scoSelector = new ScoDataSelector(srcKatKeys, OsztypEnum.PRICE);
                if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                    scoSelector.add(new OszData());
                    scoSelector.add(sourceKavKeys);
                }
                copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ScoData.class, scoSelector), ScoData.class,
                        fieldMapper, (Consumer<ScoData>) null, null);
            }
        });

        return runnables;
    }

    /**
     * Builds the component steps. Kom rows come first and fill komKeys with old and new keys of
     * text, LAO and logo components; then Gko, Bvw, Kaz, Tcz and Thn rows follow. Last come the
     * component Blo rows, whose placeholder marks are rewritten with dokKeys for components
     * recorded in komKeys. komKeys is created per call and shared only by the steps of this list,
     * so the Blo step has to stay after the Kom step.
     */
    List<Runnable> copyComponents(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, CatalogCopySettings settings,
            List<KatKeyObj> srcKatKeys, DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap,
            List<KavKeyObj> sourceKavKeys, Map<Integer, Integer> dokKeys) {
        List<Runnable> runnables = new ArrayList<>();
        Map<Integer, Integer> komKeys = new HashMap<>();
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            KomDataSelector komSelector = new KomDataSelector(srcKatKeys);
            // Without master page components, only Kom rows with Komspes below the silent-master
            // handling value are selected.
            if (!settings.copyMasterPageComponents) {
                KomData conditionalKomData = new KomData();
                conditionalKomData.setKomspes(ComponentHandlingEnum.HANDLING_SILENT_MASTER.value,
                        ConditionEnum.Less);
                komSelector.add(conditionalKomData);
            }
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                komSelector.add(new ProData());
                komSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KomData.class, komSelector), KomData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, (komData, firstItem) -> {
                        // The own-key mapping is registered only before the first copy of a
                        // component.
                        if (firstItem) {
                            fieldMapper.setFieldMap(KomData.class, 0, komData.getKomkeyi(), 0);
                        }
                        komData.setKomunjkeyi(0);
                        // Komkopi keeps the source component key and Komkaci the source
                        // Komkavkeyi, both read before the mapper rewrites the row.
                        komData.setKomkopi(komData.getKomkeyi());
                        komData.setKomkaci(komData.getKomkavkeyi());
                        if (komData.getKompoli() == 0) {
                            komData.setKompoli(komData.getKomkeyi());
                        }
                        komData.setKomimpc("");
                        komData.setKomvnrs((short) 1);
                        komData.setKomdlad(currentDate);
                    }, (komData, targetKomData) -> {
                        // Only text, LAO and logo components are recorded, so only their blobs get
                        // placeholder mapping.
                        if (komData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value ||
                                komData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value ||
                                komData.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
                            komKeys.put(komData.getKomkeyi(), targetKomData.getKomkeyi());
                        }
                    });
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            GkoDataSelector gkoSelector = new GkoDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                gkoSelector.add(new KomData());
                gkoSelector.add(new ProData());
                gkoSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, GkoData.class, gkoSelector), GkoData.class, fieldMapper,
                    variantMap, KavData.class, 0, 1, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            BvwDataSelector bvwSelector = new BvwDataSelector(srcKatKeys, MediaUsageTypeEnum.BVW_KOM);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                bvwSelector.add(new KomData());
                bvwSelector.add(new ProData());
                bvwSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BvwData.class, bvwSelector), BvwData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            KazDataSelector kazSelector = new KazDataSelector(srcKatKeys);
            // Kaz rows are copied once each for the catalog, with no variant narrowing.
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KazData.class, kazSelector), KazData.class, fieldMapper,
                    (Consumer<KazData>) null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            TczDataSelector tczSelector = new TczDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                tczSelector.add(new KomData());
                tczSelector.add(new ProData());
                tczSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, TczData.class, tczSelector), TczData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            ThnDataSelector thnSelector = new ThnDataSelector(srcKatKeys, ThumbtypEnum.THN_KOM);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                thnSelector.add(new KomData());
                thnSelector.add(new ProData());
                thnSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ThnData.class, thnSelector), ThnData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, null, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingComponents);
            BloDataSelector bloSelector = new BloDataSelector(srcKatKeys, BlobTypeEnum.BLOB_KOMKOM);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                bloSelector.add(new KomData());
                bloSelector.add(new ProData());
                bloSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, BloData.class, bloSelector), BloData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, (bloData, firstItem) -> {
                        // Bloobjkeyi is still the source component key because the consumer sees
                        // the row before mapping. Only blobs of recorded components are parsed,
                        // and the rewritten blob is the one that gets inserted.
                        if (komKeys.containsKey(bloData.getBloobjkeyi())) {
                            mapComponentBlob(bloData, dokKeys);
                        }
                    }, null);
        });

        return runnables;
    }

    /**
     * Parses raw blob bytes into a layout object through textFactory. Throwable is caught, so
     * Errors as well as exceptions from the factory or setContent leave as ComoException.
     */
    private IxLayObj loadLayObj(byte[] rawData) throws ComoException {
        IxLayObj layoutObject = null;
        try {
            layoutObject = textFactory.createLayoutObject();
            layoutObject.setContent(rawData);
        } catch (Throwable e) {
            // An existing ComoException is rethrown as it is; anything else is wrapped as
            // COPY_UNEXPECTED_ERROR.
            if (e instanceof ComoException) {
                throw (ComoException) e;
            }
            throw new ComoException("Layout object invalid", ErrorType.COPY_UNEXPECTED_ERROR, e);
        }
        return layoutObject;
    }

    /**
     * Rewrites placeholder marks in every text of the component's layout object through
     * DocPlhMarkMapper with dokKeys. The serialized content is stored back into bloData only if at
     * least one mark changed. Errors are logged and not rethrown, so a blob that cannot be parsed
     * or mapped is copied unchanged and the copy goes on.
     */
    private void mapComponentBlob(BloData bloData, Map<Integer, Integer> dokKeys) {
        try {
            boolean change = false;
            IxLayObj layoutObject = loadLayObj(bloData.getBloblob());
            for (int tIdx = 0; tIdx < layoutObject.getTextCount(); tIdx++) {
                boolean updStory = false;
                IxMarkData markData;
                IxStory story = layoutObject.getText(tIdx);
                // Searches the story for placeholder marks from mIdx. After each hit the search
                // resumes at the end of the found mark (start plus length), so each mark is
                // visited once; for example, a mark at 10 with length 4 moves the next search to
                // 14. The loop ends when find returns null.
                for (int mIdx = 0; (markData = story.find(mIdx, MarkTypeEnum.PLHMARK)) != null; mIdx = markData.getStartPosition() + markData.getLength()) {
                    IxMarkData newMarkData = DocPlhMarkMapper.map(markData, dokKeys);
                    // A null result leaves the mark untouched. Otherwise the mark in that range is
                    // deleted and the mapped mark is set in its place.
                    if (newMarkData != null) {
                        story.deleteMark(newMarkData.getStartPosition(), newMarkData.getLength(),
                                newMarkData.getMarkType());
                        story.setMark(newMarkData);
                        updStory = true;
                    }
                }
                // Only changed stories are written back into the layout object.
                if (updStory) {
                    change = true;
                    layoutObject.setText(tIdx, story);
                }
            }
            // The blob bytes are replaced only when some story changed.
            if (change) {
                bloData.setBloblob(layoutObject.getContent());
            }
        } catch (ComoException e) {
            // Logged only; the caller's blob keeps its original content.
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Builds the closing steps: Lov rows, workflow start for the Wob keys collected during the
     * document and element steps, and the copy of stored document and spread preview files for the
     * Dvf and Dvs key pairs. The last two steps read lists and maps that consumers of earlier
     * steps fill, so they have to run after those steps.
     */
    List<Runnable> copyOthers(SQLAccess srcSqlAcc, SQLAccess dstSqlAcc, CatalogCopySettings settings,
            List<KatKeyObj> srcKatKeys, DataFieldMapper fieldMapper, ListMap<Integer, Integer> variantMap,
            List<KavKeyObj> sourceKavKeys, List<WobKeyObj> dokWobKeys, List<WobKeyObj> proWobKeys,
            Map<DvfKeyObj, DvfKeyObj> dvfKeys, Map<DvsKeyObj, DvsKeyObj> dvsKeys) throws ComoException {
        List<Runnable> runnables = new ArrayList<>();
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingElements);
            LovDataSelector lovSelector = new LovDataSelector(srcKatKeys);
            if (sourceKavKeys != null && !sourceKavKeys.isEmpty()) {
                lovSelector.add(sourceKavKeys);
            }
            copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, LovData.class, lovSelector), LovData.class, fieldMapper,
                    variantMap, KavData.class, 0, 2, (lovData, firstItem) -> {
                        fieldMapper.setFieldMap(LovData.class, 0, lovData.getLovkeyi(), 0);
                    }, null);
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_InitWorkflow);
            // Workflow is started only when the feature is visible and at least one Wob key was
            // collected. Document and element objects are started in separate calls.
            if (LagoFeature.WORKFLOW.isVisible() && (!dokWobKeys.isEmpty() || !proWobKeys.isEmpty())) {
                // The client is null when URL, user or password is missing in the settings, and it
                // is handed to Workflow as it is.
                LFSClient lfsClient = getLFSClient(settings);
                Workflow workFlow = new Workflow(dstSqlAcc, lfsClient, settings.lfsUser);
                if (!dokWobKeys.isEmpty()) {
                    workFlow.initWorkflow(dokWobKeys.toArray(new WobKeyObj[dokWobKeys.size()]));
                }
                if (!proWobKeys.isEmpty()) {
                    workFlow.initWorkflow(proWobKeys.toArray(new WobKeyObj[proWobKeys.size()]));
                }
            }
        });
        runnables.add(runner -> {
            runner.beginTask(CopyResId.ProgressMessage_CopyingFiles);
            // Files are copied only when document files are requested and there are key pairs to
            // copy.
            if (settings.copyDocumentFiles && (!dvfKeys.isEmpty() || !dvsKeys.isEmpty())) {
                int errCount = 0;
                LFSClient lfsClient = getLFSClient(settings);
                for (Map.Entry<DvfKeyObj, DvfKeyObj> entry : dvfKeys.entrySet()) {
                    // Each map entry is new key → source key, so the file stored under the source
                    // key is copied to the new key with the same file type. A negative return
                    // counts as an error. Without a client nothing is copied and no error is
                    // counted.
                    if (lfsClient != null && lfsClient.copy(entry.getValue().getDvfkeyi(), FileTypes.TYPE_DOC.name,
                            entry.getKey().getDvfkeyi(), FileTypes.TYPE_DOC.name) < 0) {
                        errCount++;
                    }
                }
                // The log reports the number of pairs, with the error count added only when it is
                // above zero. errCount is reset before the preview files are counted.
                StringBuilder logStr = new StringBuilder("Files copied: ").append(dvfKeys.size()).append(" document files");
                if (errCount > 0) {
                    logStr.append(" with ").append(errCount).append(" errors");
                }
                errCount = 0;
                for (Map.Entry<DvsKeyObj, DvsKeyObj> entry : dvsKeys.entrySet()) {
                    if (lfsClient != null && lfsClient.copy(entry.getValue().getDvskeyi(), FileTypes.TYPE_DOCPRV.name,
                            entry.getKey().getDvskeyi(), FileTypes.TYPE_DOCPRV.name) < 0) {
                        errCount++;
                    }
                }
                logStr.append(", ").append(dvsKeys.size()).append(" spread preview files");
                if (errCount > 0) {
                    logStr.append(" with ").append(errCount).append(" errors");
                }
                Logger.APPLICATION.log(logStr.toString());
            }
        });
        return runnables;
    }

    /**
     * Copies the catalog described by settings and returns the new KatData row. Two cursors come
     * from the same database: srcSqlAcc for reading and dstSqlAcc for writing inside one
     * transaction. All steps are collected first and then run by a Runner, and the transaction is
     * committed only after the last step. Any exception rolls back and is rethrown as a
     * ComoException with COPY_UNEXPECTED_ERROR, and try-with-resources closes both cursors.
     */
    @Override
    public KatData copy(CatalogCopySettings settings) throws ComoException {
        try (SQLAccess srcSqlAcc = sqlAcc.getDb().getCursor()) {
            try (SQLAccess dstSqlAcc = sqlAcc.getDb().getCursor()) {
                StringBuilder logStr = new StringBuilder("Start copying of catalog (katkeyi=")
                        .append(settings.sourceCatalog.getKatkeyi()).append(") to ").append(settings.sourceCatalog.getKatbezc());
                // Per-copy state has to be set before the steps run, because the step lambdas read
                // these fields at run time.
                currentDate = sqlAcc.getCurrentDate();
                masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
                textFactory = BlobFactory.getInstance();

                KatKeyObj srcKatKey = settings.sourceCatalog.createKeyObj();
                KatData srcKatData = DataSetTools.getRow(srcSqlAcc, srcKatKey);
                // The settings' cluster key has to equal the one stored on the source catalog row;
                // otherwise the copy stops before any write.
                if (srcKatData.getKatcltkeyi() != settings.sourceCatalog.getKatcltkeyi()) {
                    throw new ComoException("Cluster differs between source and target", ErrorType.UNDEFINED);
                }

                boolean inTransaction = true;
                CMTransaction transaction = dstSqlAcc.newTransaction();
                // One mapper serves the whole copy, so mappings registered by any step apply to
                // the rows mapped by all later steps.
                DataFieldMapper fieldMapper = new DataFieldMapper(dstSqlAcc, copiedClasses);
                // Maps the catalog's SaiData key onto itself, so copied rows keep their SaiData
                // reference.
                fieldMapper.setFieldMap(SaiData.class, 0, settings.sourceCatalog.getKatsaikeyi(), settings.sourceCatalog.getKatsaikeyi());

                try {
                    // A single-element list, so every selector built from srcKatKeys selects the
                    // one source catalog.
                    List<KatKeyObj> srcKatKeys = Arrays.asList(srcKatKey);
                    Map<KatKeyObj, KatKeyObj> katKeys = new HashMap<>();
                    List<Runnable> runnables = new ArrayList<>();
                    // The first step fills this once the new catalog key is known; later steps
                    // read the key through this shared object.
                    KatKeyObj dstKatKey = new KatKeyObj();
                    runnables.add(runner -> {
                        runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
                        copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, KatData.class, new KatDataSelector(srcKatKeys)),
                                KatData.class, fieldMapper, katData -> {
                                    // assign copies the settings catalog into the row. The source
                                    // key is saved before and put back afterwards, so the row
                                    // leaves this consumer with its source key whatever assign did
                                    // to it. With a targetCatalog, the saved source key is
                                    // mapped to targetCatalog's key; otherwise it is mapped to 0.
                                    int katKey = katData.getKatkeyi();
                                    if (settings.targetCatalog != null) {
                                        katData.assign(settings.targetCatalog);
                                        fieldMapper.setFieldMap(KatData.class, 0, katKey,
                                                settings.targetCatalog.getKatkeyi());
                                    } else {
                                        katData.assign(settings.sourceCatalog);
                                        fieldMapper.setFieldMap(KatData.class, 0, katData.getKatkeyi(), 0);
                                    }
                                    katData.setKatkeyi(katKey);
                                }, (katData, targetKatData) -> {
                                    // Records source → new catalog key, and the new row's
                                    // Katkavkeyi for the KavData step.
                                    katKeys.put(katData.createKeyObj(), targetKatData.createKeyObj());
                                    katkavkeyi = targetKatData.getKatkavkeyi();
                                });
                        // The new key is read back from katKeys, so this throws
                        // NullPointerException if no catalog row was copied.
                        dstKatKey.setKatkeyi(katKeys.get(srcKatKey).getKatkeyi());
                    });
                    List<KavKeyObj> sourceKavKeys = new ArrayList<>();
                    List<KvtKeyObj> sourceKvtKeys = new ArrayList<>();
                    List<StaData> staDatas = new ArrayList<>();
                    runnables.add(runner -> {
                        runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
                        // With a variant type map, only KavData keys of the listed types are
                        // selected; otherwise every KavData key of the source catalog is used.
                        if (settings.sourceVariantTypesMap != null && !settings.sourceVariantTypesMap.isEmpty()) {
                            sourceKvtKeys.addAll(settings.sourceVariantTypesMap.keySet().stream().map(KvtKeyObj::new)
                                    .collect(Collectors.toList()));
                            DataSetSelector kavSelector = new DataSetSelector(srcKatKey);
                            kavSelector.add(new KavData());
                            kavSelector.add(sourceKvtKeys);
                            sourceKavKeys.addAll(DataSetTools.getRows(srcSqlAcc, KavKeyObj.class, kavSelector));
                        } else {
                            sourceKavKeys.addAll(DataSetTools.getRows(srcSqlAcc, KavKeyObj.class, srcKatKey, new KavData()));
                        }
                        // All StaData rows are loaded, with no filter, for the state mappings of
                        // the document and element steps.
                        StaDataSelector allStaSelector = new StaDataSelector();
                        staDatas.addAll(DataSetTools.getRows(srcSqlAcc, StaData.class, allStaSelector));
                    });
                    ListMap<Integer, Integer> variantMap = new ListMap<>();
                    // Seeded with 0 → 0, so rows whose variant key field is 0 find one target and
                    // are copied once.
                    variantMap.add(0, 0);
                    runnables.addAll(copyBasics(srcSqlAcc, dstSqlAcc, settings, srcKatKeys, dstKatKey, fieldMapper,
                            variantMap, settings.variantNameMap, sourceKavKeys, sourceKvtKeys, (kavData, targetKavData) -> {
                                // Fills variantMap while the KavData step runs; that step has to
                                // run before any step that fans out by variant.
                                variantMap.add(kavData.getKavkeyi(), targetKavData.getKavkeyi());
                            }));
                    List<WobKeyObj> dokWobKeys = new ArrayList<>();
                    Map<DvfKeyObj, DvfKeyObj> dvfKeys = new HashMap<>();
                    Map<DvsKeyObj, DvsKeyObj> dvsKeys = new HashMap<>();
                    Map<Integer, Integer> dokKeys = new HashMap<>();
                    runnables.addAll(copyDocuments(srcSqlAcc, dstSqlAcc, settings, srcKatKeys, fieldMapper, variantMap,
                            sourceKavKeys, sourceKvtKeys, staDatas, (dokData, targetDokData) -> {
                                // Stored as new document key → source document key; copyComponents
                                // uses it for placeholder marks.
                                dokKeys.put(targetDokData.getDokkeyi(), dokData.getDokkeyi());
                            }, (wobData, targetWobData) -> {
                                // Wob keys are collected for workflow start only when the source
                                // catalog is neither done nor closed.
                                if (settings.sourceCatalog.getKatspes() != KatspesEnum.CAT_LOCK_DONE.value &&
                                        settings.sourceCatalog.getKatspes() != KatspesEnum.CAT_LOCK_CLOSED.value) {
                                    dokWobKeys.add(targetWobData.createKeyObj());
                                }
                            }, (dvfData, targetDvfData) -> {
                                // New → source key pairs, read by the file copy step of
                                // copyOthers.
                                dvfKeys.put(targetDvfData.createKeyObj(), dvfData.createKeyObj());
                            }, (dvsData, targetDvsData) -> {
                                dvsKeys.put(targetDvsData.createKeyObj(), dvsData.createKeyObj());
                            }));
                    // Document-only mode ends after the document steps and the final catalog
                    // update, with no articles, elements, components, Lov rows, workflow start or
                    // file copies.
                    if (!settings.copyOnlyDocStuff) {
                        if (settings.copyArticles) {
                            runnables.addAll(
                                    copyArticles(srcSqlAcc, dstSqlAcc, srcKatKeys, fieldMapper, variantMap, sourceKavKeys));
                        }
                        List<WobKeyObj> proWobKeys = new ArrayList<>();
                        runnables.addAll(copyElements(srcSqlAcc, dstSqlAcc, settings, srcKatKeys, fieldMapper, variantMap,
                                sourceKavKeys, staDatas, (wobData, targetWobData) -> {
                                    if (settings.sourceCatalog.getKatspes() != KatspesEnum.CAT_LOCK_DONE.value
                                            && settings.sourceCatalog.getKatspes() != KatspesEnum.CAT_LOCK_CLOSED.value) {
                                        proWobKeys.add(targetWobData.createKeyObj());
                                    }
                                }));
                        if (settings.copyComponents) {
                            runnables.addAll(copyComponents(srcSqlAcc, dstSqlAcc, settings, srcKatKeys, fieldMapper,
                                    variantMap, sourceKavKeys, dokKeys));
                        }
                        runnables.addAll(copyOthers(srcSqlAcc, dstSqlAcc, settings, srcKatKeys, fieldMapper, variantMap,
                                sourceKavKeys, dokWobKeys, proWobKeys, dvfKeys, dvsKeys));
                    }
                    runnables.add(runner -> {
                        runner.beginTask(CopyResId.ProgressMessage_CopyingProject);
                        // Reads the new catalog row back. If katkavkeyi is still non-zero, no
                        // copied variant took over the row's default, so one is chosen among the
                        // new variants.
                        KatData katData = DataSetTools.getRow(srcSqlAcc, dstKatKey);
                        if (katkavkeyi != 0) {
                            int defaultCatalogVariant = calculateDefaultVariant(settings, srcSqlAcc, variantMap, katData);
                            katData.setKatkavkeyi(defaultCatalogVariant);
                        }
                        // The date is taken from the source cursor's clock, and the row is then
                        // updated through the write cursor.
                        katData.setKatdlad(srcSqlAcc.getCurrentDate());
                        DataSetTools.updRow(dstSqlAcc, katData);
                    });
                    Runner runner = new Runner(progressMonitor, resourceMgr);
                    runner.run(runnables);
                    // The commit happens only after every step has succeeded.
                    if (transaction != null) {
                        transaction.commit();
                    }
                    Logger.APPLICATION.log("Finished copying of catalog");
                    // The result is read through srcSqlAcc after the commit.
                    return (KatData) DataSetTools.getRow(srcSqlAcc, dstKatKey);
                } catch (Exception e) {
                    // Any step failure undoes all inserts and updates made through the write
                    // cursor.
                    if (transaction != null) {
                        transaction.rollBack();
                    }
                    Logger.APPLICATION.error("Copying of catalog failed", e);
                    throw new ComoException("Copying of catalog failed", ErrorType.COPY_UNEXPECTED_ERROR, e);
                }
            }
        }
    }

    /**
     * Picks the new default variant for the copied catalog. The candidates are the copies of the
     * row's current Katkavkeyi from variantMap, or every mapped target when that key is not in the
     * map. Among their KavData rows, the first of the first variant type in sourceVariantTypesMap
     * wins; otherwise the first row with a non-zero Kavkatkeyi. Example: Katkavkeyi 5 with
     * variantMap 5→[21,22] and first type 3 picks 22 if 22 has type 3.
     */
    private int calculateDefaultVariant(CatalogCopySettings settings, SQLAccess srcSqlAcc,
            ListMap<Integer, Integer> variantMap, KatData katData) throws ComoException {
        List<Integer> allNewVariants;
        // When Katkavkeyi is a key of variantMap, only its targets are candidates.
        if (variantMap.containsKey(katData.getKatkavkeyi())) {
            allNewVariants = variantMap.get(katData.getKatkavkeyi());
        } else {
            allNewVariants = variantMap.values();
        }
        KavData newDefaultCatalogVariant = null;
        // Candidate keys are turned into key objects and their KavData rows read through
        // srcSqlAcc.
        List<KavKeyObj> dstKavKeys = allNewVariants.stream().map(KavKeyObj::new).collect(Collectors.toList());
        List<KavData> kavData = DataSetTools.getRows(srcSqlAcc, KavData.class, dstKavKeys);
        // Only the first key of sourceVariantTypesMap is used as the preferred variant type.
        Optional<Integer> variantTypeOpt = settings.sourceVariantTypesMap.keySet().stream().findFirst();
        if(variantTypeOpt.isPresent()) {
            Integer variantType = settings.sourceVariantTypesMap.keySet().stream().findFirst().get();
            Optional<KavData> newDefaultCatalogVariantOpt = kavData.stream().filter(x -> x.getKavkvtkeyi() == variantType)
                    .findFirst();
            if(newDefaultCatalogVariantOpt.isPresent()) {
                newDefaultCatalogVariant = newDefaultCatalogVariantOpt.get();
            } else {
                // findFirst().get() throws NoSuchElementException when no candidate has a non-zero
                // Kavkatkeyi.
                newDefaultCatalogVariant = kavData.stream().filter(x -> x.getKavkatkeyi() != 0).findFirst().get();
            }
        } else {
            newDefaultCatalogVariant = kavData.stream().filter(x -> x.getKavkatkeyi() != 0).findFirst().get();
        }
        return newDefaultCatalogVariant.getKavkeyi();
    }

    /**
     * Returns a client bound to the settings' servlet URL and credentials, or null when any of the
     * three is missing.
     */
    private static LFSClient getLFSClient(CatalogCopySettings settings) {
        LFSClient lfsClient = null;
        if (settings.lfsURL != null && settings.lfsUser != null && settings.lfsPasswd != null) {
            lfsClient = new LFSClient();
            lfsClient.setServlet(settings.lfsURL, settings.lfsUser, settings.lfsPasswd);
        }
        return lfsClient;
    }
}
