package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleCreator;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleEraser;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleReader;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.messages.HirCreatedMsg;
import com.drasalor.lago.messages.HirDeletedMsg;
import com.drasalor.lago.messages.HirUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.AvzKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.AvzSortItemDataExt;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Caches advertising circles (ADC) and their assignments (AVZ) in the shared ManagerCache. Lists
 * are cached as bags of keys, records individually. Every write first drops all bags of this
 * manager, since one change can affect any cached list.
 */
public class AdvertisingCircleMgr {

    
    /** avoid hundreds or thousands of listeners */
    private static boolean registeredListener = false;
    
    /**
     * All database access opens a statement for this sid.
     */
    private final String sid;
    /**
     * Shared singleton: bags and records cached by one instance are seen by every instance.
     */
    private final Cache cache;
    private final DAOMgr dao;
    
    
    public AdvertisingCircleMgr(String sid) {
        this.sid = sid;
        this.cache = ManagerCache.getInstance();
        this.dao = new DAOMgr(sid);
        // The static flag makes the first instance register the bag-evicting listener once for the
        // shared cache; later instances skip it.
        if(!registeredListener) {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new ExorcistListener());
        }
    }
    

    
    /**
     * @return the sid
     */
    public String sid() {
        return this.sid;
    }
    
    
    
