/*
 * Loads document templates (VgbData), component templates (KypData), text styles (StlData),
 * element layout keys and layout blobs for one session id, using a short-lived SQLAccess statement
 * per query or a lazily created DAOMgr. All instances share one static cache taken from
 * ManagerCache. Catalog-type template lookups and text-style lookups store a ListCacheBag of keys
 * under a composite ID. On a later hit they reload the data sets in bag order through
 * DAOMgr.loadSorted. One static Listener, added on the first init, reacts to CatalogTypeDeletedMsg
 * wrapped in a SidMsg by evicting the matching bags and the items they list.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.blob.IxDocTemplate;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogTypeDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.StlKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;

public class DocumentTemplateMgr implements IMgr {

    // indicates if registered Listener for this class.
    private static boolean registeredListener = false;
    /**
     * Leading element of the cache ID of catalog-type template bags; CatalogTypeCacheCleaner
     * evicts only bags whose ID starts with this value.
     */
    private final static int CAT_TYPE_TEMPLATES = 1;
    /**
     * Leading element of text-style bag IDs, so the catalog-type cleaner never matches them even
     * when the second element equals a catalog type key.
     */
    private final static int VGB_TEXT_STYLES = 2;
    private final String sid;
    /**
     * Created on demand by getDAOService; getBlobNG reads this field directly and relies on its
     * own earlier getDAOService call having created it.
     */
    private DAOMgr daoMgr = null;
    private LagoVersionMgr versionMgr = null;
    // static Cache
    private static Cache cache = null;

    /**
     * Registered once on the shared cache; any message other than a SidMsg is ignored here.
     */
    private static class Listener implements IMsgListener {

        @Override
        public void receive(IMsg message) {
            if (message instanceof SidMsg) {
                DocumentTemplateMgr.receive((SidMsg) message);
            }
        }
    }

    /**
     * Each construction re-reads the ManagerCache instance into the static cache field, but
     * registers the listener only the first time.
     */
    public DocumentTemplateMgr(String sid) {
        this.sid = sid;
        init();
    }

    @Override
    public String sid() {
        return sid;
    }

    /**
     * Static so the static getComponentTemplates can call it when no instance has been built yet.
     */
    private static void init() {
        cache = ManagerCache.getInstance();
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

//-----------------------------Document Templates -----------------------------
    public VgbData[] getAll(KtyKeyObj catalogTypeKey, CltKeyObj[] clusterKeys, boolean isActiveOnly) throws ComoException {
        SafeGuard.notNull(catalogTypeKey, "Missing catalog type key");
        VgbData[] result = null;
        CltKeyObj[] clusterFilter = clusterKeys;
        // The cluster filter gets an extra CltKeyObj(0) and is used only to build the cache ID;
        // the loader still receives the original clusterKeys. Example: catalog type 4 with
        // clusters [5, 7] gives ID parts [1, 4, clt5, clt7, clt0], while null clusters give [1,
        // 4].
        if (clusterKeys != null) {
            clusterFilter = new CltKeyObj[clusterKeys.length + 1];
            System.arraycopy(clusterKeys, 0, clusterFilter, 0, clusterKeys.length);
            clusterFilter[clusterFilter.length - 1] = new CltKeyObj(0);
        }

        //Cache lookup first
        ID bagId = getCatalogTypeBagId(catalogTypeKey.getKtykeyi(), clusterFilter);
        ListCacheBag<VgbKeyObj> bag = (ListCacheBag<VgbKeyObj>) cache.get(bagId);
        // Cache miss: query the database, then record each template's key in result order and
        // cache each VgbData on its own.
        if (bag == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                result = new DocumentTemplateLoader(sqlAcc).loadAllForCatalogType(catalogTypeKey, clusterKeys);
            }
            // put to cache
            bag = new ListCacheBag<>(bagId);
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    bag.add(result[i].createKeyObj());
                    cache.put(result[i]);
                }
            } else {
                // An empty bag is still cached, so the next call takes the hit branch and calls
                // loadSorted with an empty key array.
                result = new VgbData[0];
            }
            cache.put(bag);
        } else {
            // Cache hit: rebuild the templates from the stored keys, copying the DataSet array
            // into a VgbData array element by element.
            VgbKeyObj[] vgbKeyObjs;
            vgbKeyObjs = bag.getItems().toArray(new VgbKeyObj[bag.size()]);
            DataSet[] daoResult;
            daoResult = getDAOService().loadSorted(vgbKeyObjs);
            result = new VgbData[daoResult.length];
            System.arraycopy(daoResult, 0, result, 0, daoResult.length);
        }
        if (result != null && result.length > 0) {
            // Filtering runs after caching, so the bag always holds active and inactive templates
            // and one bag serves both values of isActiveOnly. Only templates whose vgbspes is 0
            // are kept.
            if (isActiveOnly) {//keep only the active documentTemplates
                ArrayList<VgbData> list = new ArrayList<>(result.length);
                for (int i = 0; i < result.length; i++) {
                    if (result[i].getVgbspes() == 0) {
                        list.add(result[i]);
                    }
                }
                result = list.toArray(new VgbData[list.size()]);
            }
        }
        return result;
    }

    /**
     * Not cached: loads the element, then queries templates for its first-to-last page range
     * within its catalog. The element must exist, since its fields are read without a null check.
     */
    public VgbData[] getAll(ProKeyObj proKeyObj) throws ComoException {
        ProData element = (ProData) getDAOService().load(proKeyObj);
        int firstPage = element.getProsnei();
        int lastPage = element.getProsnli();
        KatKeyObj catalogKey = new KatKeyObj(element.getProkatkeyi());
        VgbData[] result = null;

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            result = new DocumentTemplateLoader(sqlAcc).loadAllForPageRange(firstPage, lastPage, catalogKey);
        }
        // Falls back to the catalog's default template, read through CatalogAccessor, when the
        // page range has none.
        if (result == null || result.length == 0) {
            //if there is no DocumentTemplate perhaps Catalog has default DocumentTemplate
            CatalogAccessor catAcc = new CatalogAccessor(sid, catalogKey);
            VgbData defaultVgb = catAcc.getVgbData();
            if (defaultVgb != null) {
                result = new VgbData[]{defaultVgb};
            }
        }
        // Never returns null; with no range template and no default, the result is an empty array.
        return (result != null && result.length > 0) ? result : new VgbData[0];
    }

    /**
     * Same lookup as the instance variant, but everything goes through the caller's SQLAccess and
     * nothing touches the cache.
     */
    public static VgbData[] getAll(SQLAccess sqlAccess, ProKeyObj proKeyObj) throws ComoException {
        DataSetLoader dsl = new DataSetLoader(sqlAccess);
        ProData element = (ProData) dsl.load(proKeyObj);
        int firstPage = element.getProsnei();
        int lastPage = element.getProsnli();
        KatKeyObj catalogKey = new KatKeyObj(element.getProkatkeyi());
        VgbData[] result = new DocumentTemplateLoader(sqlAccess).loadAllForPageRange(firstPage, lastPage, catalogKey);

        if (result == null || result.length == 0) {
            //if there is no DocumentTemplate perhaps Catalog has default DocumentTemplate
            KatData kat = (KatData) dsl.load(catalogKey);
            VgbData defaultVgb = null;
            // A katvgbkeyi of 0 means the catalog has no default template, so nothing more is
            // loaded.
            if (kat != null && 0 != kat.getKatvgbkeyi()) {
                VgbKeyObj key = new VgbKeyObj(kat.getKatvgbkeyi());
                defaultVgb = (VgbData) dsl.load(key);
            }

            if (defaultVgb != null) {
                result = new VgbData[]{defaultVgb};
            }

        }
        return (result != null && result.length > 0) ? result : new VgbData[0];
    }
