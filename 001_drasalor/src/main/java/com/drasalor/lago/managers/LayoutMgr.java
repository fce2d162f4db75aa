/*
 * Loads and saves document layouts and serves element layouts, page layouts, raster field
 * adjustments and placement rule assignments for one session, keeping most of them in
 * ManagerCache.getInstance(). Each query opens its own SQLAccess cursor for the session id given
 * at construction and closes it before returning. Cache entries are keyed by ID objects built from
 * the record key. A static message listener registered at class initialization evicts raster field
 * adjustment bags when document delete or update messages arrive, and saveLayout evicts them for
 * every new or updated document in its change log. Layout loading, property, switch-out and
 * department lookups read straight from the database without caching.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.CacheBag;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.elementlayout.voter.PropertyLoader;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.load.ModelUpdater;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.IPageLayoutGetter;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustments;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRuleAssignmentsLoader;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.save.LayoutUpdater;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.switchouts.SwitchOutsDataProvider;
import com.drasalor.lago.lfc.switchouts.SwitchOutsFinder;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.DocPageUpdatedMsg;
import com.drasalor.lago.messages.DocUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.session.LagoUserSession;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Instances hold only the session id, so they are cheap to create per call; all cached state lives
 * in ManagerCache.getInstance(), and none of the cache IDs built here contain the session id.
 */
public class LayoutMgr implements IMgr, IPageLayoutGetter {

    private final String sid;

    static {
        // Runs once when the class is initialized, so exactly one listener is added no matter how
        // many LayoutMgr instances are created later.
        ManagerCache.getInstance().addListener(MsgListener.DEFAULT);

    }

    /**
     * Cache entry holding the raster field adjustments of one document; its ID depends only on the
     * integer document key, so the listener and every evict path can rebuild the same ID to drop
     * it.
     */
    private static class RfaCacheBag extends CacheBag {

        public RfaCacheBag(int documentKey) {
            super(getId(documentKey));
        }

        public static ID getId(int documentKey) {
            ID id = new ID(RasterFieldAdjustments.class, documentKey);
            return id;
        }

        /**
         * Filled by getRasterFieldAdjustments right after construction and before the bag is put
         * into the cache, so a cached bag always carries its data.
         */
        public RasterFieldAdjustments data;

    }

    /**
     * Cache entry for the placement rule assignments of one RKP key and one object type; both go
     * into the ID, so the same key with a different master type is cached as a separate entry.
     */
    private static class RozCacheBag extends CacheBag {

        public RozData[] rozDataList;

        public RozCacheBag(ID id) {
            super(id);
        }

        public static ID getId(RkpKeyObj rkpKey, LagoDbObjType type) {
            ID id = new ID(RozCacheBag.class, rkpKey.getRkpkeyi(), type.name());
            return id;
        }
    }

    /**
     * Evicts the cached adjustments of every document named in a delete, update or page update
     * message; any other message type leaves the key list empty and evicts nothing.
     */
    private static class MsgListener implements IMsgListener {

        public static MsgListener DEFAULT = new MsgListener();

        @Override
        public void receive(IMsg msg) {

            // A SidMsg wraps another message, possibly several levels deep; unwrapping in a loop
            // reaches the innermost message before the type checks below.
            while (msg instanceof SidMsg) {
                SidMsg sidMsg = (SidMsg) msg;
                msg = sidMsg.getMessage();
            }

            IntArray keys = new IntArray();

            if (msg instanceof DocDeletedMsg) {
                DocDeletedMsg delMsg = (DocDeletedMsg) msg;
                for (DokKeyObj key : delMsg.getAll()) {
                    keys.addUni(key.getDokkeyi());
                }
            } else
            if (msg instanceof DocUpdatedMsg) {
                DocUpdatedMsg updMsg = (DocUpdatedMsg) msg;
                for (DokKeyObj key : updMsg.getAll()) {
                    keys.addUni(key.getDokkeyi());
                }
            } else
            if (msg instanceof DocPageUpdatedMsg) {
                DocPageUpdatedMsg updMsg = (DocPageUpdatedMsg) msg;
                for (DpgKeyObj key : updMsg.getAll()) {
                    // Page updates carry page keys, so the owning document key is taken from each
                    // page key, because adjustments are cached per document, not per page.
                    keys.addUni(key.getDpgdokkeyi());
                }
            }

            Cache c = ManagerCache.getInstance();
            for (int dokkeyi : keys.toArray()) {
                c.evict(RfaCacheBag.getId(dokkeyi));
            }
        }

    }

