package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.CacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.CorrDocumentEraser;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentUpdater;
import com.drasalor.lago.lfc.document.proof.corrinfo.CorrInfo;
import com.drasalor.lago.lfc.document.proof.corrinfo.CorrInfoLoader;
import com.drasalor.lago.lfc.document.proof.corrinfo.CorrInfoSerializer;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CertificateUpdatedMsg;
import com.drasalor.lago.messages.CorrectionCreatedMsg;
import com.drasalor.lago.messages.CorrectionDeletedMsg;
import com.drasalor.lago.messages.CorrectionUpdatedMsg;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.DocUpdatedMsg;
import com.drasalor.lago.messages.DocVariantDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.session.LagoUserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager for corrected documents.
 */
public class CorrDocumentMgr implements IMgr {
    /**
     * Bag type tags placed after the class in each bag ID. They must stay distinct, and
     * CacheCleaner matches CORRECTIONS_BAG_ID by value.
     */
    private static final int CORR_DOCS_BAG_ID = 1;
    private static final int CERTIFIED_CORR_DOCS_BAG_ID = 2;
    private static final int CORRECTIONS_BAG_ID = 3;
    private static final int CERTIFICATES_BAG_ID = 4;
    private static final int DOCS_WITH_CORR_DOCS_BAG_ID = 5;
    private static final int CORR_DOCS_DATES_BAG_ID = 6;

    /**
     * If initialized with document variant keys it clears the corrections
     * bags of <code>CorrDocumentMgr</code> that belong to the given document
     * variant keys, otherwise it clears all list and date bags that belong to
     * this manager.
     */
    private static class CacheCleaner implements Cache.IEvict {
        private IntArray dvaKeys = null;

        private final boolean isEvictAll;

        /**
         * Null keys are rejected. This mode evicts only the corrections bags of the given
         * variants.
         */
        private CacheCleaner(int[] docVariantKeys) {
            SafeGuard.notNull(docVariantKeys, "Missing document variant keys");

            dvaKeys = new IntArray();
            dvaKeys.addAllUni(docVariantKeys);
            isEvictAll = false;
        }

        /**
         * Evict-all mode leaves dvaKeys null; mayEvict reads it only in the other mode.
         */
        private CacheCleaner() {
            isEvictAll = true;
        }

        @Override
        public boolean mayEvict(ICacheable item) {
            ID bagId;
            Class clazz;
            boolean isEvict = false;

            // In evict-all mode, every ListCacheBag and CorrDateHashCacheBag whose ID starts with
            // this class is removed, whatever its bag type. Cached datasets are never evicted by
            // this cleaner.
            if (isEvictAll) {
                if (item instanceof ListCacheBag) {
                    bagId = (ID) ((ListCacheBag) item).getId();
                } else if (item instanceof CorrDateHashCacheBag) {
                    bagId = (ID) ((CorrDateHashCacheBag) item).getId();
                } else {
                    bagId = null;
                }
                if (bagId != null) {
                    // Index 0 of a bag ID is cast to Class, so every bag ID checked here must
                    // start with a Class.
                    clazz = (Class) bagId.get(0);
                    isEvict = clazz.equals(CorrDocumentMgr.class);
                }
            } else if (item instanceof ListCacheBag) {
                bagId = (ID) ((ListCacheBag) item).getId();
                clazz = (Class) bagId.get(0);

                // Only bags of this manager whose ID has exactly five elements are evicted here,
                // and only when index 1 is CORRECTIONS_BAG_ID and index 2 is an Integer found in
                // the given variant keys. Every other item is kept.
                if (dvaKeys != null && clazz.equals(CorrDocumentMgr.class) &&
                    bagId.size() == 5) {

                    Object obj = bagId.get(1);
                    if (obj instanceof Integer &&
                        ((Integer) obj).intValue() == CORRECTIONS_BAG_ID) {
                        obj = bagId.get(2);
                        if (obj instanceof Integer &&
                            dvaKeys.contains((Integer) obj)) {
                            isEvict = true;
                        }
                    }
                }
            }
            return isEvict;
        }
    }

