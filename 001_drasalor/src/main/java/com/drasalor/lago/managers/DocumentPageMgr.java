/*
 * Creates, loads and updates document pages through PageCreator, PageLoader and PageUpdater, and
 * keeps the results in the cache returned by ManagerCache.getInstance(), which every instance
 * uses. Pages loaded per document version are cached one by one, together with a list bag of their
 * keys, which loadAllDocumentPages uses to answer later calls. Each create or update evicts the
 * affected page entries and the owning document's bag, then broadcasts a SidMsg. A static
 * Listener, registered by the first instance built, feeds such messages back into receive, so
 * deleted documents and updated pages are dropped from the cache.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.document.page.PageCreator;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.document.page.PageUpdateChangeLog;
import com.drasalor.lago.lfc.document.page.PageUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.DocPageCreatedMsg;
import com.drasalor.lago.messages.DocPageUpdatedMsg;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.GrdKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * [Request title id="_doc_page_manager"]Document page manager[/Request]
 * <p>
 * This is the manager, that is responsible to provide access to document 
 * pages. It create document pages, editing document pages and/or get (load)
 * document pages.
 * </p>
 *
 */
public class DocumentPageMgr implements IMgr {
    /**
     * Eviction predicate used when documents are deleted: it selects every cached DpgData whose
     * document key and version match one of the collected document keys.
     */
    private static class CacheCleaner implements Cache.IEvict {
        /**
         * One probe key reused for every mayEvict call, so testing an item needs no new key
         * object; its fields are overwritten before each contains check.
         */
        private static DokKeyObj testDocKey = new DokKeyObj();
        private ArrayList<DokKeyObj> keyList;
        
        CacheCleaner() {
            keyList = new ArrayList<>();
        }
        
        /**
         * Rejects null and skips duplicates, so each deleted document key is held once.
         */
        void addDocKey(DokKeyObj docKey) {
            SafeGuard.notNull(docKey, "Missing document key");
            if (!keyList.contains(docKey)) {
                keyList.add(docKey);
            }
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean mayEvict(ICacheable item) {
            boolean isEvict = false;
            if (item instanceof DpgData) {
                // The probe is filled with the page's document id and version, so contains,
                // through the key's equality, matches only pages of that exact document version.
                testDocKey.setDokkeyi(((DpgData)item).getDpgdokkeyi());
                testDocKey.setDokkavkeyi(((DpgData)item).getDpgkavkeyi());
                isEvict = keyList.contains(testDocKey); 
            }
            return isEvict;
        }
    }
    
    /**
     * Passes SidMsg instances to the static receive; any other message type is ignored here.
     */
    private static class Listener implements IMsgListener {
        public Listener() {
        }
        
        @Override 
        public void receive(IMsg message) {
            if (message instanceof SidMsg) {
                SidMsg sidMsg = (SidMsg) message;
                DocumentPageMgr.receive(sidMsg);
            }
        }
    }
    
    /**
     * Static, so the listener is added once for all instances, not once per constructed manager.
     */
    private static boolean registeredListener = false;
    
    private final String sid;
    
    private DAOMgr daoService = null;
    
    private Cache cache = null;  
    
    /**
     * [Request title id="_doc_page_mgr_cstr"]Constructs the document page manager[/Request]
     * @param sid session ID
     */
    public DocumentPageMgr(String sid) {
        this.sid = sid;
        init();
    }
    
    private void init() {
        cache = ManagerCache.getInstance();
        // The flag is set before addListener, so a later constructor sees it and skips
        // registration.
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }
    
    /**
     * [Request title id="_doc_page_mgr_load_docpage_multi"]Loads the data of given document pages from database[/Request].
     * @param docPageKeys array of keys of document pages, that shall be
     *        loaded from DB
     * @return document pages data objects
     * @throws ComoException
     */
    public DpgData[] loadDocumentPages(DpgKeyObj[] docPageKeys)
            throws ComoException {
        // Collects distinct related keys: raster and grid only when their id is nonzero, version
        // and document always. Example: two pages of one document version, both with raster 7 and
        // no grid, give three keys: raster 7, the version key and the document key.
        ArrayList<DataSetKey> shopList = new ArrayList<>();
        DpgData[] result = getDAOService().loadAll(docPageKeys, DpgData.class);
        for (int i = 0; i < result.length; i++) {
            if (result[i].getDpgraskeyi() != 0) {
                DataSetKey key = new RasKeyObj(result[i].getDpgraskeyi());
                if (!shopList.contains(key)) {
                    shopList.add(key);
                }
            }
            if (result[i].getDpggrdkeyi() != 0) {
                DataSetKey key = new GrdKeyObj(result[i].getDpggrdkeyi());
                if (!shopList.contains(key)) {
                    shopList.add(key);
                }
            }
            DataSetKey key = new KavKeyObj(result[i].getDpgkavkeyi());
            if (!shopList.contains(key)) {
                shopList.add(key);
            }
            key = new DokKeyObj(result[i].getDpgdokkeyi(), result[i].getDpgkavkeyi());
            if (!shopList.contains(key)) {
                shopList.add(key);
            }
        }
        DataSetKey[] keyArr = shopList.toArray(new DataSetKey[shopList.size()]);
        // All related records are loaded in a single batch; the returned array is not used here,
        // only the load call itself.
        getDAOService().loadAll(keyArr);
        return result;
    }
    
