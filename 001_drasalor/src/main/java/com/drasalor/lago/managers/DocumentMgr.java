/*
 * Serves document data for one sid and keeps it in the shared ManagerCache: reads go through
 * DAOMgr, SQL cursors or REST clients, and their results are stored as single rows or as cache
 * bags. There are three kinds of bag: per-catalog working-page maps, whose ids are listed in one
 * list bag; per-document DvsData lists; and per catalog and level equivalence accessors, all
 * backed by one lazily created model with its own small LRU cache. Writes run against the database
 * or a remote service. They then unload or evict the affected entries and broadcast SidMsg-wrapped
 * messages. The instance is itself a listener on ManagerCache, and receive evicts document entries
 * and bags when document messages arrive.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.CacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.kaufland.document.KLTargetVariantFinder;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.document.DocumentArrayUpdater;
import com.drasalor.lago.lfc.document.DocumentChecker;
import com.drasalor.lago.lfc.document.DocumentCreator;
import com.drasalor.lago.lfc.document.DocumentDeleteChangeLog;
import com.drasalor.lago.lfc.document.DocumentEraser;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.DocumentPageRangeUpdater;
import com.drasalor.lago.lfc.document.DocumentZOrder;
import com.drasalor.lago.lfc.document.copy.DocumentCopier;
import com.drasalor.lago.lfc.document.copy.DocumentCopySettings;
import com.drasalor.lago.lfc.document.copy.DocumentsCopiedChangeLog;
import com.drasalor.lago.lfc.document.equivalency.CacheKey;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.document.equivalency.IDocEquivalencyModel;
import com.drasalor.lago.lfc.document.prefetch.PrefetchDocs;
import com.drasalor.lago.lfc.document.spread.DvsLoader;
import com.drasalor.lago.lfc.document.synchronize.DocumentSynchronizer;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeMsgBroadcaster;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.updateddocuments.UpdatedDocumentsFinder;
import com.drasalor.lago.lfc.workflow2.util.WobHelper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.docjobstatus.DocumentJobStatusDataLoader;
import com.drasalor.lago.managers.util.MgrUpdate;
import com.drasalor.lago.messages.DocCreatedMsg;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.DocPageUpdatedMsg;
import com.drasalor.lago.messages.DocUpdatedMsg;
import com.drasalor.lago.messages.DocVariantSpreadUpdated;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.ReloadAllFromDBMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.LfjKeyObj;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.session.LagoUserSession;
import com.drasalor.lago.webservices.clients.StatefulWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.compression.CompressionAsyncRestResourceClient;
import com.drasalor.lago.webservices.clients.compression.CompressionRestResourceClient;
import com.drasalor.lago.webservices.clients.copy.CopyRestResourceClient;
import com.drasalor.lago.webservices.clients.document.DocumentRestResourceClient;
import com.drasalor.lago.webservices.clients.synchronize.SynchronizeAsyncRestResourceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DocumentMgr implements IMgr, IMsgListener {

    /**
     * Eviction filter handed to ManagerCache.evict. It selects cached items whose id is a
     * DokKeyObj with one of the registered document keys. When built with true, it also selects
     * every working-pages bag, the working-pages list bag and every equivalence bag, whatever
     * their keys. DvsOfDokBag is not in that list, so spread bags are never removed by this
     * filter.
     */
    private static class CacheCleaner implements Cache.IEvict {
        private final Set<DokKeyObj> docKeys = new HashSet<>();
        private final boolean evictCachebags;
        /**
         * Single probe key reused for every item checked in mayEvict; only its dokkeyi is ever
         * written, so its variant part never comes from the item being checked.
         */
        private final DokKeyObj curDocKey;

        CacheCleaner(boolean doEvictCachebags) {
            this.evictCachebags = doEvictCachebags;
            curDocKey = new DokKeyObj();
        }

        protected void addDocumentKey(DokKeyObj dokKeyObj) {
            SafeGuard.notNull(dokKeyObj, "Missing document key");
            // The key is stored with variant 0, so a document is registered once however many of
            // its variant keys the message carries, and it can be compared with the probe key.
            docKeys.add(new DokKeyObj(dokKeyObj.getDokkeyi(), 0));
        }

        @Override
        public boolean mayEvict(ICacheable item) {
            boolean isEvict = false;
            Object key = item.getId();
            if (key instanceof DokKeyObj) {
                this.curDocKey.setDokkeyi(((DokKeyObj) key).getDokkeyi());
                // The probe takes only the document number from the item. A message key (7,3)
                // registers (7,0), and cached ids (7,1) and (7,5) are both probed as document 7,
                // so every cached variant of a listed document is evicted.
                isEvict = this.docKeys.contains(this.curDocKey);
            } else if (this.evictCachebags) {
                // Checked only for items whose id is not a DokKeyObj, and only when the cleaner
                // was built to evict bags.
                isEvict = item instanceof WorkingPagesCacheBag //
                        || item instanceof WorkingPagesCacheBags //
                        || item instanceof EquivalentVariantsCacheBag;
            }
            return isEvict;
        }
    } // CacheCleaner

    /**
     * One entry of a working-pages map. It holds the document key, the page range taken from the
     * first row loaded for that document, and the variant keys of that document. The keys are kept
     * both as a set and as a list in first-seen order, and the list also has a lazily built array
     * form.
     */
    private static class DocumentInfo {
        int dokKey;
        Set<DokKeyObj> docKeySet;
        List<KavKeyObj> kavKeyList;
        KavKeyObj[] kavKeyArr;
        int[] workingPageRange;

        private DocumentInfo(int dokKey, int firstPage, int lastPage) {
            this.dokKey = dokKey;
            this.docKeySet = new HashSet<>();
            this.kavKeyList = new ArrayList<>();
            this.workingPageRange = new int[2];
            this.workingPageRange[0] = firstPage;
            this.workingPageRange[1] = lastPage;
            this.kavKeyArr = null; // set by kavKeyArr() when needed
        }

        private void add(DokKeyObj docKeyObj) {
            // Only a key the set did not hold yet is appended, so the list has no duplicates and
            // matches the set. The cached array is dropped so that the next kavKeyArr() call
            // rebuilds it with the new key.
            if (this.docKeySet.add(docKeyObj)) {
                KavKeyObj kavKey = new KavKeyObj(docKeyObj.getDokkavkeyi());
                this.kavKeyList.add(kavKey);
                this.kavKeyArr = null; // invalidate kavKeyArr
            }
        }

        private int firstPage() {
            return this.workingPageRange[0];
        }

        private int lastPage() {
            return this.workingPageRange[1];
        }

        private int[] workingPageRange() {
            return this.workingPageRange;
        }

        private Set<DokKeyObj> docKeys() {
            return this.docKeySet;
        }

        /**
         * The array is built once and then returned to every caller until the next add, so callers
         * share one instance rather than getting copies.
         */
        private KavKeyObj[] kavKeyArr() {
            if (this.kavKeyArr == null) {
                this.kavKeyArr = this.kavKeyList.toArray(new KavKeyObj[this.kavKeyList.size()]);
            }
            return this.kavKeyArr;
        }

        /**
         * Hashes on the document key alone, while equals also compares page range and key set;
         * objects that are equal therefore always share a hash, as the hashCode contract requires.
         */
        @Override
        public int hashCode() {
            return this.dokKey;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof DocumentInfo)) {
                return false;
            }
            DocumentInfo obj = (DocumentInfo) o;
            if (this.dokKey == obj.dokKey //
                    && this.workingPageRange[0] == obj.workingPageRange[0] //
                    && this.workingPageRange[1] == obj.workingPageRange[1] //
                    && this.docKeys().equals(obj.docKeySet)) {
                return true;
            }
            return false;
        }
    } // DocumentInfo

    /**
     * Cache bag for one catalog key. workingPages maps a document key, held as LongData, to its
     * DocumentInfo, and it stays null until loadWorkingPages fills it.
     */
    private static class WorkingPagesCacheBag extends CacheBag {
        Map<LongData, DocumentInfo> workingPages;

        public WorkingPagesCacheBag(ID id) {
            super(id);
        }

        public static ID createID(KatKeyObj catKey) {
            return new ID(DocumentMgr.class, WORKINGPAGESBAG, catKey.getKatkeyi());
        }

    } // WorkingPagesCacheBag

    /**
     * One list bag, with a fixed ID, that records the id of each loaded working-pages bag.
     * loadWorkingPages adds ids to it and unloadWorkingPages removes them.
     */
    private static class WorkingPagesCacheBags extends ListCacheBag<ID> {

        public WorkingPagesCacheBags(ID id) {
            super(id);
        }

        public static ID createID() {
            return new ID(DocumentMgr.class, WORKINGPAGESBAGS);
        }
    } // WorkingPagesCacheBags

    /**
     * Model given to every DocEquivalencyAccessor this manager creates. Its LRU cache outlives the
     * individual queries, and receive and copyDocuments clear it when documents change.
     */
    private class DocMgrEquivalencyModel implements IDocEquivalencyModel {
        private final String sid;
        private LruCache<CacheKey, List<DveData>> docEquiCache;

        private DocMgrEquivalencyModel(String sid) {
            this.sid = sid;
            // The LRU is constructed with a size of 10 and is shared by every query this model
            // runs.
            docEquiCache = new LruCache<>(10);
        }

        void clearCache() {
            docEquiCache.clear();
        }

        @Override
        public DveData[] getData(KatKeyObj katKeyObj) throws ComoException {
            // Each call opens its own cursor, and try-with-resources closes it on return or on
            // exception. Only the shared LRU passed to DocEquivalencyModel carries cached results
            // from one call to the next.
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                DocEquivalencyModel model = new DocEquivalencyModel(sqlAcc, docEquiCache);
                return model.getData(katKeyObj);
            }
        }

        @Override
        public KavKeyObj getHeaderVariant(DokKeyObj dokKeyObj) throws ComoException {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                return new DocEquivalencyModel(sqlAcc, docEquiCache).getHeaderVariant(dokKeyObj);
            }
        }
    } // DocMgrEquivalencyModel

    /**
     * Cache bag holding one DocEquivalencyAccessor for a catalog key and equivalency level pair.
     */
    private static class EquivalentVariantsCacheBag extends CacheBag {
        DocEquivalencyAccessor data;

        public EquivalentVariantsCacheBag(ID id) {
            super(id);
        }

        public static ID createID(KatKeyObj catKey, short equivalencyLevel) {
            // The ID combines the bag-kind constant, the catalog key and the level. copyDocuments
            // evicts these ids for levels 0, 1 and 2 of each target catalog.
            return new ID(DocumentMgr.class, new Object[] {EQUIVALENCYBAG, catKey.getKatkeyi(), equivalencyLevel});
        }

    } // EquivalentVariantsCacheBag

    /**
     * List bag with every DvsData row of one document key, filled by getDvsByDok or
     * getDvsByDokBulk. An empty bag is also cached, which records that the document has no rows so
     * they are not queried again.
     */
    private static class DvsOfDokBag extends ListCacheBag<DvsData> {
        DvsOfDokBag(ID id) {
            super(id);
        }

        static ID createID(int dokkeyi) {
            return new ID(DocumentMgr.class, DOK2DVSBAG, dokkeyi);
        }

        /**
         * A kavkeyi below 1 or a spreadNr below 1 turns that filter off. With kavkeyi 0 and
         * spreadNr 2, every row with spread 2 of any variant is returned. With kavkeyi 5 and
         * spreadNr 0, every spread of variant 5 is returned.
         */
        List<DvsData> getDvs(int kavkeyi, short spreadNr) {
            List<DvsData> list = new ArrayList<>();
            for (int i = 0; i < this.size(); i++) {
                DvsData dvsdata = this.get(i);
                if ((1 > kavkeyi || kavkeyi == dvsdata.getDvskavkeyi()) //
                        && (1 > spreadNr || spreadNr == dvsdata.getDvsspns())) {
                    list.add(dvsdata);
                }
            }
            // Returns null instead of an empty list when nothing matches; getDvsByDok then returns
            // null as well.
            return 0 == list.size() ? null : list;
        }
    } // DvsOfDokBag

    /**
     * These constants are the second part of this class's cache IDs. They keep bag kinds built
     * from the same number apart: catalog 42's working pages and document 42's spread bag get ids
     * with 1 and 4 respectively.
     */
    private static final int WORKINGPAGESBAG = 1;
    private static final int WORKINGPAGESBAGS = 2;
    private static final int EQUIVALENCYBAG = 3;
    private static final int DOK2DVSBAG = 4;

    /**
     * The sid this manager serves. It is passed to DataSourceAccessHandler and to every other
     * manager, and it is wrapped into each SidMsg this class sends.
     */
    private final String sid;

    /**
     * daoMgr, userAssignMgr, catalogVariantMgr and cache are all set in init, which the
     * constructor calls. cache is the ManagerCache singleton that every bag method here reads and
     * writes.
     */
    private DAOMgr daoMgr = null;
    private UserAssignmentMgr userAssignMgr;
    private CatalogVariantMgr catalogVariantMgr = null;
    private Cache cache = null;

    /**
     * Holds the skipped-status map from the most recent getDocumentJobStatusCode call. Each such
     * call replaces the map, so getSkippedJobStatus reflects only that last call.
     */
    private Map<String, DokKeyObj> skippedJobStatus = new HashMap<>();

    public DocumentMgr(String sid) {
        this.sid = sid;
        init();
    }

    /**
     * MgrUpdate subclass that supplies the database write and the change message for document
     * updates. It keeps its own copy of sid because update() has to open a cursor with it.
     */
    private static class DocumentUpdate extends MgrUpdate<DokData, DokKeyObj> {
        private final String sid;
        private final boolean noVersionCheck;

        public DocumentUpdate(String sid, DokData[] originalData, DokData[] updatedData, boolean myNoVersionCheck) {
            super(sid, originalData, updatedData);
            this.sid = sid;
            this.noVersionCheck = myNoVersionCheck;
        }

        @Override
        protected DataSetMsg<DokKeyObj> getMessage(DokData[] dokDatas) {
            // The message carries the primary keys of the given rows, one DokKeyObj per row.
            return new DocUpdatedMsg(DataSetHelper.getPrimaryKeyArr(dokDatas, DokKeyObj.class));
        }

        @Override
        protected DokData[] update(DokData[] original, DokData[] updated) throws ComoException {
            DokData[] updatedDocs;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
                DocumentArrayUpdater docUpdater = new DocumentArrayUpdater(sqlAcc);
                updatedDocs = new DokData[updated.length];
                // noVersionCheck is passed straight to the updater, which decides how the original
                // rows are compared with the stored ones.
                docUpdater.setDocuments(original, updated, noVersionCheck);
                docUpdater.update();
                for (int i = 0; i < updated.length; i++) {
                    // Only key and variant are copied into the probe row; selRow fills the
                    // remaining columns from the database on the same cursor, so columns set
                    // during the update are part of the result.
                    DokData tempDoc = new DokData();
                    tempDoc.setDokkeyi(updated[i].getDokkeyi());
                    tempDoc.setDokkavkeyi(updated[i].getDokkavkeyi());
                    DataHandler.selRow(tempDoc, sqlAcc);
                    updatedDocs[i] = tempDoc;
                }
            }
            return updatedDocs;
        }

    }

    @Override
    public String sid() {
        return this.sid;
    }

    @Override
    public void receive(IMsg sidMessage) {
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }
        IMsg message = ((SidMsg) sidMessage).getMessage();
        if (message instanceof DocCreatedMsg || message instanceof DocUpdatedMsg || message instanceof DocDeletedMsg) {
            // Created or deleted documents also drop every working-pages and equivalence bag, so
            // both are rebuilt on next use. An update only removes the cached entries of the
            // listed documents.
            CacheCleaner cleaner = new CacheCleaner(!(message instanceof DocUpdatedMsg));
            @SuppressWarnings("unchecked")
            DataSetMsg<DokKeyObj> dataSetMsg = (DataSetMsg<DokKeyObj>) message;
            for (int i = 0; i < dataSetMsg.size(); i++) {
                cleaner.addDocumentKey(dataSetMsg.get(i));
            }
            ManagerCache.getInstance().evict(cleaner);
            // The equivalency model's LRU is cleared as well, so the next equivalence query reads
            // from the database again; the model is null until the first accessor is built.
            if (this.docMgrEquivalencyModel != null) {
                this.docMgrEquivalencyModel.clearCache();
            }
        } else if (message instanceof DocVariantSpreadUpdated) {
            DocVariantSpreadUpdated dvsMsg = (DocVariantSpreadUpdated) message;
            // A spread change evicts only the DvsOfDokBag of each listed document; the next
            // getDvsByDok call for it reloads all of its rows.
            for (DokKeyObj dokKey : dvsMsg.getAll()) {
                ID id = DvsOfDokBag.createID(dokKey.getDokkeyi());
                ManagerCache.getInstance().evict(id);
            }
        } else if (message instanceof ReloadAllFromDBMsg) {
            // A reload-all message only clears the equivalency LRU here; other cache entries are
            // left to ManagerCache.
            if (this.docMgrEquivalencyModel != null) {
                this.docMgrEquivalencyModel.clearCache();
            }
        }
    }

    private void init() {
        // Builds the helper managers for this sid and registers this instance as a listener, which
        // is what routes cache messages to receive.
        this.daoMgr = new DAOMgr(sid);
        this.userAssignMgr = new UserAssignmentMgr(sid);
        this.catalogVariantMgr = new CatalogVariantMgr(sid);
        this.cache = ManagerCache.getInstance();
        ManagerCache.getInstance().addListener(this);
    }

    @NonNull
    private WorkingPagesCacheBag loadWorkingPages(KatKeyObj katKeyObj) throws ComoException {
        Cache localCache = ManagerCache.getInstance();
        ID bagId = WorkingPagesCacheBag.createID(katKeyObj);
        WorkingPagesCacheBag bag = (WorkingPagesCacheBag) localCache.get(bagId);
        if (bag == null) {
            bag = new WorkingPagesCacheBag(bagId);
            // The new bag is put into the cache and its id recorded in the list bag before the
            // query runs; its map is then filled in place.
            localCache.put(bag);
            ID tocId = WorkingPagesCacheBags.createID();
            WorkingPagesCacheBags toc = (WorkingPagesCacheBags) localCache.get(tocId);
            if (toc == null) {
                toc = new WorkingPagesCacheBags(tocId);
                localCache.put(toc);
            }
            // The id is added only if the list bag does not hold it yet, so a catalog appears at
            // most once in the list.
            if (toc.indexOf(bagId) == -1) {
                toc.add(bagId);
            }
            bag.workingPages = new HashMap<>();
            LongData dokKey = null;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                // One row per document and variant of the catalog, with the document key, variant
                // key and the document's first and last page.
                sqlAcc.compile("SELECT dokkeyi, dokkavkeyi, doksnei, doksnli FROM dok WHERE dokkatkeyi = :1");
                sqlAcc.bind(0, katKeyObj.getKatkeyi());
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    dokKey = new LongData();
                    dokKey.setValue(sqlAcc.getLongValue(0));
                    int kavKey = sqlAcc.getLongValue(1);
                    int dokSne = sqlAcc.getLongValue(2);
                    int dokSnl = sqlAcc.getLongValue(3);
                    DokKeyObj docKeyObj = new DokKeyObj(dokKey.getValue(), kavKey);
                    // Rows are grouped by document key. The first row of a document fixes its page
                    // range and later rows only add their variant: rows (12,1,3,4) and (12,2,3,4)
                    // give one entry with pages 3 to 4 and variants 1 and 2.
                    DocumentInfo info = bag.workingPages.get(dokKey);
                    if (info == null) {
                        info = new DocumentInfo(dokKey.getValue(), dokSne, dokSnl);
                        bag.workingPages.put(dokKey, info);
                    }
                    info.add(docKeyObj);
                }
            }
        }
        return bag;
    }

    /**
     * Drops the catalog's id from the list bag and evicts its bag, so the next loadWorkingPages
     * call queries the database again. Nothing happens to the list bag if it is not cached.
     */
    private static void unloadWorkingPages(KatKeyObj katKeyObj) {
        Cache localCache = ManagerCache.getInstance();
        ID bagId = WorkingPagesCacheBag.createID(katKeyObj);
        ID tocId = WorkingPagesCacheBags.createID();
        WorkingPagesCacheBags toc = (WorkingPagesCacheBags) localCache.get(tocId);
        if (toc != null) {
            toc.remove(bagId);
        }
        localCache.evict(bagId);
    }

    /**
     * Looks the key up in the cache first and falls back to DAOMgr.loadAll for that one key. It
     * returns null when nothing is found, and also when no cache is set.
     */
    public DokData getDocument(DokKeyObj dokKeyObj) throws ComoException {
        DokData dokData = null;
        if (this.cache != null) {
            dokData = (DokData) this.cache.get(dokKeyObj);
            if (dokData == null) {
                DokKeyObj[] docKeys = new DokKeyObj[] {dokKeyObj};
                DokData[] documents = this.daoMgr.loadAll(docKeys, DokData.class);
                if (documents != null && documents.length > 0) {
                    dokData = documents[0];
                }
            }
        }
        return dokData;
    }

    /**
     * Passes the ProKeyObj to DocumentLoader on a fresh statement and returns its document keys
     * unchanged.
     */
    public DokKeyObj[] getDocuments(ProKeyObj proKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DocumentLoader loader = new DocumentLoader(sqlAcc);
            return loader.getDocuments(proKeyObj);
        }
    }

    /**
     * Builds a key for every catalog variant of the given catalog and searches them all for the
     * document number. It returns null when the catalog has no variants.
     */
    public DokData getDocumentByDokKeyi(int dokKey, KatKeyObj katKeyObj) throws ComoException {
        KavData[] kavdata = this.catalogVariantMgr.getCatalogVariants(katKeyObj, null);
        if (null != kavdata && 0 != kavdata.length) {
            KavKeyObj[] kavkeys = new KavKeyObj[kavdata.length];
            for (int i = 0; i < kavdata.length; i++) {
                kavkeys[i] = kavdata[i].createKeyObj();
            }
            return getDocumentByDokKeyAndKavKeys(dokKey, kavkeys);
        }
        return null;
    }

    /**
     * Returns the first row found for the document number under any of the given variant keys, in
     * array order. It returns null for a null or empty key array, when no cache is set, or when no
     * row exists.
     */
    public DokData getDocumentByDokKeyAndKavKeys(int dokKey, KavKeyObj[] kavKeyObjs) throws ComoException {
        if (null == kavKeyObjs || 0 == kavKeyObjs.length) {
            return null;
        }
        if (this.cache == null) {
            return null;
        }
        // check cache
        DokKeyObj dokkey = new DokKeyObj(dokKey, 0);
        DokData dokData = null;
        // One probe key is reused, with its variant set to each given key in turn; the first cache
        // hit is returned without touching the database.
        for (int i = 0; i < kavKeyObjs.length; i++) {
            dokkey.setDokkavkeyi(kavKeyObjs[i].getKavkeyi());
            dokData = (DokData) this.cache.get(dokkey);
            if (null != dokData) {
                return dokData;
            }
        }
        // check DB
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
            List<DokKeyObj> allDokKeys = Arrays.stream(kavKeyObjs).map((k) -> new DokKeyObj(dokKey, k.getKavkeyi())).collect(Collectors.toList());
            // Keys are queried in chunks of at most 1000, so 2500 variants take up to three
            // queries of 1000, 1000 and 500. The first chunk that yields a row ends the search,
            // and that row is cached for later calls.
            for (List<DokKeyObj> dokKeys : DataSetTools.split(allDokKeys, 1000)) {
                dokData = DataSetTools.getRow(sqlAcc, DokData.class, dokKeys);
                if (dokData != null) {
                    this.cache.put(dokData);
                    return dokData;
                }
            }
            return null;
        }
    }

    /**
     * Loads the documents through DAOMgr and then preloads related data in bulk. That covers the
     * documents' workflow objects, the datasets they and the documents refer to, and their user
     * assignments. Only the document rows are returned.
     */
    public DokData[] loadDocuments(DokKeyObj[] dokKeyObjs) throws ComoException {
        int i = 0;
        DokData[] documents = this.daoMgr.loadAll(dokKeyObjs, DokData.class);
        List<DataSetKey> shopList = null;
        if (documents != null && documents.length > 0) {
            shopList = new ArrayList<>();
            WorkflowObjectMgr workflowMgr = new WorkflowObjectMgr(this.sid);
            List<DataSetKey> primaryKeyList = DataSetHelper.getPrimaryKeyList(documents);
            // get also the status of all documents
            DokKeyObj[] dokKeyArr = primaryKeyList.toArray(new DokKeyObj[primaryKeyList.size()]);
            WobData[] wobDataArr = workflowMgr.getDocumentWorkflow(dokKeyArr);
            // The preload runs only when a workflow object came back for each document key,
            // because the arrays are then paired by index.
            if ((wobDataArr != null //
                    && wobDataArr.length > 0) //
                    && (wobDataArr.length == dokKeyArr.length)) {
                // dokKeyArr is built from the loaded documents, so after ordering wobDataArr[i] is
                // paired with documents[i]; an entry may still be null, which the checks below
                // allow.
                wobDataArr = WobHelper.getOrdered(wobDataArr, dokKeyArr);
                for (i = 0; i < documents.length; i++) {
                    WobData documentWob = wobDataArr[i];
                    DvaKeyObj dvaKey = new DvaKeyObj(documents[i].getDokdvakeyi());
                    // Each related key is added only once. Ten documents that share one DvaKeyObj
                    // and one KatKeyObj contribute one entry of each to the list.
                    if (!shopList.contains(dvaKey)) {
                        shopList.add(dvaKey);
                    }
                    KatKeyObj catKey = new KatKeyObj(documents[i].getDokkatkeyi());
                    if (!shopList.contains(catKey)) {
                        shopList.add(catKey);
                    }
                    if (documentWob != null) {
                        StaKeyObj staKey = new StaKeyObj(documentWob.getWobstakeys());
                        if (!shopList.contains(staKey)) {
                            shopList.add(staKey);
                        }
                    }
                    // A zero StrKeyObj value and a zero ZplKeyObj value are skipped, so those keys
                    // are only loaded when they are set.
                    if (0 != documents[i].getDokstrkeyi()) {
                        StrKeyObj strKey = new StrKeyObj(documents[i].getDokstrkeyi());
                        if (!shopList.contains(strKey)) {
                            shopList.add(strKey);
                        }
                    }
                    VgbKeyObj vgbKey = new VgbKeyObj(documents[i].getDokvgbkeyi());
                    if (!shopList.contains(vgbKey)) {
                        shopList.add(vgbKey);
                    }
                    if (documentWob != null) {
                        AbpKeyObj abpKey = new AbpKeyObj(documentWob.getWobabpkeyi());
                        if (!shopList.contains(abpKey)) {
                            shopList.add(abpKey);
                        }
                    }
                    if (documentWob != null && 0 != documentWob.getWobzplkeyi()) {
                        ZplKeyObj zplKey = new ZplKeyObj(documentWob.getWobzplkeyi());
                        if (!shopList.contains(zplKey)) {
                            shopList.add(zplKey);
                        }
                    }
                }
                if (shopList.size() > 0) {
                    DataSetKey[] dataSetKeys = shopList.toArray(new DataSetKey[shopList.size()]);
                    // Every collected key is loaded in one batched call. Its return value is not
                    // used here.
                    this.daoMgr.loadAll(dataSetKeys);
                }
                // The boolean passed is false and the returned assignments are not used; the call
                // is made for every key that was requested.
                this.userAssignMgr.getDocumentAssignments(dokKeyObjs, false);
            }
        }
        return documents;
    }

    /**
     * delivers all document pieces by given document key, kavKey and spreadNr.
     * If nothing found/exists <code>null</code> is returned
     *
     * @param dokKey
     *            given document key.
     * @param kavKey
     *            if not greater than zero, kavKey will be ignored
     * @param spreadNr
     *            if less than one, spreadNr will be ignored
     * @return returns {@link DvsData} array; can be <code>null</code>
     */
    public DvsData[] getDvsByDok(int dokKey, int kavKey, short spreadNr) throws ComoException {
        // Document keys below 1 are rejected by SafeGuard before any cache or database access.
        SafeGuard.isFalse(1 > dokKey, "getDvsByDok: dokkeyi must be specified (was:" + dokKey + ")");
        ID id = DvsOfDokBag.createID(dokKey);
        // On a cache hit the database is not touched; every variant and spread filter is applied
        // to the cached rows below.
        DvsOfDokBag listBag = (DvsOfDokBag) this.cache.get(id);
        if (null == listBag) {
            listBag = new DvsOfDokBag(id);
            DvsData[] dvsdatas = null;
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                DvsLoader dvsLoader = new DvsLoader(sqlAcc);
                // The -1 arguments load every variant and spread of the document, so one cached
                // bag answers any later filter.
                dvsdatas = dvsLoader.getDvsByDok(dokKey, -1, (short) -1);
            }
            for (int i = 0; null != dvsdatas && i < dvsdatas.length; i++) {
                this.cache.put(dvsdatas[i]);
                listBag.add(dvsdatas[i]);
            }
            // The bag is cached even when no rows were found, so documents without rows are not
            // queried again.
            this.cache.put(listBag);
        }
        List<DvsData> dvsdatas = listBag.getDvs(kavKey, spreadNr);
        if (null != dvsdatas && 0 != dvsdatas.size()) {
            return dvsdatas.toArray(new DvsData[dvsdatas.size()]);
        } else {
            return null;
        }
    }

    /**
     * loads all DocVariantSpread data of specified Document keys
     *
     * @param dokKeyObjs
     *            is not null
     */
    public void getDvsByDokBulk(DokKeyObj[] dokKeyObjs) throws ComoException {
        // Loads the DvsData of many documents in one query and replaces their DvsOfDokBag entries.
        // Each requested key ends up with a cached bag, which may be empty.
        SafeGuard.notNull(dokKeyObjs, "getDvsByDokBulk: dokkeys[] is null");
        DvsOfDokBag listBag = null;
        AbstractDataSet[] data = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DvsLoader dvsLoader = new DvsLoader(sqlAcc);
            data = dvsLoader.getDvsByDokBulk(dokKeyObjs);
        }
        for (int i = 0; null != data && i < data.length; i++) {
            // The loader's result is read as groups: a LongData starts a new bag for that document
            // key, and each DvsData after it goes into that bag and into the cache. A DvsData
            // before the first LongData has no bag and is skipped.
            if (data[i] instanceof LongData) {
                ID id = DvsOfDokBag.createID(((LongData) data[i]).getValue());
                listBag = new DvsOfDokBag(id);
                this.cache.put(listBag);
            } else if (data[i] instanceof DvsData && null != listBag) {
                this.cache.put((DvsData) data[i]);
                listBag.add((DvsData) data[i]);
            }
        }
        // Requested documents the query returned nothing for get an empty bag, so getDvsByDok
        // treats them as having no rows instead of querying again.
        for (int i = 0; i < dokKeyObjs.length; i++) {
            ID id = DvsOfDokBag.createID(dokKeyObjs[i].getDokkeyi());
            listBag = (DvsOfDokBag) this.cache.get(id);
            if (null == listBag) {
                this.cache.put(new DvsOfDokBag(id));
            }
        }
    }

    /**
     * Selects documents whose page range overlaps the requested one. A document on pages 3 to 6
     * matches a request for 5 to 10, since 3 <= 10 and 6 >= 5; one on pages 11 to 12 does not.
     * Every variant key of a matching document is returned.
     */
    public DokKeyObj[] getDocuments(KatKeyObj katKeyObj, int firstPage, int lastPage) throws ComoException {
        WorkingPagesCacheBag bag = loadWorkingPages(katKeyObj);
        List<DokKeyObj> docKeys = new ArrayList<>();
        if (bag.workingPages != null) {
            Iterator<DocumentInfo> values = bag.workingPages.values().iterator();
            while (values.hasNext()) {
                DocumentInfo info = values.next();
                if (info.firstPage() <= lastPage && info.lastPage() >= firstPage) {
                    docKeys.addAll(info.docKeys());
                }
            }
        }
        return docKeys.toArray(new DokKeyObj[docKeys.size()]);
    }

    /**
     * Selects the document keys of the catalog that have a channel assignment of type DOCUMENT to
     * the given channel key.
     */
    public List<DokKeyObj> getDocuments(KatKeyObj katKey, ChaKeyObj chaKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return DataSetUtils.select(DokKeyObj.class) //
                    .bind(new DokData.Builder().setDokkatkeyi(katKey.getKatkeyi()).build()) //
                    .bind(new ChzData.Builder().setChztyps(ChannelAssignmentTypeEnum.DOCUMENT.value).setChzchakeyi(chaKey.getChakeyi()).build()).execute(sqlAcc);
        }
    }

    /**
     * Resolves the document's catalog through getDocument and reads the variant keys from that
     * catalog's cached working pages. It returns null when the document or its entry is not found.
     * The returned array is the one cached in DocumentInfo.
     */
    public KavKeyObj[] getAllVariants(DokKeyObj dokKeyObj) throws ComoException {
        KavKeyObj[] variants = null;
        DokData doc = getDocument(dokKeyObj);
        if (doc != null) {
            // get the catalog key
            KatKeyObj catKey = new KatKeyObj(doc.getDokkatkeyi());
            // load all working pages and their variants
            WorkingPagesCacheBag bag = loadWorkingPages(catKey);
            // find
            if (bag.workingPages != null) {
                LongData key = new LongData();
                key.setValue(dokKeyObj.getDokkeyi());
                DocumentInfo info = bag.workingPages.get(key);
                if (info != null) {
                    variants = info.kavKeyArr();
                }
            }
        }
        return variants;
    }

    /**
     * Reads variant keys straight from the database through DocumentVariantsLoader, without the
     * cached working pages.
     */
    public KavKeyObj[] getAllVariantsWithoutLevel0(int dokKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DocumentVariantsLoader loader = new DocumentVariantsLoader(sqlAcc);
            return loader.getAllVariantsWithoutLevel0(dokKey);
        }
    }

    /**
     * Unlike the DokKeyObj overload, this reads from the database through DocumentVariantsLoader
     * and does not use the cached working pages.
     */
    public KavKeyObj[] getAllVariants(int dokKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DocumentVariantsLoader loader = new DocumentVariantsLoader(sqlAcc);
            return loader.getAllVariants(dokKey);
        }
    }

    /**
     * Resolves the document's catalog through getDocument and returns null when the document is
     * not found.
     */
    public int[] getWorkingPageRange(DokKeyObj dokKeyObj) throws ComoException {
        DokData dokdata = getDocument(dokKeyObj);
        if (null != dokdata) {
            KatKeyObj katkey = new KatKeyObj(dokdata.getDokkatkeyi());
            return getWorkingPageRange(dokKeyObj.getDokkeyi(), katkey);
        }
        return null;
    }

    /**
     * Returns the {firstPage, lastPage} array held by the cached DocumentInfo, not a copy, or null
     * when the catalog has no entry for the document.
     */
    public int[] getWorkingPageRange(int dokKey, KatKeyObj katKeyObj) throws ComoException {
        int[] pages = null;
        WorkingPagesCacheBag bag = loadWorkingPages(katKeyObj);
        if (null != bag.workingPages) {
            LongData key = new LongData();
            key.setValue(dokKey);
            DocumentInfo info = bag.workingPages.get(key);
            if (null != info) {
                pages = info.workingPageRange();
            }
        }
        return pages;
    }

    @Deprecated
    public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj dokKeyObj) throws ComoException {
        // Uses equivalency level 0.
        return getEquivalentDocumentVariants(dokKeyObj, (short) 0);
    }

    /**
     * All keys are resolved through the accessor of the first key's catalog at level 0, so the
     * list is expected to hold documents of one catalog. An empty list gives an empty map without
     * any lookup.
     */
    public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariants(List<DokKeyObj> dokKeyObjs) throws ComoException {
        ListMap<DokKeyObj, DokKeyObj> equivalences = new ListMap<>();
        if (!dokKeyObjs.isEmpty()) {
            DocEquivalencyAccessor acc = getDocEquivalencyAccessor(dokKeyObjs.get(0), (short) 0);
            for (DokKeyObj dokKeyObj : dokKeyObjs) {
                equivalences.addAll(dokKeyObj, Arrays.asList(acc.getEquivalentVariants(dokKeyObj)));
            }
        }
        return equivalences;
    }

    /**
     * Returns null when the key's variant cannot be loaded, because no accessor can be found
     * without its catalog.
     */
    public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj dokKeyObj, short equivalencyLevel) throws ComoException {
        DocEquivalencyAccessor acc = getDocEquivalencyAccessor(dokKeyObj, equivalencyLevel);
        return null == acc ? null : acc.getEquivalentVariants(dokKeyObj);
    }

    /**
     * Same as the list overload, but the catalog key is given directly, so no variant row has to
     * be loaded to find the accessor.
     */
    public ListMap<DokKeyObj, DokKeyObj> getEquivalentDocumentVariantsWithKatKey(KatKeyObj katKey, List<DokKeyObj> dokKeyObjs) throws ComoException {
        ListMap<DokKeyObj, DokKeyObj> equivalences = new ListMap<>();
        if (!dokKeyObjs.isEmpty()) {
            DocEquivalencyAccessor acc = getDocEquivalencyAccessorWithKatkey(katKey, (short) 0);
            for (DokKeyObj dokKeyObj : dokKeyObjs) {
                equivalences.addAll(dokKeyObj, Arrays.asList(acc.getEquivalentVariants(dokKeyObj)));
            }
        }
        return equivalences;
    }

    public DokKeyObj getHeadVariant(DokKeyObj dokKeyObj, short equivalencyLevel) throws ComoException {
        DocEquivalencyAccessor acc = getDocEquivalencyAccessor(dokKeyObj, equivalencyLevel);
        return null == acc ? null : acc.getHeadVariant(dokKeyObj);
    }

    /**
     * When no accessor is found, the shared NoEquivalences constant is returned instead of null.
     */
    public DveData[] getEquivalences(DokKeyObj dokKeyObj, short equivalencyLevel) throws ComoException {
        DocEquivalencyAccessor acc = getDocEquivalencyAccessor(dokKeyObj, equivalencyLevel);
        if (acc != null) {
            return acc.getEquivalences(dokKeyObj.getDokkeyi());
        } else {
            return DocEquivalencyAccessor.NoEquivalences;
        }
    }

    /**
     * Loads the key's variant through DAOMgr to learn its catalog, then returns the cached
     * accessor for that catalog and level, creating and caching it on a miss. It returns null when
     * the variant row is missing.
     */
    private DocEquivalencyAccessor getDocEquivalencyAccessor(DokKeyObj dokKeyObj, short level) throws ComoException {
        KavKeyObj variantKey = new KavKeyObj(dokKeyObj.getDokkavkeyi());
        KavData variant = (KavData) this.daoMgr.load(variantKey);
        if (variant == null) {
            // TODO errorcode - missing catalog variant
            return null;
        }
        KatKeyObj katKeyObj = new KatKeyObj(variant.getKavkatkeyi());
        ID id = EquivalentVariantsCacheBag.createID(katKeyObj, level);
        EquivalentVariantsCacheBag bag = (EquivalentVariantsCacheBag) this.cache.get(id);
        if (bag == null) {
            // The equivalency model is created on first use and then shared by each accessor, so
            // clearing its LRU affects all of them.
            if (this.docMgrEquivalencyModel == null) {
                this.docMgrEquivalencyModel = new DocMgrEquivalencyModel(sid());
            }
            bag = new EquivalentVariantsCacheBag(id);
            bag.data = new DocEquivalencyAccessor(this.docMgrEquivalencyModel, katKeyObj, level);
            this.cache.put(bag);
        }
        return bag.data;
    }

    /**
     * Same cache lookup as getDocEquivalencyAccessor, but starting from a catalog key, so it never
     * returns null and needs no database access.
     */
    private DocEquivalencyAccessor getDocEquivalencyAccessorWithKatkey(KatKeyObj katKey, short level) {
        ID id = EquivalentVariantsCacheBag.createID(katKey, level);
        EquivalentVariantsCacheBag bag = (EquivalentVariantsCacheBag) this.cache.get(id);
        if (bag == null) {
            if (this.docMgrEquivalencyModel == null) {
                this.docMgrEquivalencyModel = new DocMgrEquivalencyModel(sid());
            }
            bag = new EquivalentVariantsCacheBag(id);
            bag.data = new DocEquivalencyAccessor(this.docMgrEquivalencyModel, katKey, level);
            this.cache.put(bag);
        }
        return bag.data;
    }

    /**
     * Null until the first accessor is built; receive and copyDocuments check for null before
     * clearing its cache.
     */
    private DocMgrEquivalencyModel docMgrEquivalencyModel;

    /**
     * Creates the documents for the page range and target variants through DocumentCreator after
     * rejecting incomplete input. It caches the new rows and then announces their keys.
     */
    public DokData[] addDocuments(DokData dokData, int firstPage, int lastPage, int pagesPerDoc, KavKeyObj[] catalogVariants) throws ComoException {
        if (dokData == null) {
            throw new IllegalArgumentException("Missing document data");
        }
        if (catalogVariants == null || catalogVariants.length == 0) {
            throw new IllegalArgumentException("Missing target catalog variants");
        }
        if (dokData.getDokkatkeyi() == 0) {
            throw new IllegalArgumentException("Catalog key not set");
        }
        if (dokData.getDokvgbkeyi() == 0) {
            throw new IllegalArgumentException("Document template key not set");
        }
        DokKeyObj[] docKeys = null;
        DokData[] newDocs = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DocumentCreator docCreator = new DocumentCreator(sqlAcc);
            newDocs = docCreator.createDocuments(dokData, firstPage, lastPage, pagesPerDoc, catalogVariants);
        }
        // Each new row is cached under its own key, and the keys are collected for the
        // created-message.
        docKeys = new DokKeyObj[newDocs.length];
        for (int i = 0; i < newDocs.length; i++) {
            docKeys[i] = newDocs[i].createKeyObj();
            this.cache.put(newDocs[i]);
        }
        // The catalog's working pages are unloaded because its set of documents and page ranges
        // has changed.
        unloadWorkingPages(new KatKeyObj(dokData.getDokkatkeyi()));
        IMsg message = new SidMsg(this.sid, //
                new DocCreatedMsg(docKeys));
        ManagerCache.getInstance().send(message);
        return newDocs;
    }

    /**
     * Runs the update through DocumentUpdate and then announces a page key for every page of each
     * updated document.
     */
    public void updateDocuments(DokData[] originalDocuments, DokData[] editedDocuments, boolean noVersionCheck) throws ComoException {
        if (editedDocuments == null) {
            throw new IllegalArgumentException("Missing edited documents data");
        }

        DocumentUpdate update = new DocumentUpdate(this.sid, originalDocuments, editedDocuments, noVersionCheck);
        DokData[] updatedDocs = update.call();

        List<DpgKeyObj> pageKeys = new ArrayList<>();
        for (DokData dok : updatedDocs) {
            // Pages are numbered from 0 for each document: doksnei 5 and doksnli 8 give 4 pages,
            // and the keys get numbers 0 to 3.
            short num = (short) (dok.getDoksnli() - dok.getDoksnei() + 1);
            for (short snr = 0; snr < num; snr++) {
                pageKeys.add(new DpgKeyObj(dok.getDokkeyi(), dok.getDokkavkeyi(), snr));
            }
        }

        IMsg message = new SidMsg(this.sid, //
                new DocPageUpdatedMsg(pageKeys));
        ManagerCache.getInstance().send(message);
    }

    /**
     * copies the given documents to all given catalog variants into given position
     * and reports about all new objects. the settings describe what should
     * happen with files, prices etc.
     *
     * @param docKeyArr
     * @param kavKeyArr
     * @param insertAt
     *            starting page of the copies
     * @param copyFiles
     *
     * @return returns a short summary of all created documents, elements and
     *         articles.
     */
    public DocumentsCopiedChangeLog copyDocuments(DokKeyObj[] docKeyArr, KavKeyObj[] kavKeyArr, int insertAt, boolean copyFiles, boolean copyElementsAndArticles, boolean setDefTempl,
            boolean closeGaps, boolean markOldElesAsDel, int[] docFieldsToClear, int[] pageFieldsToClear, AbpKeyObj abpKeyObj, boolean resetStatus, String lfsUrl, String lfsUser,
            String lfsPassword, CopyMode copyMode, VgbKeyObj vgbKeyObj, String newDocOwn, boolean copyUserAssignments, final boolean copyPrices) throws ComoException {
        // Sets up the copy settings from the arguments, copies and clears the caches. It then
        // checks that every expected copy was created and throws COPY_NOT_ALL_DOCUMENTS_COPIED
        // otherwise.
        DocumentsCopiedChangeLog log = new DocumentsCopiedChangeLog();
        DokKeyObj[] newDokkeys = null;
        boolean doLocal = false;
        DocumentCopySettings settings = new DocumentCopySettings(copyMode);
        settings.startingPage = insertAt;
        settings.fillPageGaps = closeGaps;
        settings.setTemplateToCatDefault = setDefTempl;
        settings.workingPlan = abpKeyObj;
        settings.resetDocumentStatus = resetStatus;
        settings.documentFieldsToClear = docFieldsToClear;
        settings.pageFieldsToClear = pageFieldsToClear;
        settings.copyDocumentFiles = copyFiles;
        settings.lfsURL = lfsUrl;
        settings.lfsUser = lfsUser;
        settings.lfsPasswd = lfsPassword;
        settings.deactivateExistingElements = markOldElesAsDel;
        settings.documentTemplate = vgbKeyObj;
        settings.documentOwner = newDocOwn;
        settings.copyUserAssignments = copyUserAssignments;
        settings.copyPrices = copyPrices;
        settings.copyElementsAndArticles = copyElementsAndArticles;

        try {
            if (doLocal) {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
                    DocumentCopier copier = new DocumentCopier(sqlAcc);
                    log = copier.copy(docKeyArr, kavKeyArr, settings);
                }
            } else {
                // The copy runs on the server through the session's copy client, which returns the
                // change log with the new keys.
                LagoUserSession session = DataSourceAccessHandler.getSession(sid());
                StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
                CopyRestResourceClient client = factory.newCopyRestResourceClient();
                log = client.copyDocument(docKeyArr, kavKeyArr, settings);
            }
            // clean up caches
            if (this.docMgrEquivalencyModel != null) {
                this.docMgrEquivalencyModel.clearCache();
            }
            this.cache.clear();
            // evict the new documents from the cache
            newDokkeys = log.getDocumentKeys();
            for (int i = 0; newDokkeys != null && i < newDokkeys.length; i++) {
                this.cache.evict(newDokkeys[i]);
            }

            // For each target variant, the variant row is loaded to find its catalog. That
            // catalog's working pages and its equivalence bags for levels 0, 1 and 2 are then
            // dropped; variants that cannot be loaded are skipped.
            for (int i = 0; i < kavKeyArr.length; i++) {
                KavData kavdata = (KavData) this.daoMgr.load(kavKeyArr[i]);
                if (null != kavdata) {
                    KatKeyObj katkey = new KatKeyObj(kavdata.getKavkatkeyi());
                    unloadWorkingPages(new KatKeyObj(katkey));
                    this.cache.evict(EquivalentVariantsCacheBag.createID(katkey, (short) 0));
                    this.cache.evict(EquivalentVariantsCacheBag.createID(katkey, (short) 1));
                    this.cache.evict(EquivalentVariantsCacheBag.createID(katkey, (short) 2));
                }
            }
        } finally {
            // send message - only of new docs
            if (null != newDokkeys && 0 < newDokkeys.length) {
                IMsg message = new SidMsg(this.sid, //
                        new DocCreatedMsg(newDokkeys));
                ManagerCache.getInstance().send(message);
            }
            // checks if all documents have been copied,
            // currently only for non-compressed documents
            boolean notAllDocsCopied = log.getDocumentKeys() == null;
            if (!notAllDocsCopied) {
                long count = Stream.of(log.getDocumentKeys()).map(DokKeyObj::getDokkeyi).distinct().count();
                if (count == 1) {
                    // if direct copy did not affect all documents selected for
                    // copy - rethrow
                    if (!isCompressed(docKeyArr[0]) && log.getDocumentKeys().length != getDocumentsCountToCopy(docKeyArr, kavKeyArr)) {
                        notAllDocsCopied = true;
                    }
                }
            }
            if (notAllDocsCopied) {
                throw new ComoException(ErrorType.COPY_NOT_ALL_DOCUMENTS_COPIED);
            }
        }
        return log;
    }

    /**
     * Calculates the expected number of copied documents: unique document keys
     * multiplied by the number of target variants
     *
     * @param docKeyArr
     * @param kavKeyArr
     * @return
     */
    private int getDocumentsCountToCopy(DokKeyObj[] docKeyArr, KavKeyObj[] kavKeyArr) {
        // Counts distinct document numbers and multiplies by the targets. Source keys (10,1),
        // (10,2) and (11,1) give 2 documents, so 3 targets expect 6 copies.
        int uniqueDokKeys = Stream.of(docKeyArr).map(docKey -> docKey.getDokkeyi()).collect(Collectors.toSet()).size();
        return uniqueDokKeys * kavKeyArr.length;
    }

    /**
     * Groups the keys by document number and erases either every variant or only the listed ones
     * per document on one cursor. It merges the change logs and announces the deleted keys.
     */
    public DocumentDeleteChangeLog deleteDocument(DokKeyObj[] dokKeyObjs, boolean deleteAllVariants, boolean eraseElements, LfsloginData lfsLogin) throws ComoException, InterruptedException {
        DocumentDeleteChangeLog changeLog = new DocumentDeleteChangeLog();
        ListMap<Integer, KavKeyObj> lookUp = new ListMap<>();
        for (DokKeyObj dokKey : dokKeyObjs) {
            if (deleteAllVariants) {
                // With deleteAllVariants only the document number is registered, since the eraser
                // removes all variants anyway; duplicate numbers collapse into one entry.
                lookUp.add(dokKey.getDokkeyi());
            } else {
                lookUp.put(dokKey.getDokkeyi(), new KavKeyObj(dokKey.getDokkavkeyi()));
            }
        }
        // noUnplace is passed as false to every erase call.
        boolean noUnplace = false;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            DocumentEraser eraser = new DocumentEraser(sqlAcc);
            for (Integer baseKey : lookUp.keySet()) {
                DocumentDeleteChangeLog temp;
                if (deleteAllVariants) {
                    temp = eraser.eraseAllVariants(baseKey, noUnplace, eraseElements, lfsLogin);
                } else {
                    temp = eraser.eraseVariants(baseKey, lookUp.get(baseKey), noUnplace, eraseElements, lfsLogin);
                }
                // add returns the merged log, which is why the result is reassigned each time.
                changeLog = changeLog.add(temp);
            }
        }
        // No message is sent when nothing was deleted.
        if (changeLog.getDeletedDocumentKeys().size() > 0) {
            IMsg message = new DocDeletedMsg(changeLog.getDeletedDocumentKeys());
            ManagerCache.getInstance().send(new SidMsg(this.sid, message));
        }
        return changeLog;
    }

    /**
     * Broadcasts the changes in a synchronize log first, then loads every new and updated document
     * into the cache in one DAOMgr call. A null log is ignored.
     */
    public void processChangeLog(SynchronizeChangeLog changeLog) throws ComoException {
        if (changeLog == null) {
            return;
        }

        // broadcast changes
        SynchronizeChangeMsgBroadcaster.send(changeLog, //
                new SynchronizeChangeMsgBroadcasterAdapter(this.sid));

        // load all new and modified documents into cache
        List<DokKeyObj> documentsToLoad = new ArrayList<>();
        documentsToLoad.addAll(changeLog.getNewDocKeys());
        documentsToLoad.addAll(changeLog.getUpdDocKeys());

        if (documentsToLoad.size() > 0) {
            DokKeyObj[] arr = documentsToLoad.toArray(new DokKeyObj[documentsToLoad.size()]);
            this.daoMgr.loadAll(arr);
        }
    }

    /**
     * Synchronizes the documents to the target variants through the session's asynchronous
     * synchronize client and processes the returned log here.
     */
    public SynchronizeChangeLog synchronize(DokKeyObj[] dokKeyObjs, KavKeyObj[] kavKeyObjs, SynchronizeData settings, LfsloginData lfsSettings, ObzData[] newUserAssignments) throws ComoException {
        boolean doLocal = false;
        SynchronizeChangeLog changeLog;
        if (doLocal) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                LagoUserSession session = DataSourceAccessHandler.getSession(sid());
                DocumentSynchronizer synchronizer = new DocumentSynchronizer(sqlAcc, false);
                changeLog = synchronizer.synchronize(dokKeyObjs, kavKeyObjs, settings, lfsSettings, session.getLagoUser().getName(), newUserAssignments, false);
            }
        } else {
            LagoUserSession session = DataSourceAccessHandler.getSession(sid());
            StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
            SynchronizeAsyncRestResourceClient client = factory.newSynchronizeAsyncRestResourceClient();
            changeLog = client.synchronizeDocument(dokKeyObjs, kavKeyObjs, settings, newUserAssignments);
        }
        processChangeLog(changeLog);
        return changeLog;
    }

    public int getTopLevelZOrder(int dokKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return DocumentZOrder.getNextAvailableTopLevelZOrder(sqlAcc, dokKey);
        }
    }

    public int getLowLevelZOrder(int dokKey) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return DocumentZOrder.getLowLevelZOrder(sqlAcc, dokKey);
        }
    }

    /**
     * Generation runs on the server through a document client from the default factory, which is
     * given the stateful factory's session id. The returned log is processed like a synchronize
     * result.
     */
    public SynchronizeChangeLog generateDocuments(String userName, ProKeyObj[] proKeyObjs, String[] dbFieldNames, RasKeyObj rasKeyObj, VgbKeyObj vgbKeyObj, AbpKeyObj abpKeyObj, int pagesProDoc,
            int firstPage, boolean applyPageLayout, boolean forceElementlayoutApplication, boolean forceAssignRasterfieldElementlayouts, boolean regenerateDocuments) throws ComoException {
        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
        String sessionId = factory.getSessionId();
        DocumentRestResourceClient client = WebServiceClientFactory.getDefault().newDocumentRestResourceClient(sessionId);
        SynchronizeChangeLog changeLog = client.generateDocuments(userName, proKeyObjs, dbFieldNames, rasKeyObj, vgbKeyObj, abpKeyObj, pagesProDoc, firstPage, applyPageLayout,
                forceElementlayoutApplication, forceAssignRasterfieldElementlayouts, regenerateDocuments);
        processChangeLog(changeLog);
        return changeLog;
    }

    /**
     * Each document number is checked once: keys (5,1), (5,2) and (7,1) lead to two remote checks,
     * for 5 and 7. Only documents whose check returns true are compressed, and every decision is
     * logged.
     */
    public void compressDocuments(DokKeyObj[] dokKeyObjs, LfsloginData lfsSettings) throws ComoException {
        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
        CompressionAsyncRestResourceClient client = factory.newCompressionAsyncRestResourceClient(factory.getSessionId());
        Set<Integer> handledKeys = new HashSet<>();
        for (DokKeyObj docKey : dokKeyObjs) {
            if (handledKeys.add(docKey.getDokkeyi())) {
                boolean required = isCompressionRequired(docKey.getDokkeyi());
                String message = "Document " + docKey.getDokkeyi() + " compression is required = " + required;
                Logger.APPLICATION.log(message);
                if (required) {
                    client.compressDocument(docKey.getDokkeyi());
                }
            }
        }
        // The whole cache is cleared afterwards, whether or not any document was compressed.
        this.cache.clear();
    }

    /**
     * Passes every argument to PrefetchDocs on a fresh statement and returns its keys.
     */
    public LfjKeyObj[] prefetchDocuments(DokKeyObj[] docKeyObjs, String user, LfsKeyObj servletKey, Date dueDate, boolean hires, boolean preview, boolean fpos, boolean document, boolean template,
            boolean proof) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            PrefetchDocs prefetchDocs = new PrefetchDocs(sqlAcc);
            return prefetchDocs.prefetchDocuments(docKeyObjs, user, servletKey, dueDate, hires, preview, fpos, document, template, proof);
        }
    }

    public KavKeyObj[] findSynchronizationTargetVariants(DokKeyObj dokKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            KLTargetVariantFinder finder = new KLTargetVariantFinder(sqlAcc);
            return finder.find(dokKeyObj);
        }
    }

    /**
     * @return the keys of the modified document pages
     */
    public DpgKeyObj[] updateDocumentPageRange(KatKeyObj katKeyObj, int dokKey, int origFirstPage, int origLastPage, int editedFirstPage, int editedLastPage) throws ComoException {
        // Updates the document's page range in the database and unloads the catalog's working
        // pages. It then sends messages for modified documents, pages and ProKeyObj keys in that
        // order, and returns the modified page keys.
        DataSetChangeLog changeLog = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            DocumentPageRangeUpdater pageRangeUpdater = new DocumentPageRangeUpdater(sqlAcc);
            changeLog = pageRangeUpdater.updateDocumentpageRange(katKeyObj, dokKey, origFirstPage, origLastPage, editedFirstPage, editedLastPage);
        }
        unloadWorkingPages(katKeyObj);
        List<DokKeyObj> dokKeys = changeLog.getModified(DokKeyObj.class);
        List<DpgKeyObj> dpgKeys = changeLog.getModified(DpgKeyObj.class);
        List<ProKeyObj> proKeys = changeLog.getModified(ProKeyObj.class);
        IMsg message = new SidMsg(sid(), //
                new DocUpdatedMsg(dokKeys));
        ManagerCache.getInstance().send(message);
        message = new SidMsg(sid(), //
                new DocPageUpdatedMsg(dpgKeys));
        ManagerCache.getInstance().send(message);
        message = new SidMsg(sid(), //
                new ElementUpdatedMsg(proKeys));
        ManagerCache.getInstance().send(message);
        return dpgKeys.toArray(new DpgKeyObj[dpgKeys.size()]);
    }

    /**
     * A document counts as compressed when it has at least one level-0 equivalence; it is not
     * compressed when its variant cannot be loaded.
     */
    public boolean isCompressed(DokKeyObj dokKeyObj) throws ComoException {
        DocEquivalencyAccessor eqAcc = getDocEquivalencyAccessor(dokKeyObj, (short) 0);
        return eqAcc != null && eqAcc.getEquivalenceCount(dokKeyObj.getDokkeyi()) > 0;
    }

    /**
     * The answer comes from the server through the compression client; nothing is cached here.
     */
    public boolean isCompressionRequired(int documentKey) throws ComoException {
        LagoUserSession session = DataSourceAccessHandler.getSession(sid());
        StatefulWebServiceClientFactory factory = session.getWebServiceClientFactory();
        CompressionRestResourceClient client = factory.newCompressionRestResourceClient(factory.getSessionId());
        return client.isCompressionRequired(documentKey);
    }

    /**
     * @return the virtual dokKeys of given kavKeys
     */
    public DokKeyObj[] getVirtualDokKeys(KavKeyObj[] kavKeyObjs) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
            return new DocumentLoader(sqlAcc).getVirtualDokKeys(kavKeyObjs);
        }
    }

    public DokData[] loadVirtualDoks(DokKeyObj[] dokKeyObjs, boolean sorted) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
            return new DocumentLoader(sqlAcc).loadVirtualDoks(dokKeyObjs, sorted);
        }
    }

    /**
     * The lock message is built with the JVM's default locale.
     */
    public String getInfoLockMessage(DokKeyObj[] dokKeyObjs) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
            return DocumentChecker.checkLockedDocuments(sqlAcc, Locale.getDefault(), dokKeyObjs);
        }
    }

    /**
     * Rejects missing arguments before any database access; kdrKeyObj is the only one that may be
     * null. The finder also gets this manager's cache.
     */
    public boolean didDocumentChange(DvaData dvaData, KavKeyObj kavKeyObj, Date dateOfLastPrint, KdrKeyObj kdrKeyObj) throws ComoException {
        if (dvaData == null || kavKeyObj == null || dateOfLastPrint == null) {
            throw new IllegalArgumentException("Input parameter object missing");
        }
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            UpdatedDocumentsFinder finder = new UpdatedDocumentsFinder(sqlAcc, this.cache);
            finder.setup(kavKeyObj, dateOfLastPrint, dvaData, kdrKeyObj);
            return finder.didDocumentChange();
        }
    }

    /**
     * Returns every row with this document number, one per variant, read straight from the
     * database.
     */
    public List<DokData> getDocuments(int dokkeyi) throws ComoException {
        List<DokData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
            DokData conditionalDokData = new DokData();
            conditionalDokData.setDokkeyi(dokkeyi);
            result = DataSetTools.getRows(sqlAcc, DokData.class, new AbstractDataSet[] {conditionalDokData});
        }
        return result;
    }

    /**
     * Returns the page rows matching both the document number and the page number.
     */
    public List<DpgData> getDocumentPages(int dokkeyi, short dpgsnrs) throws ComoException {
        List<DpgData> result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
            DpgData conditionalDpgData = new DpgData();
            conditionalDpgData.setDpgdokkeyi(dokkeyi);
            conditionalDpgData.setDpgsnrs(dpgsnrs);
            result = DataSetTools.getRows(sqlAcc, DpgData.class, new AbstractDataSet[] {conditionalDpgData});
        }
        return result;
    }

    /**
     * Computes a status code per document key, passing an empty KatKeyObj as the catalog. It also
     * replaces the stored skipped-status map, so getSkippedJobStatus only reflects data after this
     * call.
     */
    public Map<DokKeyObj, String> getDocumentJobStatusCode(List<DokKeyObj> dokKeysList) throws ComoException {
        Map<DokKeyObj, String> docJobStatusvalues;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
            DocumentJobStatusDataLoader  docJobStatus = new DocumentJobStatusDataLoader(sqlAcc, Locale.getDefault());
            docJobStatusvalues = docJobStatus.generateDocumentJobStatusValues(dokKeysList, new KatKeyObj());
            this.setSkippedJobStatus(docJobStatus.getSkippedStatussesResult());
        }
        return docJobStatusvalues;
    }

    /**
     * Reads the available statuses for the given keys through WobHelper on a fresh statement.
     */
    public List<StaData> getAvailableStatuses(List<DokKeyObj> dokKeys) throws ComoException {
        List<StaData> result;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
           result =  WobHelper.getAvailableStatuses(sqlAcc, dokKeys);
        }
        return result;
    }

    /**
     * Reads the skipped statuses for the given keys through WobHelper on a fresh statement.
     */
    public List<StaData> getSkippedStatuses(List<DokKeyObj> dokKeys) throws ComoException {
        List<StaData> result;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
            result = WobHelper.getSkippedStatuses(sqlAcc, dokKeys);
        }
        return result;
    }

    /**
     * Writes the given skipped statuses for the given documents through WobHelper.
     */
    public void setSkippedStatuses(List<DokKeyObj> dokKeys, List<StaKeyObj> staKeys) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid)) {
            WobHelper.setSkippedStatuses(sqlAcc, dokKeys, staKeys);
        }
    }

    /**
     * Returns the stored map itself rather than a copy; it is empty until the first
     * getDocumentJobStatusCode call.
     */
    public Map<String, DokKeyObj> getSkippedJobStatus() {
        return skippedJobStatus;
    }

    public void setSkippedJobStatus(Map<String, DokKeyObj> skippedJobStatus) {
        this.skippedJobStatus = skippedJobStatus;
    }
}