    /**
     * Holds the newest correction date per document for one catalog variant. Its ID starts with
     * this class, so the evict-all cleaner also removes it.
     */
    private final class CorrDateHashCacheBag extends CacheBag {
        private final HashMap<DokKeyObj, Date> datesMap =
            new HashMap<DokKeyObj, Date>();

        private boolean complete = false;

        private CorrDateHashCacheBag(final KavKeyObj catalogVariantKey) {
            super(getCorrDocsDatesBagId(catalogVariantKey));
        }

        /**
         * A document without an entry reads as CMDate.getDefaultDate(), the same value used for a
         * document without corrections.
         */
        public Date getDate(DokKeyObj docKey) {
            Date date = datesMap.get(docKey);
            return date != null ? date : CMDate.getDefaultDate();
        }

        public void putDate(DokKeyObj docKey, Date date) {
            datesMap.put(docKey, date);
        }

        public void removeDate(DokKeyObj docKey) {
            datesMap.remove(docKey);
        }

        public int size() {
            return datesMap.size();
        }
    }

    /**
     * This listener is used to keep the cache in CorrDocumentManager up to date.
     */
    private static class Listener implements IMsgListener {
        public Listener() {
        }

        @Override
        public void receive(IMsg message) {
            CorrDocumentMgr.receive(message);
        }
    }

    private static boolean registeredListener = false;

    private final String sid;
    private DAOMgr daoMgr = null;
    private Cache cache = null;

    /**
     * Creates an instance of this manager for the given SID.
     * @param sid SID of the current user session.
     */
    public CorrDocumentMgr(String sid) {
        this.sid = sid;
        // Connects to the shared cache and registers the class-wide listener if none is registered
        // yet.
        init();
    }

    /**
     * Gets the SID.
     * @return SID of the current user session.
     */
    @Override
    public String sid() {
        return sid;
    }

    /**
     * Removes all directly and indirectly affected <code>CacheBag</code>
     * objects from the cache.
     */
    public static void cleanupCache() {
        ManagerCache.getInstance().evict(new CacheCleaner());
    }