    /**
     * [Request title id="_doc_page_mgr_add_single_docpage"]Adds one document page to documents[/Request]
     * @param documentPage data object of document page to be created
     * @return data of new document page
     * @throws ComoException
     */
    public DpgData addDocumentPage(DpgData documentPage) throws ComoException{
        if (documentPage == null) {
            // Null is rejected with IllegalArgumentException here, while the multi-page variant
            // uses SafeGuard.notNull.
            throw new IllegalArgumentException("Missing document page");
        }
        DpgKeyObj[] resultKeys = new DpgKeyObj[1];
        DpgData result;
        // The statement is closed by try-with-resources before the cache is touched, so the cache
        // is changed only after the page was created.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
            result = PageCreator.addDocumentPage(sqlAcc, documentPage);
        }
        resultKeys[0] = result.createKeyObj();
        cache.put(result);
        // Evicts entries under the new page key and the owning document's all-pages bag, so the
        // next loadAllDocumentPages reloads from the database and includes the new page.
        cleanupCache(cache, resultKeys);
        SidMsg message = new SidMsg(sid(), new DocPageCreatedMsg(resultKeys[0]));
        ManagerCache.getInstance().send(message);
        return result;
    }

    /**
     * [Request title id="_doc_page_mgr_add_multi_docpage"]Adds multi document pages to documents[/Request]
     * @param documentPages array of data objects of document pages, that
     *        shal be created
     * @return data of newly created document pages
     * @throws ComoException
     */
    public DpgData[] addDocumentPages(DpgData[] documentPages) throws ComoException{
        SafeGuard.notNull(documentPages, "Missing document pages");
        DpgData[] result;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
            result = PageCreator.addDocumentPages(sqlAcc, documentPages);
        }
        // Keys keep the order of the created pages, and a single message carries all of them.
        DpgKeyObj[] resultKeys = new DpgKeyObj[result.length];
        for (int i = 0; i < result.length; i++) {
            cache.put(result[i]);
            resultKeys[i] = result[i].createKeyObj();
        }
        cleanupCache(cache, resultKeys);
        SidMsg message = new SidMsg(sid(), new DocPageCreatedMsg(resultKeys));
        ManagerCache.getInstance().send(message);
        return result;
    }
    
    /**
     * [Request title id="_doc_page_mgr_load_docpage_allsorted"]Loads all pages of given document sorted[/Request]
     * @param docKey key of document, from which the pages shall be loaded
     * @return array of data objects of requested document pages
     * @throws ComoException
     */
    public DpgData[] loadAllDocumentPages(DokKeyObj docKey)
        throws ComoException {
        SafeGuard.notNull(docKey, "Missing document key");
        DataSet[] daoResult = null;
        DataSetKey[] shopList = null;
        // The bag id is built from this class and the document's id and version, so each version
        // of a document has its own bag.
        ID bagId = createAllPagesBagId(docKey);
        ListCacheBag<DpgKeyObj> bag = (ListCacheBag<DpgKeyObj>)cache.get(bagId);
        DpgData[] result;
        // Cache miss: load from the database, then cache each page and a bag of their keys in load
        // order. If PageLoader returns null, nothing is cached and null is returned.
        if (bag == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.sid())) {
                result = PageLoader.loadDocumentPages(sqlAcc, docKey);
            }
            if (result != null) {
                bag = new ListCacheBag<DpgKeyObj>(bagId);
                for (int i = 0; i < result.length; i++) {
                    bag.add(result[i].createKeyObj());
                    cache.put(result[i]);
                }
                cache.put(bag);
            }
        } else {
            // Cache hit: the cached keys are loaded back in one loadSorted call, and the DataSet
            // array is copied into a DpgData array of the same length.
            shopList = bag.getItems().toArray(new DataSetKey[bag.size()]);
            daoResult = getDAOService().loadSorted(shopList);
            result = new DpgData[daoResult.length];
            System.arraycopy(daoResult, 0, result, 0, daoResult.length);
        }
        return result;
    }
    
    /**
     * Writes the edited document pages to the database and notifies the
     * listeners about the updated pages and page elements.
     * @param editedPages edited document pages
     * @param originalPages document pages before editing
     * @return log of the changes
     * @throws ComoException
     */
    public PageUpdateChangeLog updatedDocumentPages(DpgData[] editedPages, DpgData[] originalPages) throws ComoException {
        SafeGuard.notNull(editedPages, "Missing document pages");
        SafeGuard.notNull(originalPages, "Missing document pages");
        PageUpdateChangeLog log = null;
        // The three updater calls share one statement; the layout update creates the change log
        // and the user field and grid updates run after it.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            log = PageUpdater.updatePageLayoutByExplorer(sqlAcc, editedPages, originalPages);
            PageUpdater.updatePageUserFields(sqlAcc, editedPages, originalPages);
            PageUpdater.updateGrid(sqlAcc, editedPages, originalPages);
            // The edited pages are added to the log as modified, so they are also cached and
            // reported below.
            log.addModified(Arrays.asList(editedPages));
        }
        List<DpgData> result = log.getUpdatedPages();
        
        DpgKeyObj[] resultKeys = new DpgKeyObj[result.size()];
        DpgKeyObj pageKey;
        DocPageUpdatedMsg updateDocumentPagesMsg;
        SidMsg message;
        Cache mgrCache;
        for (int i = 0; i < result.size(); i++) {
            cache.put(result.get(i));
            pageKey = result.get(i).createKeyObj();
            resultKeys[i] = pageKey;
        }

        // This class's own Listener also receives this message and runs cleanupCache for these
        // keys, dropping the cached pages and bags again.
        updateDocumentPagesMsg = new DocPageUpdatedMsg(resultKeys);
        message = new SidMsg(sid, updateDocumentPagesMsg);
        mgrCache = ManagerCache.getInstance();
        mgrCache.send(message);
        
        List<ProKeyObj> updatedPageElements = log.getUpdatedPageElements();
        // The element message is sent only when at least one page element changed.
        if (!updatedPageElements.isEmpty()) {
            ElementUpdatedMsg elementUpdateMsg = new ElementUpdatedMsg(updatedPageElements);
            message = new SidMsg(sid, elementUpdateMsg);
            mgrCache.send(message);
        }
        return log;
    }
    
    @Override
    public String sid() {
        return sid;
    }
    
    /**
     * DAOMgr is created on first use and then reused for this manager's session.
     */
    private DAOMgr getDAOService() {
        if (daoService == null) {
            daoService = new DAOMgr(sid);
        }
        return daoService;
    }
    
    private static ID createAllPagesBagId(DokKeyObj docKey) {
        SafeGuard.notNull(docKey, "Missing document key");
        return new ID(DocumentPageMgr.class,
                      docKey.getDokkeyi(), docKey.getDokkavkeyi());
    }
    
    protected static void receive(final IMsg sidMessage) {
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }
        IMsg message = ((SidMsg)sidMessage).getMessage();
        // For deleted documents each document's bag is evicted by id, then one evict pass with the
        // cleaner removes all of their cached pages.
        if (message instanceof DocDeletedMsg) {
            DocDeletedMsg docDelMsg = (DocDeletedMsg)message;
            Cache cache = ManagerCache.getInstance();
            CacheCleaner cleaner = new CacheCleaner();
            for (int i = 0; i < docDelMsg.size(); i++) {
                DokKeyObj docKey = docDelMsg.get(i);
                cleaner.addDocKey(docKey);
                cache.evict(createAllPagesBagId(docKey));
            }
            cache.evict(cleaner);
        } else if (message instanceof DocPageUpdatedMsg) {
            // Page updates only need the page entries and their documents' bags removed.
            cleanupCache(ManagerCache.getInstance(), ((DocPageUpdatedMsg)message).getAll());
        }
    }
    
    private static final void cleanupCache(Cache cache, DpgKeyObj[] dpgKeys) {
        SafeGuard.notNull(cache, "Missing cache");
        SafeGuard.notNull(dpgKeys, "Missing document page keys");
        // Tracks documents already handled, so each bag is evicted once. Example: three page keys
        // of document 5, version 2 give three page evictions and one bag eviction.
        ArrayList<DokKeyObj> list = new ArrayList<>(dpgKeys.length);
        
        for (int i = 0; i < dpgKeys.length; i++) {
            DokKeyObj docKey = new DokKeyObj(dpgKeys[i].getDpgdokkeyi(), dpgKeys[i].getDpgkavkeyi());
            cache.evict(dpgKeys[i]);
            if (!list.contains(docKey)) {
                cache.evict(createAllPagesBagId(docKey));
                list.add(docKey);
            }
        }
    }
}