// ############ lesen  ##################


    /**
     * Laden aller Werbekreise innerhalb des Katalogs.
     *
     * @param ktykey
     * @return Werbekreise innerhalb eines Katalogs
     * @throws ComoException
     */
    public AdcData[] getAll(KtyKeyObj ktykey) throws ComoException {
        // The catalog type key serves as the hierarchy master key with type MASTER_CATTYPE.
        int hirmaskeyi = ktykey.getKtykeyi();
        HirMasterTypeEnum hirmtys = HirMasterTypeEnum.MASTER_CATTYPE;
        return getAll(hirmaskeyi, hirmtys);
    }

    /**
     * Laden aller Werbekreise innerhalb des Katalogs eines Clusters.
     *
     * @param clukey
     * @return Werbekreise innerhalb des Katalogs eines Clusters
     * @throws ComoException
     */
    public AdcData[] getAll(CltKeyObj clukey) throws ComoException {
        int hirmaskeyi = clukey.getCltkeyi();
        HirMasterTypeEnum hirmtys = HirMasterTypeEnum.MASTER_CLUSTER;
        return getAll(hirmaskeyi, hirmtys);
    }

    /**
     * Laden aller Werbekreise des Masters.
     *
     * @param masterKey KTYKEYI or CLTKEYI
     * @param masterType KTY or CLT
     * @return Werbekreise des Masters
     * @throws ComoException
     */
    public AdcData[] getAll(int masterKey, HirMasterTypeEnum masterType) throws ComoException {
        // The bag ID holds both the key and the master type, so a catalog type and a cluster with
        // the same numeric key get separate bags.
        ID bagId = createCacheBagId_getAllAdc_Kty(masterKey, masterType);
        AdcCacheBag bag = (AdcCacheBag) cache.get(bagId);
        AdcData[] circles;
        if (null == bag) {
            bag = new AdcCacheBag(bagId);
            // On a miss the database is read once. Each record is cached and its key added to the
            // bag, and the bag is cached even when empty, so the next call takes the hit path.
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
                circles = loader.getAll(masterKey, masterType);
            }
            // A null result from the reader is returned as null, and the bag cached for it has no
            // keys.
            if (null != circles) {
                for (int i = 0; i < circles.length; i++) {
                    cache.put(circles[i]);
                    bag.add(circles[i].createKeyObj());
                }
            }
            cache.put(bag);
        } else {
            // Bag war im Cache. Datensaetze einlesen.
            AdcKeyObj[] keys = new AdcKeyObj[bag.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = bag.get(i);
            }
            // On a hit the records are resolved from the cached keys through the DAO, not by a new
            // query.
            circles = dao.loadSorted(keys, AdcData.class);
        }
        return circles;
    }

    /**
     * Laden aller Werbekreise einer Hierarchie.
     *
     * @param hirkey
     * @return Werbekreise der Hierarchie
     * @throws ComoException
     */
    public AdcData[] getAll(HirKeyObj hirkey) throws ComoException {
        // Same caching scheme as the master-key variant, keyed by the hierarchy node.
        ID bagId = createCacheBagId_getAll(hirkey);
        AdcCacheBag bag = (AdcCacheBag) cache.get(bagId);
        AdcData[] circles;
        if (null == bag) {
            bag = new AdcCacheBag(bagId);
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
                circles = loader.getAll(hirkey);
            }
            if (null != circles) {
                for (int i = 0; i < circles.length; i++) {
                    cache.put(circles[i]);
                    bag.add(circles[i].createKeyObj());
                }
            }
            cache.put(bag);
        } else {
            // Bag war im Cache. Datensaetze einlesen.
            AdcKeyObj[] keys = new AdcKeyObj[bag.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = bag.get(i);
            }
            circles = dao.loadSorted(keys, AdcData.class);
        }
        return circles;
    }

    /**
     * Laden aller Werbekreise einer Hierarchie UND ihrer Unterknoten.
     *
     * @param hirkey
     * @return Werbekreise einer Hierarchie UND ihrer Unterknoten
     * @throws ComoException
     */
    public AdcData[] getAllRecursive(HirKeyObj hirkey) throws ComoException {
        // Walks the hierarchy breadth-first: a node's circles are collected before any of its
        // children are queued. Each node goes through getAll(HirKeyObj), so per-node bags are
        // filled as a side effect.
        List<AdcData> list = new ArrayList<>();
        List<HirKeyObj> hirs = new LinkedList<>();
        hirs.add(hirkey);
        HirMgr hirMgr = new HirMgr(this.sid());
        while (!hirs.isEmpty()) {
            // Zuerst alle Kreise des Knotens laden !
            hirkey = hirs.remove(0);
            AdcData[] circles = this.getAll(hirkey);
            if (null != circles) {
                for (int i = 0; i < circles.length; i++) {
                    list.add(circles[i]);
                }
            }
            // Danach Kinder beriecksixtigen.
            HirKeyObj[] childrenHirs = hirMgr.getChildrenKeys(hirkey, new SortItemData[0]);
            if (null != childrenHirs) {
                for (int i = 0; i < childrenHirs.length; i++) {
                    hirs.add(childrenHirs[i]);
                }
            }
        }
        // The combined list is never bagged; only the individual records are put into the cache.
        AdcData[] circles = list.toArray(new AdcData[list.size()]);
        for (int i = 0; i < circles.length; i++) {
            cache.put(circles[i]);
        }
        return circles;
    }

    /**
     * Laden von Werbekreis-Zuordnungen unterschiedlicher Werbekreise fuer EINEN Katalog, in einem KAT und zu einem bestimmten Datum.
     *
     * @param circles
     * @param ktykey obligatorisch
     * @param katkey optional
     * @param catalogDate Datum, darf <code> null</code> sein
     * @return Werbekreis-Zuordnungen
     * @throws ComoException
     */
    public AvzData[] getAssignments(AdcKeyObj[] circles, KtyKeyObj ktykey, KatKeyObj katkey, Date catalogDate) throws ComoException {
        // The bag ID holds the circles as a set, so order and duplicates do not matter. {a, b} and
        // {b, a, a} share one bag. The date is not part of the ID.
        ID bagId = createCacheBagId_getAvz_AdcKat(circles, ktykey, katkey);
        AvzCacheBag bag = (AvzCacheBag) cache.get(bagId);
        AvzData[] assignments;
        // The date is not in the ID, so validFor also compares it. A bag stored for another date,
        // or for null against non-null, is ignored and replaced by a fresh read. Only one date per
        // circles/catalog/KAT combination stays cached at a time.
        if (null != bag && bag.validFor(bagId, catalogDate)) {
            // Bag war im Cache. Datensaetze einlesen.
            AvzKeyObj[] keys = new AvzKeyObj[bag.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = bag.get(i);
            }
            assignments = dao.loadSorted(keys, AvzData.class);
        } else {
            // The new bag records the date it was loaded for, so validFor can check it on the next
            // call.
            bag = new AvzCacheBag(bagId, circles, ktykey, katkey, catalogDate);
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
                assignments = loader.getAssignments(circles, ktykey, katkey, catalogDate);
            }
            if (null != assignments) {
                for (int i = 0; i < assignments.length; i++) {
                    cache.put(assignments[i]);
                    bag.add(assignments[i].createKeyObj());
                }
            }
            cache.put(bag);
        }
        return assignments;
    }


    /**
     * Base class for Advertising Circles cache bags. 
     */
    private static class AdcCacheBag extends ListCacheBag<AdcKeyObj> {
        
        AdcCacheBag(ID id) {
            super(id);
        }
    }
    
    /**
     * Private class for ADC assignments cache bag. 
     */
    private static class AvzCacheBag extends ListCacheBag<AvzKeyObj> {

        /**
         * Kept here so validFor can compare the full context without relying on the base class.
         */
        private final ID id;
        
        private final Date date;
        
        AvzCacheBag(ID id, AdcKeyObj[] circles,  KtyKeyObj ktykey, KatKeyObj katkey, Date date) {
            super(id);
            this.id = id;
            this.date = date;
        }


        /**
         * @return true if this bag is applicable for the given context 
         */
        boolean validFor(ID idParam, Date dateParam) {
            // Two nulls count as equal. One null against a non-null never matches.
            if((null==this.id) != (null==idParam))
                return false;
            if(null!=this.id &&!this.id.equals(idParam))
                return false;
            if((null==this.date) != (null==dateParam))
                return false;
            if(null!=this.date &&!this.date.equals(dateParam))
                return false;
            return true;
        }
        
    }
    
  private static final ID createCacheBagId_getAllAdc_Kty(int ktyOrClu, HirMasterTypeEnum masterType) {
      return new ID(AdvertisingCircleMgr.class, new Object[] { AdcKeyObj.class, Integer.valueOf(ktyOrClu), masterType});
  }
    
    private static final ID createCacheBagId_getAll(HirKeyObj hirkey) {
        return new ID(AdvertisingCircleMgr.class, new Object[] { AdcKeyObj.class, hirkey});
    }

    private static final ID createCacheBagId_getAvz_AdcKat(AdcKeyObj[] circles, KtyKeyObj ktykey, KatKeyObj katkey) {
        // A null circles array gives an empty set, so it shares a bag with an empty array.
        HashSet<AdcKeyObj> adcSet = new HashSet<>();
        if(null!=circles)
            for(int i = 0; i<circles.length ; i++)
                adcSet.add(circles[i]);
        return new ID(AdvertisingCircleMgr.class, new Object[] { AvzCacheBag.class, adcSet, ktykey, katkey });
    }

    
    

    /**
     * Laden von Werbekreis-Zuordnungen zu einem kompletten Katalog. Genauer: Laden von Werbekreis-Zuordnungen zu bestimmten Artikeln im Katalog.<br>
     * <code>filterDateFrom</code> und <code>filterDateTo</code> sind gemeinsam belegt oder beide <code>null</code>.
     *
     * @param kvtkeys zu bestimmten Artikeln eines ganzen Katalogs
     * @param filterDateFrom filtern auf von/bis, Datum "ab"
     * @param filterDateTo filtern auf von/bis, Datum "bis"
     * @param sortData
     * @return Werbekreis-Zuordnungen
     * @throws ComoException
     */
    public AvzData[] getAssignments(KvtKeyObj[] kvtkeys, Date filterDateFrom, Date filterDateTo, AvzSortItemDataExt sortData) throws ComoException {
        AvzData[] assignments = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
            // A null sortData is passed to the reader as sort value 0.
            assignments = loader.getAssignments(kvtkeys, filterDateFrom, filterDateTo, null == sortData ? (short) 0 : sortData.getShortValue());
        }
        // Results are cached record by record but never bagged, because the date filter and sort
        // make them unsuitable as a reusable list.
        if (null != assignments) {
            for (int i = 0; i < assignments.length; i++) {
                cache.put(assignments[i]);
            }
        }
        return assignments;
    }

    /**
     * Laden von Werbekreis-Zuordnungen unterschiedlicher Werbekreise fuer EINEN Katalog.<br>
     * <code>filterDateFrom</code> und <code>filterDateTo</code> sind gemeinsam belegt oder beide <code>null</code>.
     * 
     * @param adckeys
     * @param filterDateFrom filtern auf von/bis, Datum "ab"
     * @param filterDateTo filtern auf von/bis, Datum "bis"
     * @param sortData
     * @return Werbekreis-Zuordnungen
     * @throws ComoException
     */
    public AvzData[] getAssignments(AdcKeyObj[] adckeys, Date filterDateFrom, Date filterDateTo, AvzSortItemDataExt sortData) throws ComoException {
        AvzData[] assignments = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
            // A null sortData is passed to the reader as sort value 0.
            assignments = loader.getAssignments(adckeys, filterDateFrom, filterDateTo, null == sortData ? (short) 0 : sortData.getShortValue());
        }
        // Records are cached individually; no bag is kept for this query.
        if (null != assignments) {
            for (int i = 0; i < assignments.length; i++) {
                cache.put(assignments[i]);
            }
        }
        return assignments;
    }

    /**
     * Laden von Werbekreis-Zuordnungen zu einem kompletten Katalog. Genauer: Laden von Werbekreis-Zuordnungen zu bestimmten Artikeln im Katalog.<br>
     * <code>filterDateFrom</code> und <code>filterDateTo</code> sind gemeinsam belegt oder beide <code>null</code>.
     * 
     * @param kvtkeys zu bestimmten Artikeln eines ganzen Katalogs, oder ohne selektierte Artikel der gesamte Katalog
     * @param filterDateFrom filtern auf von/bis, Datum "ab", oder <code> null</code>
     * @param filterDateTo filtern auf von/bis, Datum "bis", oder <code> null</code>
     * @return DataSets
     * @throws ComoException
     */
    public DataSet[] getKauflandAssignmentsFileExport(KvtKeyObj[] kvtkeys, Date filterDateFrom, Date filterDateTo) throws ComoException {
        DataSet[] assignments = null;
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleReader loader = new AdvertisingCircleReader(sqlAcc);
            assignments = loader.getKauflandAssignmentsFileExport(kvtkeys, filterDateFrom, filterDateTo);
        }
        // The result may mix AvzData with other DataSets; only the AvzData entries go into the
        // cache, while all of them are returned.
        if (null != assignments) {
            for (int i = 0; i < assignments.length; i++) {
                if (assignments[i] instanceof AvzData) {
                    cache.put(assignments[i]);
                }
            }
        }
        return assignments;
    }

    
   
    // ############ modifizieren ###########################

    /**
     * Anlegen eines Werbekreises.
     * 
     * @param circle
     * @return created AdcData
     * @throws ComoException
     */
    public AdcData add(AdcData circle) throws ComoException {
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleCreator creator = new AdvertisingCircleCreator(sqlAcc);
            circle = creator.add(circle);
        }
        // The object returned by the creator is cached, not the one passed in.
        cache.put(circle);
        return circle;
    }

    /**
     * delete all cache bags of this manager (ADC and AVZ bags)
     */
    static void deleteCacheBags() {
        // The listener instance serves only as the eviction filter; every ListCacheBag whose ID
        // belongs to this manager is dropped, both ADC and AVZ bags.
        ManagerCache.getInstance().evict(new ExorcistListener());
    }
    
    /**
     * Drops all bags of this manager whenever a hierarchy node is created, updated or deleted,
     * since those bags list circles per node and per master.
     */
    private static class ExorcistListener implements IMsgListener, Cache.IEvict {
        ExorcistListener() {
        }

        @Override
        public void receive(IMsg message) {
            // Session-wrapped messages are unwrapped first, so hierarchy messages are recognised
            // either way.
            if(message instanceof SidMsg)
                message = ((SidMsg)message).getMessage();
            
            if(message instanceof HirDeletedMsg || message instanceof HirCreatedMsg || message instanceof HirUpdatedMsg)
                AdvertisingCircleMgr.deleteCacheBags();
        }
        @Override
        public boolean mayEvict(ICacheable item) {
           // Individual records are never evicted here, only list bags.
           if(item instanceof ListCacheBag<?>) {
               ID id = (ID) item.getId();
               // The bag IDs built above pass this class as their first element; the check relies
               // on get(0) returning it.
               if(id.get(0)==AdvertisingCircleMgr.class)
                   return true;
           }
           return false;
        }
    };


    
    /**
     * Speichern einer Werbekreis-Zuordnung.
     * 
     * @param circle in HRH = KAT
     * @param node
     * @return created OHZ key
     * @throws ComoException
     */
    public OhzKeyObj assign(AdcKeyObj circle, HirKeyObj node) throws ComoException {
        OhzKeyObj ohzKey = null;
        // Bags are dropped before the write, so even a failed write leaves no stale list behind.
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleCreator assign = new AdvertisingCircleCreator(sqlAcc);
            // The new OHZ record is not put into the cache; only its key is returned.
            ohzKey = assign.assign(circle, node);
        }
        return ohzKey;
    }

    /**
     * Speichern einer Werbekreis-Zuordnung.
     * 
     * @param circle in HRH = KAT
     * @param variant key (must be unique in the given catalog)
     * @param validFrom
     * @param validTo
     * @return created AvzData
     * @throws ComoException
     */
    public AvzData assign(AdcKeyObj circle, KvtKeyObj variant, Date validFrom, Date validTo) throws ComoException {
        AvzData avzData = null;
        // Bags are dropped before the write. The returned AvzData is not cached here.
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleCreator assign = new AdvertisingCircleCreator(sqlAcc);
            avzData = assign.assign(circle, variant, validFrom, validTo);
        }
        return avzData;
    }


    /**
     * Adding a new assignment for the given circle and the corresponding Kva - using all fields in the given AvzData object.<br>
     * Note: Before adding the assignment, an existing one for the same triple and time must be deleted.
     * 
     * @param assignment to be added
     * @return created AvzData object
     * @throws ComoException
     */
    public AvzData assign(AvzData assignment) throws ComoException {
        // Bags are dropped first; the returned assignment is cached only after the write succeeds.
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleCreator assign = new AdvertisingCircleCreator(sqlAcc);
            assignment = assign.assign(assignment);
        }
        cache.put(assignment);
        return assignment;
    }

    /**
     * Loeschen einer Werbekreis-Zuordnung.
     * 
     * @param circle in HRH = KAT
     * @param node
     * @return removed OHZ key
     * @throws ComoException
     */

    public OhzKeyObj unassign(AdcKeyObj circle, HirKeyObj node) throws ComoException {
        OhzKeyObj ohz = null;
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAcc);
            // The key returned by the eraser is the one evicted; the cache entry for the passed
            // node is left alone.
            ohz = eraser.unassign(circle, node);
        }
        cache.evict(ohz);
        return ohz;
    }

    /**
     * Loeschen von EINER Werbekreis-Zuordnung unterschiedlicher Werbekreise fuer EINEN Katalog.
     * 
     * @param circle in HRH = KAT
     * @param variant
     * @return deleted Avz keys
     * @throws ComoException
     */
    public AvzKeyObj[] unassign(AdcKeyObj circle, KvtKeyObj variant) throws ComoException {
        AvzKeyObj[] avzkeys = null;
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAcc);
            // The eraser decides which assignments were removed; exactly those keys are evicted.
            avzkeys = eraser.unassign(circle, variant);
        }
        if(null!=avzkeys)
            for(int i = 0; i<avzkeys.length; i++)
                cache.evict(avzkeys[i]);
        return avzkeys;
    }

    /**
     * Loeschen von Werbekreis-Zuordnungen unterschiedlicher Werbekreise fuer EINEN Katalog.
     * 
     * @param assignments Zuordnungen, die geloescht werden
     * @return the given assignments
     * @throws ComoException
     */
    public AvzKeyObj[] unassign(AvzKeyObj[] assignments) throws ComoException {
        // The eraser result is not used; the keys passed in are evicted and returned.
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAcc);
            eraser.unassign(assignments);
        }
        if(null!=assignments)
            for(int i = 0; i<assignments.length; i++)
                cache.evict(assignments[i]);
        return assignments;
    }

    /**
     * Loeschen von Advertising Circles. Vorher müssen alle Assignments gelöscht sein, das wird aber *nicht* geprüft.
     * 
     * @param circles
     * @throws ComoException
     */

    public void delete(AdcKeyObj[] circles) throws ComoException {
        deleteCacheBags();
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
            AdvertisingCircleEraser eraser = new AdvertisingCircleEraser(sqlAcc);
            // Only the circle records are evicted; their assignments are neither checked nor
            // touched here.
            eraser.delete(circles);
        }
        for(int i = 0; i<circles.length; i++)
            cache.evict(circles[i]);
    }

    /**
     * Updaten von Advertising Circles.
     * 
     * @param circles
     * @throws ComoException
     */
    public void update(AdcData[] circles) throws ComoException {
        // Bags are dropped before the write, whatever its outcome.
        deleteCacheBags();
        try {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                AdvertisingCircleUpdater update = new AdvertisingCircleUpdater(sqlAcc);
                update.update(circles);
            }
            // The updated objects are cached only after the whole update succeeds.
            for(int i = 0; i<circles.length; i++)
                cache.put(circles[i]);
        } catch(ComoException exc) {
            // in case of an exception, don't update the cache - evict instead !
            for(int i = 0; i<circles.length; i++)
                cache.evict(circles[i].createKeyObj());
            // The failure is rethrown after eviction, so the next read reloads from the database.
            throw exc;
        }
    }

    /**
     * Update assignment ADC/KVT
     *
     * @param assignments
     * @throws ComoException
     */
    public void update(AvzData[] assignments) throws ComoException {
        // Same pattern as the circle update: bags dropped first, records cached on success and
        // evicted on failure.
        deleteCacheBags();
        try {
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
                AdvertisingCircleUpdater update = new AdvertisingCircleUpdater(sqlAcc);
                update.update(assignments);
            }
            for(int i = 0; i<assignments.length; i++)
                cache.put(assignments[i]);
        } catch(ComoException exc) {
            // in case of an exception, don't update the cache - evict instead !
            for(int i = 0; i<assignments.length; i++)
                cache.evict(assignments[i].createKeyObj());
            // The failure is rethrown after eviction, so the next read reloads from the database.
            throw exc;
        }
    }

}