//------------------------------------------------------------------------------
//---------------------------ComponentTemplates---------------------------------

    public VgbData loadForComponent(KomKeyObj komKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            return new DocumentTemplateLoader(sqlAcc).loadForComponent(komKeyObj);
        }
    }

    public VgbData loadForElement(ProKeyObj proKeyObj) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
           return new DocumentTemplateLoader(sqlAcc).loadForElement(proKeyObj);
        }
    }
    /**
     * Always queries the database; the loaded templates are then put into the shared cache for
     * other lookups by key.
     */
    public KypData[] getComponentTemplates(VgbKeyObj vgbKeyObj, ComponentTypeEnum cmpType) throws ComoException {
        KypData[] result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            result = new DocumentTemplateLoader(sqlAcc).getTemplates(vgbKeyObj, cmpType);
        }
        cache.put(result);
        return result;
    }
    
    /**
     * Can be called without any instance, so the static cache may still be unset here and is
     * initialised before use.
     */
    public static KypData[] getComponentTemplates(SQLAccess sqlAcc, VgbKeyObj vgbKeyObj, ComponentTypeEnum cmpType) throws ComoException {
        KypData[] result = new DocumentTemplateLoader(sqlAcc).getTemplates(vgbKeyObj, cmpType);
        if (cache == null) {
            init();//the static variable should be initialized!!!
        }
        cache.put(result);
        return result;
    }

    /**
     * Loads every variant of the given template base key and caches the array, as
     * getComponentTemplates does.
     */
    public KypData[] getAllComponentTemplateVariants(int templateBaseKey) throws ComoException {
        KypData[] result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            result = new DocumentTemplateLoader(sqlAcc).getAllComponentTemplateVariants(templateBaseKey);
        }
        cache.put(result);
        return result;
    }

    /**
     * Loads the document templates of a catalog for a page range and puts them to the cache.
     */
    public VgbData[] loadAllForPageRange(int firstPage, int lastPage, KatKeyObj katKeyObj) throws ComoException {
        VgbData[] result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            result = new DocumentTemplateLoader(sqlAcc).loadAllForPageRange(firstPage, lastPage, katKeyObj);
        }
        cache.put(result);
        return result;
    }

    /**
     * Text styles are cached per document template and catalog variant type; a null kvtKeyObj
     * becomes 0 in the bag ID.
     */
    public StlData[] getTextStyles(VgbKeyObj vgbKeyObj, KvtKeyObj kvtKeyObj, boolean isLoadGlobal) throws ComoException {
        SafeGuard.notNull(vgbKeyObj, "Missing document template key");
        StlData[] result = null;
        ID bagId = getVgbTextStylesBagId(vgbKeyObj, kvtKeyObj);
        //Cache Search
        ListCacheBag<StlKeyObj> bag = (ListCacheBag<StlKeyObj>) cache.get(bagId);
        if (bag == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                // Globals are always loaded (third argument true), so the cached bag holds globals
                // and the isLoadGlobal filter below can be applied to either branch.
                result = new DocumentTemplateLoader(sqlAcc).loadTextStyles(vgbKeyObj, kvtKeyObj, true);
            }
            // put to cache
            bag = new ListCacheBag<>(bagId);
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    bag.add(result[i].createKeyObj());
                    cache.put(result[i]);
                }
            }
            cache.put(bag);
        } else {
            StlKeyObj[] stlKeyObjs;
            stlKeyObjs = bag.getItems().toArray(new StlKeyObj[bag.size()]);
            DataSet[] daoResult;
            daoResult = getDAOService().loadSorted(stlKeyObjs);
            result = new StlData[daoResult.length];
            System.arraycopy(daoResult, 0, result, 0, daoResult.length);
        }

        if (result != null && result.length > 0) {
            // A style with stlkvtkeyi 0 counts as global. Example: styles with kvt keys [0, 3, 0,
            // 8] and isLoadGlobal false leave only the two styles with 3 and 8.
            if (!isLoadGlobal) {//raus nehmen der globalen Styles
                ArrayList<StlData> filteredList = new ArrayList<>();
                for (int i = 0; i < result.length; i++) {
                    if (result[i].getStlkvtkeyi() != 0) {
                        filteredList.add(result[i]);
                    }
                }
                result = filteredList.toArray(new StlData[filteredList.size()]);
            }
        }
        return result;
    }