    /**
     * Collects the new and the updated document keys of a saved change log into one set, then
     * hands them to the collection overload.
     */
    public static void evictRasterFieldAdjustmentCache(SynchronizeChangeLog changeLog) {
        Set<DokKeyObj> dokkeys = new HashSet<DokKeyObj>();
        for (DokKeyObj dokKey : changeLog.getNewDocKeys()) {
            dokkeys.add(dokKey);
        }
        for (DokKeyObj dokKey : changeLog.getUpdDocKeys()) {
            dokkeys.add(dokKey);
        }
        evictRasterFieldAdjustmentCache(dokkeys);
    }

    public static void evictRasterFieldAdjustmentCache(Collection<DokKeyObj> dokKeyObjs) {
        // Keys are reduced to their integer document key in a set, so two DokKeyObj instances with
        // the same dokkeyi cause one eviction.
        Set<Integer> dokkeyis = dokKeyObjs.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());

        Cache cache = ManagerCache.getInstance();
        for (Integer dokkeyi : dokkeyis) {
            ID id = RfaCacheBag.getId(dokkeyi);
            cache.evict(id);
        }
    }

    public LayoutMgr(String sid) {
        this.sid = sid;

    }

    @Override
    public String sid() {
        return sid;
    }

    /**
     * Creates a new LayoutLoader on a short-lived cursor for every call; the result is not cached,
     * so each call reads the database again.
     */
    public DataSet[] loadLayout(DokKeyObj dokKey, boolean withCorrectionMarks, boolean loadForPageSwapping)
        throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            LayoutLoader loader = LayoutLoader.newLoader(sqlAcc, withCorrectionMarks, loadForPageSwapping, true, true);
            List<DataSet> dataSetList = loader.load(dokKey);
            return dataSetList.toArray(DataSet[]::new);
        }
    }

    /**
     * The layout data is built from the model and written in one cursor scope; only after that
     * write succeeds is the change log handed to DocumentMgr, applied to the model through
     * DefaultModelPopulator and used to evict stale adjustment bags, and only after all three is
     * the model told its data is stored. An exception from the updater therefore leaves the model
     * and caches as they were.
     */
    public SynchronizeChangeLog saveLayout(LayoutModel model) throws ComoException {
        LayoutDataBuilder builder = new LayoutDataBuilder(model);
        builder.prepareSaveDocument();

        LayoutData layoutData = builder.build();
        if (Logger.APPLICATION.isTrace()) {
            Logger.APPLICATION.trace("Saving the following layout data:");
            Logger.APPLICATION.trace(layoutData.dump());
        }

        DataSetKey[] changeLogKeys;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            LagoUserSession userSession = DataSourceAccessHandler.getSession(sid);
            String userName = userSession.getLagoUser().getName();
            LayoutUpdater updater = new LayoutUpdater(sqlAcc, userName, "LagoExploerer", false, model.getDataProvider().getMasterData());
            // The change log keys describing every written dataset are copied out as an array
            // inside the try block, before the cursor is closed.
            changeLogKeys = updater.update(layoutData).toDataSetArray();
        }

        SynchronizeChangeLog changeLog = new SynchronizeChangeLog(changeLogKeys);

        if (Logger.APPLICATION.isTrace()) {
            Logger.APPLICATION.trace("The following layout data has been saved:");
            Logger.APPLICATION.trace(changeLog.dump());
        }

        DocumentMgr docMgr = new DocumentMgr(sid);
        docMgr.processChangeLog(changeLog);

        ModelUpdater populator = new DefaultModelPopulator(model, changeLog);
        populator.updateAll(changeLog);

        evictRasterFieldAdjustmentCache(changeLog);

        model.notifyDataStoredInDb();

        // pro Dokument wird einmal ein Layout-Update-Event versendet
        Set<Integer> dokeys = new HashSet<>();
        // The set is keyed by the integer document key, so if two documents in the model share a
        // dokkeyi, only the first one met fires an event.
        for (DokKeyObj key : model.getDocuments()) {
            LayoutDocument doc = model.getDocument(key);
            if (dokeys.add(Integer.valueOf(doc.getKey().getDokkeyi()))) {
                DBEvent event = new DBEvent(sid, DBEventCategory.LAYOUT, DBEventOperation.UPDATED);
                DBEventData.setLayoutData(event, doc.getOriginalDokData());
                DBEventNotifier.getInstance(sid).fireEvent(event);
            }
        }

        return changeLog;
    }

    /**
     * Returns null for a null key or key 0 without touching the cache. On a miss the element
     * layout datasets are loaded, each is put into the cache as its own entry, and the accessor is
     * wrapped in a bag keyed by the element key. The bag is cached even when the accessor is null,
     * so a layout with no datasets or no RafData is remembered as null and not queried again until
     * evicted.
     */
    public ElementLayoutAccessor loadElementLayout(RafKeyObj rafKey) throws ComoException {
        if (rafKey == null || rafKey.getRafkeyi() == 0) {
            return null;
        }

        Cache cache = ManagerCache.getInstance();
        ID id = new ID(ElementLayoutAccessor.class, rafKey.getRafkeyi());
        DefaultCacheBag bag = (DefaultCacheBag) cache.get(id);

        if (bag == null) {
            ElementLayoutAccessor accessor = null;
            DataSet[] dss = null;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                ElementLayoutLoader loader = new ElementLayoutLoader(sqlAcc);
                dss = loader.getElementLayout(rafKey);
            }

            if (dss != null && dss.length > 0) {
                DAOMgr daoMgr = new DAOMgr(sid);
                // The RafData header comes from a separate DAOMgr load; if it is missing no
                // accessor is built, but the datasets are still cached below.
                RafData rafData = (RafData) daoMgr.load(rafKey);

                if (rafData != null) {
                    accessor = new ElementLayoutAccessor(rafData, dss);
                }

                for (DataSet ds : dss) {
                    cache.put(ds);
                }
            }
            bag = new DefaultCacheBag(id, accessor);
            cache.put(bag);
        }
        ElementLayoutAccessor accessor = (ElementLayoutAccessor) bag.getPayload();
        return accessor;

    }

    /**
     * Follows the pattern of loadElementLayout: a null key or key 0 yields null, and a miss loads
     * the page layout once, caches each raster field as its own entry and stores the accessor in a
     * bag keyed by the raster key.
     */
    @Override
    public PageLayoutAccessor getPageLayout(RasKeyObj rasKey) throws ComoException {

        if (rasKey == null || rasKey.getRaskeyi() == 0) {
            return null;
        }

        Cache cache = ManagerCache.getInstance();
        ID id = new ID(PageLayoutAccessor.class, rasKey.getRaskeyi());
        DefaultCacheBag bag = (DefaultCacheBag) cache.get(id);
        if (bag == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                PageLayoutLoader loader = new PageLayoutLoader(sqlAcc);
                PageLayoutAccessor accessor = loader.getPageLayout(rasKey);

                Arrays.asList(accessor.getRasterFields()).forEach(field -> cache.put(field));

                bag = new DefaultCacheBag(id, accessor);
            }
            // The bag is put after the cursor is closed; the raster fields were already cached
            // inside the try block.
            cache.put(bag);
        }

        PageLayoutAccessor accessor = (PageLayoutAccessor) bag.getPayload();
        return accessor;
    }

    public AflData[] getProperties(ProKeyObj[] proKeys, FtyKeyObj ftyKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            return PropertyLoader.getProperties(sqlAcc, proKeys, ftyKey);
        }
    }

    /**
     * Adjustments are loaded and cached for a whole document in one RasterFieldAdjustments object;
     * the entries for the requested key are then taken from it, and an absent result becomes an
     * empty array, so callers never receive null.
     */
    public RfaData[] getRasterFieldAdjustments(DokKeyObj dokKey) throws ComoException {
        Cache cache = ManagerCache.getInstance();
        RfaCacheBag bag = (RfaCacheBag) cache.get(RfaCacheBag.getId(dokKey.getDokkeyi()));

        if (bag == null) {
            RfaData[] data;

            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                RasterFieldAdjustmentsHandler handler =
                        new RasterFieldAdjustmentsHandler(sqlAcc);
                data = handler.getAdjustments(dokKey.getDokkeyi());
            }

            bag = new RfaCacheBag(dokKey.getDokkeyi());
            bag.data = new RasterFieldAdjustments(data);
            cache.put(bag);
        }

        RfaData[] data = bag.data.getAdjustments(dokKey);
        if (data == null) {
            data = new RfaData[0];
        }

        return data;
    }

    /**
     * The document's bag is evicted before the write, so the next getRasterFieldAdjustments
     * reloads from the database; the eviction stays in effect even if the update then fails.
     */
    public boolean updateAdjustment(RfaData data) throws ComoException {
        Cache cache = ManagerCache.getInstance();
        ID key = RfaCacheBag.getId(data.getRfadokkeyi());
        cache.evict(key);

        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            RasterFieldAdjustmentsHandler handler = new RasterFieldAdjustmentsHandler(sqlAcc);
            return handler.updateAdjustment(data);
        }
    }

    /**
     * Here the database delete runs first and the bags are evicted afterwards, so if the delete
     * throws, the cache keeps its old entries.
     */
    public void removeAdjustments(DokKeyObj[] dokKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            RasterFieldAdjustmentsHandler handler = new RasterFieldAdjustmentsHandler(sqlAcc);
            handler.removeAdjustments(dokKeys);
        }

        Cache cache = ManagerCache.getInstance();
        for (DokKeyObj dokKey : dokKeys) {
            cache.evict(RfaCacheBag.getId(dokKey.getDokkeyi()));
        }
    }

    /**
     * Cached per RKP key and master type; whatever the loader returns is stored in the bag
     * unchanged and handed back on later calls without a database read.
     */
    public RozData[] getPlacementRuleAssignments(RkpKeyObj rkpKey, RozMasterTypeEnum rozMasterType) throws ComoException {

        // The master type is mapped to a LagoDbObjType through its value, and that type's name
        // becomes part of the cache ID.
        ID id = RozCacheBag.getId(rkpKey, LagoDbObjType.getEnum(rozMasterType.value));
        RozCacheBag bag = (RozCacheBag) ManagerCache.getInstance().get(id);
        if (bag == null) {
            bag = new RozCacheBag(id);
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                PlacementRuleAssignmentsLoader loader = new PlacementRuleAssignmentsLoader(sqlAcc);
                bag.rozDataList = loader.getPlacementRules(rkpKey.getRkpkeyi(), rozMasterType);
            }
            ManagerCache.getInstance().put(bag);
        }
        return bag.rozDataList;
    }

    /**
     * The master data accessor, data provider and finder all run on one cursor, and the finder's
     * result list is taken inside the try block, so every lookup finishes before the cursor is
     * closed.
     */
    public List<SwitchOut> getSwitchOuts(KavKeyObj baseVariantKey, KavKeyObj switchOutVariantKey, PageRange pageRange)
        throws ComoException {

        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {

            LFCMasterDataAccessorFactory factory = LFCMasterDataAccessorFactory.getInstance();
            IMasterDataAccessor masterDataAccessor = factory.createAccessor(sqlAcc);
            SwitchOutsDataProvider dataProvider = new SwitchOutsDataProvider(sqlAcc, masterDataAccessor);
            SwitchOutsFinder finder = new SwitchOutsFinder(dataProvider);
            return finder.getSwitchOuts(baseVariantKey, switchOutVariantKey, pageRange).all();
        }
    }

    /**
     * Unlike the other methods, the cursor here is released by
     * DataSourceAccessHandler.closeStatement in a finally block instead of try-with-resources.
     */
    public List<OdzData> getAdditionalDepartments(RfaKeyObj[] rfaKeys) throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();

        try {
            DepartmentAssignmentHandler departmentAssignmentHandler = new DepartmentAssignmentHandler(sqlAcc);
            // The RfaKeyObj array is converted into typed keys and passed to the handler as a
            // list.
            return departmentAssignmentHandler.getAdditionalDepartments(Arrays.asList(TypedKey.createKeys(rfaKeys)));

        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
        }
    }

}
