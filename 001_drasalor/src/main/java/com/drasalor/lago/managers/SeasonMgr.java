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
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.seasons.SeasonCreator;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.lfc.seasons.SeasonsEreaser;
import com.drasalor.lago.lfc.seasons.SeasonsUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogTypeDeletedMsg;
import com.drasalor.lago.messages.ClusterAssignmentsChangedMsg;
import com.drasalor.lago.messages.SeasonMessage;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This class will cache manage season data records
 * Uses the manager cache.
 */
public class SeasonMgr implements IMgr {

    /** Flag to make sure, we registered only once as listener. */
    private static boolean registeredListener = false;

    /**
     * Second entry of every seasons bag ID. CacheCleaner reads a bag ID as SeasonMgr.class,
     * SEASONS, catalog type key, so getCatTypeSeasonsBagId must keep that order.
     */
    private static final int SEASONS = 1;

    ////////////////////////////////////////////////////////////////////////////////

    private static class CacheCleaner implements Cache.IEvict {

        /** A test key for catalog types.*/
        private static KtyKeyObj testCatalogTypeKey = new KtyKeyObj();

        /** An array list of catalog type keys.*/
        private ArrayList<KtyKeyObj> keyList;
        
        /** Flag indicates, that cache bags for catalog types shall 
         * be removed. */
        private final boolean removeCacheBagsForTypes;
        /** Flag indicates, that all cache bags for season data shall
         * be removed, regardless of the catalog type they are assigned to. */
        private final boolean removeAllSeasonMgrBags;
        
        ///////////////////////////////////////////////////////////////////////////////////

        private CacheCleaner () {
            // Default cleaner: season records and bags of the listed catalog types, but not every
            // season bag.
            this (true, false);
        }
        private CacheCleaner (boolean removeCacheBagsForTypes, boolean removeAllSeasonMgrBags) {
            
            // removeAllSeasonMgrBags is only checked inside the bag branch, which needs
            // removeCacheBagsForTypes. Without it the flag would do nothing, so that pair is
            // rejected.
            if (removeAllSeasonMgrBags && !removeCacheBagsForTypes)
                throw new IllegalArgumentException ("Inconsistent parameters!");

            this.removeCacheBagsForTypes = removeCacheBagsForTypes;
            this.removeAllSeasonMgrBags = removeAllSeasonMgrBags;

            keyList = new ArrayList<>();
        }

        /** This method will add a key to the internal
         * key list
         * 
         * @param catalogTypeKey    The catalog type key to clean up the cache for
         */
        protected void addCatalogTypeKey (KtyKeyObj catalogTypeKey) {
            // A null key is rejected here. Every cleanCache caller therefore needs non-null
            // catalog type keys.
            SafeGuard.notNull ( catalogTypeKey, "Missing catalogType key" );
            if (!keyList.contains (catalogTypeKey))
                keyList.add (catalogTypeKey);
        }