// Template blob ------------------------------------------------------------------
    /*
    *This method loads the whole Content of DocumentTemplate(Layout)
     */
    public IxDocTemplate getTemplateBlobNG(VgbKeyObj docTemplateKey) throws ComoException {
        IxDocTemplate blob = null;
        // A document template's layout blob is keyed by the template key, type BLOB_VGBVGB and 0
        // as the third key part.
        BloKeyObj bloKey = new BloKeyObj(docTemplateKey.getVgbkeyi(), BlobTypeEnum.BLOB_VGBVGB.value, 0);
        BlobFactory textFactory = BlobFactory.getInstance();
        BloData data = (BloData) getDAOService().load(bloKey);

        // Returns null instead of an empty object when no blob row exists.
        if (null == data) {
            return null;
        }

        blob = textFactory.createDocTemplate();
        blob.setContent(data.getBloblob());
        return blob;
    }
    /*
    *Loads the layout blob of a component template
     */

    public IxLayObj getBlobNG(KypKeyObj kypKey) throws ComoException {
        // Loading the KypData first both confirms the component template exists and supplies its
        // kvt key for the blob key. It also ensures daoMgr is created before the direct
        // daoMgr.load below.
        KypData kypdata = (KypData) (getDAOService().load(kypKey));//Check if the Object exists if not return null
        if (kypdata == null) {
            return null;
        }
        IxLayObj blob = null;
        // Unlike document template blobs, the third blob key part here is the component template's
        // kvt key, not 0.
        BloKeyObj bloKey = new BloKeyObj(kypdata.getKypkeyi(), BlobTypeEnum.BLOB_KYPKYP.value, kypdata.getKypkvtkeyi());
        BlobFactory textFactory = BlobFactory.getInstance();
        BloData data = (BloData) daoMgr.load(bloKey);

        if (null == data) {
            return null;
        }

        blob = textFactory.createLayoutObject();
        blob.setContent(data.getBloblob());
        return blob;

    }

    //------------SidMsgs and Cache Cleanup-------------------------------------
    static private void receive(IMsg sidMessage) {
        // The listener already checks the type; this guard also covers direct calls with other
        // message types.
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }
        IMsg message;
        message = ((SidMsg) sidMessage).getMessage();
        if (message instanceof CatalogTypeDeletedMsg) {
            CatalogTypeDeletedMsg catTypeDelMsg = (CatalogTypeDeletedMsg) message;
            // Runs one eviction pass over the cache for each deleted catalog type in the message.
            for (int i = 0; i < catTypeDelMsg.size(); i++) {
                KtyKeyObj catTypeKey = catTypeDelMsg.get(i);
                // clean the cache based on KtykeyiCluster ListCacheBag
                cache.evict(new CatalogTypeCacheCleaner(catTypeKey));
            }
        }
    }

    /**
     * Builds the ID as [CAT_TYPE_TEMPLATES, catalog type key, cluster keys...]. The cleaner
     * depends on this position of the first two parts. A catalog type key of 0 is rejected.
     */
    private static ID getCatalogTypeBagId(int catalogTypeKey, CltKeyObj[] clusterKeys) {
        SafeGuard.isFalse(catalogTypeKey == 0, "Missing catalog type key");
        if (clusterKeys == null) {
            clusterKeys = new CltKeyObj[0];
        }
        Object[] id = new Object[2 + clusterKeys.length];
        id[0] = CAT_TYPE_TEMPLATES;
        id[1] = catalogTypeKey;
        System.arraycopy(clusterKeys, 0, id, 2, clusterKeys.length);
        return new ID(DocumentTemplateMgr.class, id);
    }

    private static ID getVgbTextStylesBagId(VgbKeyObj docTemplateKey, KvtKeyObj catalogVariantTypeKey) {
        SafeGuard.notNull(docTemplateKey, "Missing document template key");
        // A three-part ID [VGB_TEXT_STYLES, template key, kvt key or 0], so each template and
        // variant pair has its own bag.
        return new ID(DocumentTemplateMgr.class, new Integer[]{VGB_TEXT_STYLES, docTemplateKey.getVgbkeyi(),
            (catalogVariantTypeKey != null) ? catalogVariantTypeKey.getKvtkeyi() : 0});
    }

    /**
     * Created once per manager and reused for every later load by key.
     */
    private DAOMgr getDAOService() {
        if (daoMgr == null) {
            daoMgr = new DAOMgr(sid);
        }
        return daoMgr;
    }

    /**
     * Created lazily per manager instance for this manager's sid.
     */
    private LagoVersionMgr getVersionMgr() {
        if (versionMgr == null) {
            versionMgr = new LagoVersionMgr(sid);
        }
        return versionMgr;
    }

    /**
     * Eviction predicate for catalog-type template bags: it also evicts the template items listed
     * in a matching bag.
     */
    private static class CatalogTypeCacheCleaner implements Cache.IEvict {

        private final KtyKeyObj ktyKeyObj;

        CatalogTypeCacheCleaner(KtyKeyObj ktyKeyObj) {
            this.ktyKeyObj = ktyKeyObj;
        }

        @Override
        public boolean mayEvict(ICacheable item) {
            if (item instanceof ListCacheBag) {
                ListCacheBag cacheBag = (ListCacheBag) item;
                ID id = (ID) cacheBag.getId();
                // The size check guards the get(1) below. The ID must start with
                // CAT_TYPE_TEMPLATES followed by the deleted catalog type key.
                if (id.size() >= 2) {
                    Object firstPart = id.get(0);
                    if (firstPart instanceof Integer && (Integer) firstPart == CAT_TYPE_TEMPLATES) {
                        Object catTypepart = id.get(1);
                        if (catTypepart instanceof Integer && (Integer) catTypepart == ktyKeyObj.getKtykeyi()) {
                            // Member items are evicted explicitly before returning true, so both
                            // the bag and the cached VgbData entries it referenced are removed.
                            for (int j = 0; j < cacheBag.size(); j++) {
                                cache.evict(cacheBag.get(j));
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Element layout keys are cached as a DefaultCacheBag whose payload is the RafKeyObj array
     * from ElementLayoutLoader.
     */
    public RafKeyObj[] getElementLayouts(VgbKeyObj templateDocumentKey) throws ComoException {
        // This ID holds only the template key, with no type tag, so it cannot match the
        // catalog-type cleaner, which needs at least two ID parts.
        ID bagId = new ID(DocumentTemplateMgr.class, templateDocumentKey.getVgbkeyi());
        DefaultCacheBag bag = (DefaultCacheBag) cache.get(bagId);
        if (bag == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                bag = new DefaultCacheBag(bagId, new ElementLayoutLoader(sqlAcc).getElementLayouts(templateDocumentKey));
            }
            cache.put(bag);
        }
        return (RafKeyObj[]) bag.getPayload();
    }
}
