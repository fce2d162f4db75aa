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
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.section.SectionCreator;
import com.drasalor.lago.lfc.section.SectionEraser;
import com.drasalor.lago.lfc.section.SectionReader;
import com.drasalor.lago.lfc.section.SectionUpdater;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogDeletedMsg;
import com.drasalor.lago.messages.SectionDeletedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;

import java.util.HashSet;
import java.util.Set;

/**
 * This class will cache manage section data records from catalogs.
 * Uses the manager cache.
 */
public class SectionMgr implements IMgr {
    
	/** Flag to make sure, we registered only once as listener. */
	private static boolean registeredListener = false;
        
	/**
	 * Second entry of each sections bag ID, after SectionMgr.class and before the catalog key.
	 */
	private static final int SECTIONS = 1;


    ////////////////////////////////////////////////////////////////////////////////

    private static class CacheCleaner implements Cache.IEvict {
    	
        /** A test catalog key. */
        private static KatKeyObj testCatalogKey = new KatKeyObj ();

        /** A test section key.*/
        private static StrKeyObj testSectionKey = new StrKeyObj ();

        /** A set of catalog and section keys.*/
        private Set<DataSetKey> keyList;
        
        ///////////////////////////////////////////////////////////////////////////////////

        CacheCleaner () {
            // One set holds both catalog and section keys, which mayEvict probes with the matching
            // key type.
            keyList = new HashSet<DataSetKey>();
        }

        /** This method will add a catalog key to the internal
         * key list.
         * 
         * @param catalogKey    The catalog key to clean up the cache for
         */
        void addCatalogKey (KatKeyObj catalogKey) {
        	
            SafeGuard.notNull ( catalogKey, "Missing catalog key" );
            
            if (!keyList.contains (catalogKey))
                keyList.add (catalogKey);
        }

        /** This method will add a section key to the internal
         * key list.
         * 
         * @param strkey    The section key to clean up the cache for
         */
        void addSectionKey (StrKeyObj strkey) {
        	
            SafeGuard.notNull ( strkey, "Missing section key" );
            
            if (!keyList.contains (strkey))
                keyList.add (strkey);
        }