        @Override
        public boolean mayEvict (ICacheable item) {

            boolean isEvict = false;
            
            // Season records are evicted only if their catalog type is in keyList, even when all
            // bags are to be removed. An empty keyList keeps every record.
            if (item instanceof SaiData) {
                // This is a season data record.
                // Check, if it belongs to one of the catalog types
                // to be deleted ...
                testCatalogTypeKey.setKtykeyi( ((SaiData) item).getSaiktykeyi() );
                // The shared probe key gets the record's catalog type id, so contains() can
                // compare it against the listed keys without a new key per item.
                isEvict = keyList.contains (testCatalogTypeKey);
            }
            else if ((item instanceof ListCacheBag) 
                  && (removeCacheBagsForTypes))
            {
                // This is a ListCacheBag instance.
                // Is it an  SeasonMgr bag?

                ListCacheBag bag = (ListCacheBag) item;
                if (bag.getId() instanceof ID) {

                    ID bagId = (ID) bag.getId();
                    // A seasons bag ID holds at least the class, SEASONS and the catalog type key,
                    // so anything shorter is skipped.
                    if (bagId.size() < 3)
                        // Not a seasons bag ...
                        return false;

                    Object id0 = bagId.get(0);
                    // Identity check on the class object. It keeps bags of other managers that
                    // also use the number 1, such as SectionMgr, from matching.
                    if (id0 != SeasonMgr.class)
                        return false;

                    Object id1 = bagId.get(1);

                    if (id1 instanceof Integer) {

                        if (((Integer) id1).intValue() != SEASONS)
                            // Not a seasons bag ...
                            return false;

                        if (removeAllSeasonMgrBags)
                            // All season bags shall be removed ...
                            return true;

                        Object id2 = bagId.get(2);

                        // Entries after the catalog type, the cluster filter keys, are not
                        // checked. Every filtered bag of a listed type is evicted.
                        if (id2 instanceof KtyKeyObj)
                            // Has it been filtered by one of the
                            // catalog types of the key list?
                            isEvict = keyList.contains (id2);
                    }
                }
            }
            return isEvict;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    private static class Listener implements IMsgListener {

        public Listener () {
        }

        @Override
        public void receive(IMsg message) {

            // Only SidMsg messages are handled; all others are ignored.
            if (message instanceof SidMsg) {
                SidMsg sidMsg = (SidMsg) message;
                SeasonMgr.receive (sidMsg);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // Attributes...

    /** SID for data access. */
    private final String sid;

    private DAOMgr daoMgr = null;
    private Cache cache = null;

    //////////////////////////////////////////////////////////////////////////////
    // Implementation ...

    /** Constructor */
    public SeasonMgr (String sid) {
        this.sid = sid;
        init();
    }

    @Override
     public String sid () {
        return  sid;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Managing seasons ...
	
    /** 
     * @param catalogTypeKey
     * @param clusterFilter
     * @param locale
     * @return      An array of SaiData instances
     * 
     * @throws ComoException
     */
    public SaiData[] getAll (KtyKeyObj catalogTypeKey, CltKeyObj[] clusterFilter, Locale locale)
        throws ComoException
    {
        SafeGuard.notNull (catalogTypeKey, "Missing catalog type key");

        SaiData[] result = null;

        // Each catalog type and cluster filter combination gets its own bag. With no filter the ID
        // holds just SEASONS and the type key.
        ID bagId = getCatTypeSeasonsBagId (catalogTypeKey, clusterFilter);
       
        // No bag means the list was never loaded or has been evicted, so it is rebuilt from the
        // database.
        ListCacheBag<SaiKeyObj> bag =  (ListCacheBag) cache.get (bagId);
        if (bag == null) {
            // Read the seasons from DB ...
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement ( sid ))
            {
                SeasonLoader loader = new SeasonLoader (sqlAcc, locale);
                result = loader.getAllSeasons(catalogTypeKey, clusterFilter);
            }

            bag = new ListCacheBag<>(bagId);

            for (int i = 0; i < result.length; i++) {
                // The bag keeps only keys. The records are cached one by one, so later reads go
                // through the DAOMgr by key.
                bag.add( result[i].createKeyObj() );
                cache.put( result[i] );
            }
            // The bag is cached after its records.
            cache.put (bag);
        }
        else {
            // Get the season data from DAOMgr ...
            
            // Convert list to array ...
            DataSetKey[] shopList = bag.getItems().toArray(new DataSetKey[bag.size()]);
            
            // Get and return the data sets.
            DataSet[] daoResult = getDAOMgr().loadSorted(shopList);
            
            // A DataSet[] cannot be cast to SaiData[], so the elements are copied. arraycopy
            // throws ArrayStoreException if any element is not a SaiData.
            result = new SaiData[daoResult.length];           
            System.arraycopy( daoResult, 0, result, 0, daoResult.length );
        }
        
        return  result;
    }

    /***
     * Create the season
     *
     * @param saiData The data to be created
     *
     * @return The key of the newly created season
     *
     * @throws ComoException
     */
    public SaiKeyObj  createSeason ( SaiData saiData ) throws ComoException {

        if ( saiData == null )
        {
            throw  new IllegalArgumentException ( "The parameter saiData may not be NULL" );
        }

        SaiKeyObj   seasonKey;

        try ( SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() )
        {
            SeasonCreator creator = new SeasonCreator(sqlAcc);
            // After the insert, the bags of the season's catalog type are removed as well, because
            // no cached list holds the new key yet.
            seasonKey = creator.createSeason(saiData);
        }

        // Get rid of the cache content ....
        cleanCache (Arrays.asList(new KtyKeyObj[]{new KtyKeyObj(saiData.getSaiktykeyi())}), true );

        // Propagate to other system parts ...
        SidMsg message = new SidMsg (sid, new SeasonMessage (seasonKey, DataSetMsg.Type.CREATED ));
        // The message goes out after the local cache is cleaned, so listeners reading back through
        // this cache see fresh data.
        ManagerCache.getInstance().send( message );

        return seasonKey;
    }
    
    /** 
     * @param seasonData     The new data object.
     * 
     * @throws ComoException
     */
    public void updateSeason ( SaiData seasonData ) throws ComoException {

        if ( seasonData == null )
        {
            throw  new IllegalArgumentException ( "The parameter seasonData may not be NULL" );
        }

        // Get rid of the cache content ...
        cleanCache (Arrays.asList(new KtyKeyObj[]{new KtyKeyObj(seasonData.getSaiktykeyi())}), false);

        // Update in DB.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid))
        {
            // The cache was cleaned before this write with bags kept, so only the season records
            // of that catalog type are evicted and the key lists stay cached.
            SeasonsUpdater updater = new SeasonsUpdater (sqlAcc);
            updater.updateSeason(seasonData);
        }

        // Propagate to other system parts ...
        SidMsg message = new SidMsg (sid, new SeasonMessage (seasonData.createKeyObj(), DataSetMsg.Type.UPDATED ));
        ManagerCache.getInstance().send( message );	
    }	

    /** 
     * @param catalogType    The type of the seasons to delete
     * @param seasonKeys     The season keys of the seasons data to be deleted.
     * 
     * @throws ComoException
     */
    public void deleteSeasons(KtyKeyObj catalogType, SaiKeyObj[] seasonKeys) throws ComoException {

        // Delete from DB.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
            // The rows are deleted first, then records and bags of catalogType are evicted.
            // catalogType must be non-null for the cleaner.
            SeasonsEreaser ereaser = new SeasonsEreaser (sqlAcc);
            ereaser.deleteSeasons(seasonKeys);
        }

        // Get rid of the cache content ...
        cleanCache (Arrays.asList(new KtyKeyObj[]{catalogType}), true );

        // Propagate to other system parts ...
        SidMsg message = new SidMsg (sid, new SeasonMessage (Arrays.asList(seasonKeys), DataSetMsg.Type.DELETED));
        ManagerCache.getInstance().send (message);
    }
            
    //////////////////////////////////////////////////////////////////////////////////
    // Cleaner and event handling

    protected static void receive (IMsg sidMessage ) {

        // Only SidMsg-wrapped messages are handled; the inner message decides what is evicted.
        if (!(sidMessage instanceof SidMsg))
            return;
        
        IMsg message = ((SidMsg) sidMessage).getMessage();
        
        if (message instanceof CatalogTypeDeletedMsg) {

            CatalogTypeDeletedMsg catalogTypeDelMsg = (CatalogTypeDeletedMsg) message;
            // A deleted catalog type removes both its season records and all its season bags.
            cleanCache ( Arrays.asList(catalogTypeDelMsg.getAll()), true );
        }

        // Was one of the cluster assignemnts changed?
        else if (message instanceof ClusterAssignmentsChangedMsg) {

            ClusterAssignmentsChangedMsg assignmentsChangedMsg = (ClusterAssignmentsChangedMsg) message;

            // Was it a season object?
            if ( assignmentsChangedMsg.getObject().getType() != LagoDbObjType.DBOBJTYPE_SAI )
                return;

            // The new assignments decide which bags are stale.
            CltKeyObj[] cluKeyObjs = assignmentsChangedMsg.getNewClusterAssignments();

            // If no assignments exist -> remove all season bags from cache.
            if ( cluKeyObjs == null || cluKeyObjs.length == 0 ) {

                // The key list is empty here, so only bags go, every seasons bag of every type.
                // Season records stay cached.
                CacheCleaner cleaner = new CacheCleaner(true, true);
                ManagerCache.getInstance().evict( cleaner );
            }
            else {

                // Get the catalog type for the cluster ...
                DAOMgr daoMgr = new DAOMgr ( ((SidMsg) sidMessage).getSid() );
                try {
                    // Only the first new cluster decides which catalog type is cleaned.
                    CltData cluData = (CltData) daoMgr.load (cluKeyObjs[0]);
                    KtyKeyObj catalogType = new KtyKeyObj (cluData.getCltktykeyi());

                    cleanCache ( Arrays.asList(catalogType), true );
                }
                catch (ComoException e) {
                    // Get rid of the complete season bag cache,to be fine ...
                    CacheCleaner cleaner = new CacheCleaner(true, true);
                    // If the cluster cannot be loaded, every seasons bag is dropped instead.
                    ManagerCache.getInstance().evict(cleaner);
                }
            }
        }
    }

    /**
     * With removeCachBags false, only season records are evicted and the bags stay. An empty list
     * evicts nothing.
     */
    private static void cleanCache  (List<KtyKeyObj> catalogTypeList, boolean removeCachBags) {
        
        Cache cache = ManagerCache.getInstance();
        CacheCleaner cleaner = new CacheCleaner(removeCachBags, false);
        
        for (int i = 0; i < catalogTypeList.size(); i++) {
            KtyKeyObj catalogTypeKey = catalogTypeList.get (i);
            cleaner.addCatalogTypeKey (catalogTypeKey);
        }
        
        cache.evict(cleaner);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Misc helpers ...

    private static ID getCatTypeSeasonsBagId (KtyKeyObj kty, CltKeyObj[] clusterKeys) {

        // A catalog type key with id 0 counts as missing, as does null.
        SafeGuard.isFalse(null == kty || kty.getKtykeyi() == 0, "Missing catalog type key");

        // Two fixed entries plus one per cluster key. Two filter clusters give [SEASONS, kty, c0,
        // c1], four entries; a null filter gives two.
        Object[] id = new Object[1 + 1 + (clusterKeys != null ? clusterKeys.length : 0)];
        id[0] = SEASONS;
        id[1] = kty;
        for (int i = 2; i < id.length; i++)
            id[i] = clusterKeys[i-2];

        return new ID(SeasonMgr.class, id);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Initializing

    private void init() {
        cache = ManagerCache.getInstance ();

        // The flag is static, so one Listener serves all instances. Its handler is static, so each
        // message is processed once however many managers exist.
        if (!registeredListener)
        {
            registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    private DAOMgr getDAOMgr() {
        // Created on first use and then reused by this instance.
        if (daoMgr == null)
            daoMgr = new DAOMgr(sid);
        
        return daoMgr;
    }

}