    /**
     * Gets all <i>normal</i> corrections that belong to a document.
     *
     * @param docVarKey Document variant key.
     * @param catalogVarKey Catalog variant key.
     * @return Normal corrections.
     * @throws ComoException The method failed.
     */
    public KdcData[] getCorrDocuments(DvaKeyObj docVarKey, KavKeyObj catalogVarKey)
        throws ComoException {

        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(catalogVarKey, "Missing catalog variant key");

        KdcData[] result = null;
        DvaData docVarData = (DvaData) daoMgr.load(docVarKey);
        ListCacheBag bag = null;

        // An unknown document variant yields an empty array without touching the cache or the
        // database.
        if (docVarData != null) {
            ID bagId = getCorrDocsBagId(docVarKey, catalogVarKey);
            bag = (ListCacheBag) cache.get(bagId);

            // On a cache miss, the rows are loaded once and cached both as datasets and as a key
            // bag for this variant pair. The statement is closed before caching.
            if (bag == null) {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                    CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
                    result = loader.getCorrDocuments(docVarKey, catalogVarKey);
                }
                putToCache(result, bagId);
            } else {
                // On a cache hit, the bag holds only keys, so the datasets are fetched again by
                // key through daoMgr.
                DataSetKey[] shopArr = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);
                result = daoMgr.loadSorted(shopArr, KdcData.class);
            }
        }

        if (result == null) {
            result = new KdcData[0];
        }
        return result;
    }

    /**
     * Gets all certified corrections that belong to a document.
     *
     * @param docVarKey Document variant key.
     * @param catalogVarKey Catalog variant key.
     * @return Certified corrections.
     * @throws ComoException The method failed.
     */
    public KdcData[] getCertifiedCorrDocuments(DvaKeyObj docVarKey, KavKeyObj catalogVarKey)
        throws ComoException {

        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(catalogVarKey, "Missing catalog variant key");

        KdcData[] result = null;
        DvaData docVarData = (DvaData) daoMgr.load(docVarKey);
        ListCacheBag bag = null;

        if (docVarData != null) {
            ID bagId = getCertifiedCorrDocsBagId(docVarKey, catalogVarKey);
            bag = (ListCacheBag) cache.get(bagId);

            // Same miss/hit pattern as getCorrDocuments, under a separate bag ID for certified
            // corrections.
            if (bag == null) {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                    CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
                    result = loader.getCertifiedCorrDocuments(docVarKey, catalogVarKey);
                }
                putToCache(result, bagId);
            } else {
                DataSetKey[] shopArr = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);
                result = daoMgr.loadSorted(shopArr, KdcData.class);
            }
        }

        if (result == null) {
            result = new KdcData[0];
        }
        return result;
    }

    /**
     * Creates a certified correction.
     *
     * @param docKey Document key.
     * @param docVarKey Document variant key.
     * @param creatorKey Key of the user that is creating the correction.
     * @param comment User comment.
     * @param lfsCfgName Name of an LFS configuration.
     * @throws ComoException The method failed.
     */
    public void createCertifiedCorrDocument(DokKeyObj docKey,
                                            DvaKeyObj docVarKey,
                                            BnuKeyObj creatorKey,
                                            String comment,
                                            String lfsCfgName)
        throws ComoException {

        SafeGuard.notNull(docKey, "Missing document key");
        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(creatorKey, "Missing creator key");
        SafeGuard.notNull(lfsCfgName, "Missing LFS configuration name");

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentCreator creator = new CorrDocumentCreator(sqlAcc);
            LagoUserSession session = DataSourceAccessHandler.getSession(sid);
            LagoUser user = session.getLagoUser();
            LFSClient lfsClient = new LFSTools(sqlAcc).createClient(lfsCfgName,
                    user.getName(), user.getPassword());

            creator.createCertifiedDocument(lfsClient, docKey, docVarKey,
                WorkflowObjectLoader.getDocumentStatus(docKey, sqlAcc),
                creatorKey, comment);
        }

        KavKeyObj catalogVarKey = new KavKeyObj(docKey.getDokkavkeyi());
        // Only the certified-corrections bag and the certificates bag are evicted, so both reload
        // on the next read. The catalog variant is taken from the document key.
        cache.evict(getCertifiedCorrDocsBagId(docVarKey, catalogVarKey));
        cache.evict(getCertificatesBagId(docVarKey));
    }

    /**
     * Checks if a document has corrections.
     *
     * @param docKey Document key.
     * @return True if corrections belong to the document, otherwise false.
     * @throws ComoException The method failed.
     */
    public boolean hasCorrDocuments(DokKeyObj docKey) throws ComoException {
        SafeGuard.notNull(docKey, "Missing document key");

        DokData docData = (DokData) daoMgr.load(docKey);
        KatKeyObj catalogKey = null;
        ListCacheBag bag = null;
        boolean result = false;

        if (docData != null) {
            catalogKey = new KatKeyObj(docData.getDokkatkeyi());
        }

        if (catalogKey != null) {
            bag = loadDocumentsWithCorrDocuments(catalogKey);
            // An unknown document yields false without a query. Otherwise the answer comes from
            // the per-catalog bag, which is loaded once and kept until evicted.
            result = bag.contains(docKey);
        }
        return result;
    }

    /**
     * Gets corrections belonging to a document.
     * @param docVarKey Document variant key.
     * @param catalogVarKey Catalog variant key.
     * @param certificateKey Certificate key.
     * @param spreadNum Spread number.
     * @return Array with the retrieved corrections.
     * @throws ComoException The method failed.
     */
    public KorData[] getCorrections(DvaKeyObj docVarKey,
                                    KavKeyObj catalogVarKey,
                                    SdsKeyObj certificateKey,
                                    short spreadNum)
        throws ComoException {

        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(catalogVarKey, "Missing catalog variant key");

        KorData[] result = null;
        DvaData docVarData = (DvaData) daoMgr.load(docVarKey);

        if (docVarData != null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
                // The loader's result is returned directly and not cached. The empty-array
                // fallback below applies only to an unknown variant.
                return loader.getCorrections(docVarKey, catalogVarKey, certificateKey,
                    spreadNum);
            }
        }

        if (result == null) {
            result = new KorData[0];
        }
        return result;
    }

    /**
     * Gets corrections belonging to a component of a document.
     * @param componentKey Component key.
     * @return Array with the retrieved corrections.
     * @throws ComoException The method failed.
     */
    public KorData[] getCorrections(KomKeyObj componentKey) throws ComoException {
        SafeGuard.notNull(componentKey, "Missing component key.");
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
            return loader.getCorrections(componentKey);
        }
    }

    /**
     * Gets all corrections that belong to a document.
     * @param docKey Document key.
     * @return Array of all corrections that belong to the document or an empty
     *         array, never null.
     * @throws ComoException The method failed.
     */
    public KorData[] getCorrectionsForAllSpreads(DokKeyObj docKey) throws ComoException {

        SafeGuard.notNull(docKey, "Missing document key");

        KorData[] result = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
            // These corrections are cached only as single datasets, with no list bag.
            result = loader.getCorrectionsForAllSpread(docKey);
        }

        // puts data to cache
        putToCache(result, null);

        if (result == null) {
            result = new KorData[0];
        }
        return result;
    }

    /**
     * Adds new corrections.
     *
     * @param corrections Corrections.
     *
     * @throws ComoException The method failed.
     */
    public KorData[] addCorrections(KorData[] corrections) throws ComoException {

        SafeGuard.notNull(corrections, "Missing corrections");

        KorData[] newCorrs = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentCreator creator = new CorrDocumentCreator(sqlAcc);
            newCorrs = creator.createCorrections(corrections);
        }

        if (newCorrs != null) {
            int[] dvaKeys = new int[newCorrs.length];
            for (int i = 0; i < newCorrs.length; i++) {
                // The object key of each new correction is used as the document variant key when
                // choosing which corrections bags to evict.
                dvaKeys[i] = newCorrs[i].getKorobjkeyi();
            }
            // Bags are evicted before the broadcast, so the old lists are gone from the cache by
            // the time listeners get the message.
            cache.evict(new CacheCleaner(dvaKeys));

            SidMsg message = new SidMsg(sid,
                    new CorrectionCreatedMsg(createCorrectionKeys(newCorrs)));
            ManagerCache.getInstance().send(message);
        } else {
            newCorrs = new KorData[0];
        }
        return newCorrs;
    }

    /**
     * Updates corrections of a document.
     *
     * @param originalCorrections Original corrections.
     * @param editedCorrections Corrections that will be updated.
     * @param forceUpdate Force flag passed on to the updater.
     * @return Updated corrections.
     * @throws ComoException The method failed.
     */
    public KorData[] updateCorrections(KorData[] originalCorrections,
                                       KorData[] editedCorrections,
                                       boolean forceUpdate)
        throws ComoException {

        KorData[] updatedCorrs = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentUpdater updater = new CorrDocumentUpdater(sqlAcc);
            updater.updateCorrections(originalCorrections, editedCorrections,
                                      forceUpdate);
            // The edited objects themselves become the result. They are put into the cache and
            // returned as the updated state.
            updatedCorrs = editedCorrections;
        }

        if (updatedCorrs != null) {
            cache.put(updatedCorrs);

            SidMsg message = new SidMsg(sid,
                    new CorrectionUpdatedMsg(createCorrectionKeys(updatedCorrs)));
            ManagerCache.getInstance().send(message);
        } else {
            updatedCorrs = new KorData[0];
        }
        return updatedCorrs;
    }

    /**
     * Deletes corrections.
     *
     * @param correctionKeys Keys of the corrections that will be deleted.
     * @throws ComoException The method failed.
     */
    public void deleteCorrections(KorKeyObj[] correctionKeys)
        throws ComoException {

        SafeGuard.notNull(correctionKeys, "Missing corrections");

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentEraser.deleteCorrections(sqlAcc, correctionKeys);
        }

        // Each deleted correction is evicted by its key before the deletion is broadcast.
        for (int i = 0; i < correctionKeys.length; i++) {
            cache.evict(correctionKeys[i]);
        }

        SidMsg message = new SidMsg(sid,
                new CorrectionDeletedMsg(correctionKeys));
        ManagerCache.getInstance().send(message);
    }

    /**
     * Gets all certificates for a document variant.
     * @param docVarKey Document variant key.
     * @return Array of all certificates that belong to a document variant,
     *         never null.
     * @throws ComoException The method failed.
     */
    public SdsData[] getCertificates(DvaKeyObj docVarKey) throws ComoException {

        SafeGuard.notNull(docVarKey, "Missing document variant key");

        SdsData[] result = null;

        DvaData docVarData = (DvaData) daoMgr.load(docVarKey);
        ListCacheBag bag = null;

        if (docVarData != null) {
            ID bagId = getCertificatesBagId(docVarKey);
            bag = (ListCacheBag) cache.get(bagId);

            // Same miss/hit pattern, with one bag per document variant.
            if (bag == null) {
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                    CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
                    result = loader.getCertificates(docVarKey);
                }
                putToCache(result, bagId);
            } else {
                DataSetKey[] shopArr = (DataSetKey[]) bag.getItems().toArray(new DataSetKey[bag.size()]);
                result = daoMgr.loadSorted(shopArr, SdsData.class);
            }
        }

        if (result == null) {
            result = new SdsData[0];
        }
        return result;
    }

    /**
     * Updates a certificate.
     *
     * @param certificate Certificate.
     *
     * @throws ComoException The method failed.
     */
    public SdsData updateCertificate(SdsData certificate)
        throws ComoException {

        SafeGuard.notNull(certificate, "Missing certificate");

        SdsData updatedCertificate = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentUpdater updater = new CorrDocumentUpdater(sqlAcc);
            updater.updateCertificate(certificate);
            updatedCertificate = certificate;
        }

        // The given certificate object is cached as the updated state, then the change is
        // broadcast.
        cache.put(updatedCertificate);

        SidMsg message = new SidMsg(sid,
                new CertificateUpdatedMsg(certificate.createKeyObj()));
        ManagerCache.getInstance().send(message);
        return updatedCertificate;
    }

    /**
     * Gets the date of the newest correction of the given document.
     * @param documentKey Document key.
     * @return Date of the newest correction or <code>CMDate.getDefaultDate()</code>
     *         if the document has no corrections, or null if no dates could be
     *         determined for an unknown document.
     * @throws ComoException The method failed.
     */
    public Date getCorrDocumentDate(DokKeyObj documentKey) throws ComoException {
        SafeGuard.notNull(documentKey, "Missing document key.");
        DokData document = (DokData) daoMgr.load(documentKey);
        KatKeyObj catalogKey = null;
        ListCacheBag docsWithCorrDocsBag = null;
        ArrayList<DokKeyObj> listDocKeys = new ArrayList<DokKeyObj>();

        KavKeyObj variantKey = new KavKeyObj(documentKey.getDokkavkeyi());
        ID datesBagId = getCorrDocsDatesBagId(variantKey);
        CorrDateHashCacheBag datesCacheBag =
                (CorrDateHashCacheBag) cache.get(datesBagId);

        // An existing dates bag is used as it is only when it was filled for the whole variant
        // here. One filled only partly by getCorrDocumentDates is loaded again.
        if (datesCacheBag == null || !datesCacheBag.complete) {
            if (document != null) {
                catalogKey = new KatKeyObj(document.getDokkatkeyi());
            }

            if (catalogKey != null) {
                docsWithCorrDocsBag = loadDocumentsWithCorrDocuments(catalogKey);
            }

            if (docsWithCorrDocsBag != null) {
                int i;
                for (i = 0; i < docsWithCorrDocsBag.size(); i++) {
                    DokKeyObj tmpDocKey = (DokKeyObj) docsWithCorrDocsBag.get(i);
                    // Only documents of the same catalog variant go into the list, because the
                    // dates bag is keyed by catalog variant alone.
                    if (tmpDocKey.getDokkavkeyi() == documentKey.getDokkavkeyi()) {
                        listDocKeys.add(tmpDocKey);
                    }
                }

                Date[] dates;
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                    CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
                    // dates[i] is paired with listDocKeys.get(i), so the loader must return one
                    // date per key in the same order.
                    dates = loader.getNewestCorrDocumentsDates(
                            listDocKeys.toArray(new DokKeyObj[listDocKeys.size()]));
                }

                datesCacheBag = new CorrDateHashCacheBag(variantKey);
                for (i = 0; i < listDocKeys.size(); i++) {
                    datesCacheBag.putDate(listDocKeys.get(i), dates[i]);
                }
                datesCacheBag.complete = true;
                cache.put(datesCacheBag);
            }
        }

        // Null only when no dates bag was cached and the document could not be loaded. A known
        // document without corrections yields the default date.
        return datesCacheBag != null ? datesCacheBag.getDate(documentKey) : null;
    }

    /**
     * Gets the dates of the newest corrections for documents.
     * @param dokKeyArr Document keys.
     * @return Map of <code>DokKeyObj</code> and <code>Date</code> pairs
     *         representing the date of the newest correction of the document.
     * @throws ComoException The method failed.
     */
    public java.util.Map<DokKeyObj, Date> getCorrDocumentDates(
            DokKeyObj [] dokKeyArr) throws ComoException {

        HashMap<DokKeyObj, Date> resultMap = new HashMap<DokKeyObj, Date>();

        Date[] dates;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
            dates = loader.getNewestCorrDocumentsDates(dokKeyArr);
        }
        // dates[i] is paired with dokKeyArr[i], so the loader must keep the length and order of
        // the key array.
        for (int i = 0; i < dates.length; i++) {
            // Default dates are skipped, so documents without corrections are neither cached nor
            // in the returned map. A missing key means no correction date.
            if (!CMDate.isDefaultDate(dates[i])) {
                KavKeyObj variantKey = new KavKeyObj(dokKeyArr[i].getDokkavkeyi());
                ID datesBagId = getCorrDocsDatesBagId(variantKey);
                CorrDateHashCacheBag datesCacheBag =
                        (CorrDateHashCacheBag) cache.get(datesBagId);

                // A bag created here holds only this call's documents of that catalog variant.
                // getCorrDocumentDate loads the whole variant again before relying on it.
                if (datesCacheBag == null) {
                    datesCacheBag = new CorrDateHashCacheBag(variantKey);
                    cache.put(datesCacheBag);
                }
                datesCacheBag.putDate(dokKeyArr[i], dates[i]);
                resultMap.put(dokKeyArr[i], dates[i]);
            }
        }
        return resultMap;
    }

    private ListCacheBag loadDocumentsWithCorrDocuments(KatKeyObj catalogKey)
        throws ComoException {

        SafeGuard.notNull(catalogKey, "Missing catalog key");

        DokKeyObj[] docKeys;
        ID bagId = getDocsWithCorrDocsBagId(catalogKey);
        ListCacheBag bag = (ListCacheBag) cache.get(bagId);

        if (bag == null) {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
                CorrDocumentLoader loader = new CorrDocumentLoader(sqlAcc);
                docKeys = loader.getDocumentsWithCorrDocuments(catalogKey);
            }
            // The bag is cached even when no document has corrections, so such a catalog is not
            // queried again until evicted. The returned bag is never null.
            bag = new ListCacheBag(bagId);
            for (int i = 0; i < docKeys.length; i++) {
                bag.add(docKeys[i]);
            }
            cache.put(bag);
        }

        return bag;
    }

    private void init() {
        // The cache is the shared ManagerCache instance. daoMgr is bound to this session's SID.
        cache = ManagerCache.getInstance();
        daoMgr = new DAOMgr(sid);

        // The flag is static, so only the first manager created registers a listener. That
        // listener serves all sessions because receive is static and works on the shared
        // ManagerCache.
        if (!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    private void putToCache(DataSet[] datasets, ID bagId) {
        ListCacheBag bag = null;
        // A null bagId caches the datasets one by one without any list bag.
        if (bagId != null) {
            bag = new ListCacheBag(bagId);
        }

        // When bagId is given and datasets is null or empty, an empty bag is still cached. The
        // next read then takes the cache-hit path and does not query again until the bag is
        // evicted.
        if (datasets != null) {
            for (int i = 0; i < datasets.length; i++) {
                if (bag != null) {
                    bag.add(datasets[i].createKeyObj());
                }
                // Datasets are put before the bag, so once the bag is in the cache all of its
                // items have already been put.
                cache.put(datasets[i]);
            }
        }

        if (bag != null) {
            cache.put(bag);
        }
    }

    /**
     * Receives SID dependent message that it gets using
     * <code>ManagerCache</code>.
     * Handles DocDeletedMsg (removes cached correction dates),
     * DocUpdatedMsg (evicts certificate and certified correction bags) and
     * DocVariantDeletedMsg (evicts the corrections bags of the deleted
     * document variants).
     *
     * @param sidMessage message contained in <code>SidMsg</code>
     */
    private static void receive(IMsg sidMessage) {
        // Only messages wrapped in SidMsg are handled; the inner message selects the action.
        if (!(sidMessage instanceof SidMsg)) {
            return;
        }

        IMsg message = ((SidMsg) sidMessage).getMessage();
        if (message instanceof DocDeletedMsg) {
            Cache cache;
            CorrDateHashCacheBag datesCacheBag;
            DataSetMsg dataSetMsg = (DataSetMsg) message;

            cache = ManagerCache.getInstance();
            for (int i = 0; i < dataSetMsg.size(); i++) {
                DokKeyObj docKey = (DokKeyObj) dataSetMsg.get(i);
                ID bagId = getCorrDocsDatesBagId(new KavKeyObj(docKey.getDokkavkeyi()));

                datesCacheBag = (CorrDateHashCacheBag) cache.get(bagId);
                if (datesCacheBag != null) {
                    // Only the date entry is removed. The docs-with-corrections bag of the catalog
                    // keeps the key.
                    datesCacheBag.removeDate(docKey);
                }
            }
        } else if (message instanceof DocUpdatedMsg) {
            try {
                DataSetMsg<DokKeyObj> dataSetMsg = (DataSetMsg) message;
                Cache cache = ManagerCache.getInstance();

                DokKeyObj[] docKeys = dataSetMsg.getAll();
                // Documents are loaded with the SID carried by the message.
                DAOMgr daoMgr = new DAOMgr(((SidMsg) sidMessage).getSid());
                DokData[] documents = daoMgr.loadAll(docKeys, DokData.class);

                for (DokData document : documents) {
                    DvaKeyObj docVarKey = new DvaKeyObj(
                            new DvaKeyObj(document.getDokdvakeyi()));
                    cache.evict(getCertificatesBagId(docVarKey));
                    cache.evict(getCertifiedCorrDocsBagId(docVarKey,
                            new KavKeyObj(document.getDokkavkeyi())));
                }
            } catch (ComoException e) {
                Logger.APPLICATION.log(e);
            }
        } else if (message instanceof DocVariantDeletedMsg) {
            DataSetMsg<DvaKeyObj> dataSetMsg = (DataSetMsg) message;
            Cache cache = ManagerCache.getInstance();

            DvaKeyObj[] dvaKeys = dataSetMsg.getAll();
            IntArray intArr = new IntArray();
            for (DvaKeyObj dvaKey : dvaKeys) {
                intArr.add(dvaKey.getDvakeyi());
            }
            // Evicts the corrections bags of the deleted variants through the same CacheCleaner
            // rule used by addCorrections.
            cache.evict(new CacheCleaner(intArr.getArray()));
        }
    }

    private static ID getCorrDocsBagId(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) {
        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(catalogVarKey, "Missing catalog variant key");

        // Index 0 is this class, which CacheCleaner uses to recognise this manager's bags. The bag
        // type tag follows at index 1.
        return new ID(CorrDocumentMgr.class, new Integer[]{CORR_DOCS_BAG_ID, docVarKey.getDvakeyi(),
            catalogVarKey.getKavkeyi()});
    }

    private static ID getCertifiedCorrDocsBagId(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) {
        SafeGuard.notNull(docVarKey, "Missing document variant key");
        SafeGuard.notNull(catalogVarKey, "Missing catalog variant key");

        return new ID(CorrDocumentMgr.class, new Integer[]{CERTIFIED_CORR_DOCS_BAG_ID,
            docVarKey.getDvakeyi(), catalogVarKey.getKavkeyi()});
    }

    private static ID getCertificatesBagId(DvaKeyObj docVarKey) {
        SafeGuard.notNull(docVarKey, "Missing document variant key");

        return new ID(CorrDocumentMgr.class, new Object[]{CERTIFICATES_BAG_ID,
            docVarKey.getDvakeyi()});
    }

    private static ID getDocsWithCorrDocsBagId(KatKeyObj catalogKey) {
        SafeGuard.notNull(catalogKey, "Missing catalog key");

        return new ID(CorrDocumentMgr.class, DOCS_WITH_CORR_DOCS_BAG_ID,
            catalogKey.getKatkeyi());
    }

    private static ID getCorrDocsDatesBagId(KavKeyObj catalogVariantKey) {
        SafeGuard.notNull(catalogVariantKey, "Missing catalog key");

        return new ID(CorrDocumentMgr.class, CORR_DOCS_DATES_BAG_ID,
            catalogVariantKey.getKavkeyi());
    }

    private static KorKeyObj[] createCorrectionKeys(KorData[] corrections) {
        SafeGuard.notNull(corrections, "Missing corrections");

        KorKeyObj[] corrKeys = new KorKeyObj[corrections.length];

        for (int i = 0; i < corrections.length; i++) {
            corrKeys[i] = corrections[i].createKeyObj();
        }
        return corrKeys;
    }

    /**
     * Gets correction information for multiple <code>AufData</code> objects.
     * @param jobKeys Job keys.
     * @return Map of jobs and <code>CorrInfo</code> objects.
     * @throws ComoException The method failed.
     */
    public Map<AufKeyObj, CorrInfo> getCorrInfoForJobs(AufKeyObj[] jobKeys)
            throws ComoException {

        SafeGuard.notNull(jobKeys, "Missing job keys");

        Map<AufKeyObj, CorrInfo> retMap = null;
        AbstractDataSet[] dataSets = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            CorrInfoLoader loader = new CorrInfoLoader(sqlAcc);
            // The loader result is turned into datasets while the statement is open. The map is
            // built after it closes.
            dataSets = CorrInfoSerializer.serialize(loader.getCorrInfo(jobKeys));
        }

        retMap = CorrInfoSerializer.deserialize(dataSets);
        return retMap;
    }

    /**
     * Gets a primary key for a new correction.
     * @return New key.
     * @throws ComoException The method failed.
     */
    public int allocateCorrectionKey() throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
            // Each call opens its own statement and takes a new key from the database key manager
            // for "kor".
            return sqlAcc.getDb().getKeyMgr().newKey(sqlAcc, "kor", null);
        }
    }
}