        @Override
        public boolean mayEvict (ICacheable item) {

            boolean isEvict = false;
            
            // Section records are evicted by their catalog, document records by their section.
            // Bags are never touched here; callers evict them by ID.
            if (item instanceof StrData) {

                // This is an section data record.
                // Check, if it belongs to one of the catalogs to be deleted ...
                testCatalogKey.setKatkeyi( ((StrData) item).getStrkatkeyi() );
                // The shared probe key gets the record's catalog id, so contains() needs no new
                // key per item.
                isEvict = keyList.contains (testCatalogKey);
            }
            else if (item instanceof DokData) {
            	
                // This is a document data record.
                // Check, if it belongs to one of the sections to be deleted ...
            	testSectionKey.setStrkeyi(((DokData) item).getDokstrkeyi());
                isEvict = keyList.contains (testSectionKey);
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

            if (message instanceof SidMsg) {
                SidMsg sidMsg = (SidMsg) message;
                SectionMgr.receive (sidMsg);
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
    public SectionMgr (String sid) {

        this.sid = sid;
        init();
    }

    @Override
     public String sid () {
        return  sid;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Managing sections ...
	
    public StrData[] getAll (KatKeyObj catalogKey)
        throws ComoException
    {			
        SafeGuard.notNull (catalogKey, "Missing catalog key");

        StrData[] result = null;

        ID bagId = getCatSectionsBagId (catalogKey.getKatkeyi());

        // No bag means the catalog's list was never read or has been evicted.
        ListCacheBag<StrKeyObj> bag =  (ListCacheBag) cache.get (bagId);
        if (bag == null) {
            // Read the sections from DB ...
            try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() )
            {
                SectionReader loader = new SectionReader (sqlAcc);

                // Get all sections from database.
                result = loader.getAll(catalogKey);
            }

            bag = new ListCacheBag<>(bagId);

            // A null reader result counts as an empty catalog. The empty bag is still cached, so
            // the next call does not hit the database.
            if (result != null) {
	            for (int i = 0; i < result.length; i++) {
	                bag.add( result[i].createKeyObj() );
	                cache.put( result[i] );
	            }
            } else {
				result = new StrData[0];
			}
            cache.put (bag);
        }
        else {
        	
            // Get the section data from DAOMgr ...
            
        	// Convert list to array ...
            DataSetKey[] shopList = bag.getItems().toArray(new DataSetKey[bag.size()]);
            
            // Get and return the data sets.
            DataSet[] daoResult = getDAOMgr().loadSorted(shopList);
                        
            // A DataSet[] cannot be cast to StrData[], so elements are copied. arraycopy throws
            // ArrayStoreException for a non-StrData element.
            result = new StrData[daoResult.length];           
            System.arraycopy( daoResult, 0, result, 0, daoResult.length );
        }

        return result;
    }

    /**
     * Add a new section to a catalog.
     * 
     * @param section		The section data
     * 
     * @return				The created section data.
     * 
     * @throws ComoException
     */
	public StrData add(StrData section)
		throws ComoException
	{
        SafeGuard.notNull ( section, "Missing section data" );        

        StrData data;
        
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid ))
        {
            SectionCreator creator = new SectionCreator (sqlAcc);
            data = creator.add(section);
        }

        // Update cache.
        if (data != null) {

			// The created record is cached directly. The catalog's bag is evicted because it lacks
			// the new key.
			cache.put(data);
		}

        // Uses the catalog key of the input, not of the returned data. A key of 0 fails here after
        // the insert.
        cache.evict(getCatSectionsBagId(section.getStrkatkeyi()));
        
		return data;
	}

	/**
     * Checks, if a section is in use.
     * 
	 * @param key	The key of the section
	 * 
	 * @return		<i>true</i>, if the section is in use
	 * 
	 * @throws ComoException
	 */
	public boolean isInUse(StrKeyObj key)
		throws ComoException
	{
        SafeGuard.notNull ( key, "Missing section key" );
		
        return isInUse( new StrKeyObj[] { key } );
	}

	/**
     * Checks, if sections are in use.
     * 
	 * @param keys	The keys of the sections
	 * 
	 * @return		<i>true</i>, if the sections are in use
	 * 
	 * @throws ComoException
	 */
	public boolean isInUse(StrKeyObj[] keys)
		throws ComoException
	{
        SafeGuard.notNull ( keys, "Missing section keys" );
		
		try (SQLAccess sqlAcc = 
				DataSourceAccessHandler.createStatement(sid))
		{
			SectionEraser eraser = new SectionEraser(sqlAcc);
			
			return eraser.isInUse(keys);
		}
	}
	
	/**
	 * Remove some sections.
     * 
	 * @param sectionKeys	The keys of the sections
	 * 
	 * @throws ComoException
	 */
	public void remove(StrKeyObj[] sectionKeys)
		throws ComoException 
	{
        SafeGuard.notNull ( sectionKeys, "Missing section keys" );
		
        // Loaded before the erase because each section's catalog key is needed to find its bag,
        // and the rows are gone afterwards. sections[i] is paired with sectionKeys[i], so loadAll
        // must return one record per key in the same order.
        DataSet sections[] = getDAOMgr().loadAll(sectionKeys);
        
		// Delete from DB.
		try (SQLAccess sqlAcc = 
				DataSourceAccessHandler.createStatement(sid))
		{
			SectionEraser eraser = new SectionEraser(sqlAcc);
			eraser.erase(sectionKeys);
		}
        
        // Get it out of the bags and the cache.
        for (int i = 0; i < sectionKeys.length; i++) {
        	
        	ListCacheBag<StrKeyObj> bag = (ListCacheBag) cache.get (getCatSectionsBagId( ((StrData)sections[i]).getStrkatkeyi() ));
        	if (bag != null) {
	        	// Here the key is removed from the existing bag instead of evicting the bag, as
	        	// add and update do.
	        	bag.remove( sectionKeys[i] );
	        }

	        // After the bags and records, receive is called directly with a bare SectionDeletedMsg
	        // to evict documents of these sections.
	        cache.evict( sectionKeys[i] );
        }

		// Inform the section event handlers ...
		receive ( new SectionDeletedMsg(sectionKeys) );
	}

	/**
	 * Remove a section.
     * 
	 * @param sectionKey	The key of the section
	 * 
	 * @throws ComoException
	 */
	public void remove(StrKeyObj sectionKey) throws ComoException {
		remove(new StrKeyObj[] { sectionKey });
		
	}

	/** 
     * Update section data in database.
     * 
     * @param sections     The section data, to be updated.
     * 
     * @throws ComoException
     */
    public void update (StrData[] sections)
    	throws ComoException 
    {
        SafeGuard.notNull ( sections, "Missing section data" );

		// Update in DB.
        try (
        		SQLAccess sqlAcc = 
        			DataSourceAccessHandler.createStatement(sid))  
    	{
        	SectionUpdater updater = new SectionUpdater (sqlAcc);
    		updater.update(sections);
        }

        // Clean the cache for this entry.
        for (int i = 0; i < sections.length; i++) 
        {
	        // The updated records replace the cached ones. Each section's catalog bag is evicted
	        // so the next getAll rereads the list.
	        cache.put (sections[i]);
	        cache.evict( getCatSectionsBagId( sections[i].getStrkatkeyi() ) );
        }
    }
    
	/** 
     * Update a section data in database.
     * 
     * @param section     	The section data, to be updated.
     * 
     * @throws ComoException
     */
    public void update (StrData section)
    	throws ComoException 
    {
    	update(new StrData[] { section });
    }

	////////////////////////////////////////////////////////////////////////////////
    // Cleaner and event handling

    protected static void receive (IMsg sidMsg ) {
    	
    	IMsg message;
    	
        // Accepts both wrapped and bare messages. The Listener passes SidMsg, while remove calls
        // this directly with a bare SectionDeletedMsg.
        if (sidMsg instanceof SidMsg) {
        	
        	message = ((SidMsg) sidMsg).getMessage();
        }
        else
        	message = sidMsg;
        
        if (message instanceof CatalogDeletedMsg) {

        	CatalogDeletedMsg catalogDelMsg = (CatalogDeletedMsg) message;
        	
        	Cache cache = ManagerCache.getInstance();
	        CacheCleaner cleaner = new CacheCleaner();
	        
        	// For each deleted catalog the sections bag goes by ID, and the cleaner removes the
        	// section records.
        	KatKeyObj katkeys[] = catalogDelMsg.getAll();
        	
        	for (int i = 0; i < katkeys.length; i++) {
        		
        		cleaner.addCatalogKey( katkeys[i] );
            
        		// Get rid of the complete catalog sections as well.
	            cache.evict( getCatSectionsBagId( katkeys[i].getKatkeyi() ) );
        	}

        	// Cleanup the complete cache for this catalog key
            cache.evict( cleaner );
        }
        else if (message instanceof SectionDeletedMsg) {
        	
        	SectionDeletedMsg sectionDelMsg = (SectionDeletedMsg) message;
        	
        	Cache cache = ManagerCache.getInstance();
	        CacheCleaner cleaner = new CacheCleaner();
	        
        	// Named katkeys, but these are section keys. Documents of these sections are evicted.
        	StrKeyObj katkeys[] = sectionDelMsg.getAll();
        	
        	for (int i = 0; i < katkeys.length; i++) {
        		
        		cleaner.addSectionKey( katkeys[i] );
        	}

        	// Cleanup the complete cache for this section key
            cache.evict( cleaner );
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Misc helpers ...
	
    private static ID getCatSectionsBagId (int catalogKey) {

        // A catalog key of 0 counts as missing. All callers pass through this check.
        SafeGuard.isFalse(catalogKey == 0, "Missing catalog key");
        
        // Catalog 42 gives the ID (SectionMgr.class, 1, 42).
        return new ID(SectionMgr.class, SECTIONS, catalogKey);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Initializing

    private void init() {
        cache = ManagerCache.getInstance ();

        if (!registeredListener)
        {
        	registeredListener = true;
            ManagerCache.getInstance().addListener(new Listener());
        }
    }

    private DAOMgr getDAOMgr() {
        if (daoMgr == null)
            daoMgr = new DAOMgr(sid);
        
        return daoMgr;
    }
}
