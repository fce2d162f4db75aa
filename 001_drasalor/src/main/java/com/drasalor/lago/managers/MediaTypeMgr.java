/*
 * Manages media types: reading them from a master data cache, loading those assigned to catalog
 * types or categories, and creating, updating and deleting them in the database. An instance works
 * either from a session id or from an injected master accessor plus cursor factory. The private
 * helpers at the end use the cursor factory whenever one was given and fall back to the session id
 * otherwise. Each database call opens one SQL access in try-with-resources, so the cursor closes
 * even when a helper throws.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAssignments;
import com.drasalor.lago.lfc.mediatype.MediaTypeCreator;
import com.drasalor.lago.lfc.mediatype.MediaTypeErasor;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

public class MediaTypeMgr implements IMgr
{
	/**
	 * Session id used for database and DAO access; empty when the instance is built from an
	 * injected cursor factory.
	 */
	private final 	String 				sid;
	
	/**
	 * Null for the session-id constructor; whether it is set decides which source getDAOMgr and
	 * getSQLAccess use.
	 */
	private final CMCursorFactory 		cursorFactory;
	private final IMasterDataAccessor	masterDataCache; 

    public MediaTypeMgr(String sid) 
    {
        this.sid 	= sid;
        cursorFactory = null;
        
        // Master data comes from a new accessor bound to this session's cursor factory.
        masterDataCache = MgrMasterDataAccessorFactory.newAccessor(this.sid);
    }

    public MediaTypeMgr(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory) 
    {
        // With an empty sid, sid() returns the empty string and all database work goes through the
        // injected cursor factory.
        this.sid 	= "";
        this.cursorFactory = cursorFactory;
        
        this.masterDataCache = masterAccessor.getMasterDataAccessor();
    }


    public MediaType[] getMediaTypes(boolean loadAllDetails) throws ComoException
    {
    	// Served from the master data cache, without opening a SQL access.
    	return masterDataCache.getMediaTypes().getAll();
    }


    public MediaType getMediaType(BtyKeyObj btyKey, boolean loadAllDetails) throws ComoException 
    {
    	return masterDataCache.getMediaTypes().get(btyKey);
    }


    public BtyData[] getMediaTypes(boolean loadAllDetails, KtyKeyObj catType) throws ComoException
    {
    	BtyKeyObj[] btyKeys = null;
        // The SQL access is closed once the assigned keys are known; DAOMgr then loads the full
        // BtyData records for those keys on its own connection.
        try (SQLAccess sqlAcc = getSQLAccess()) {
            MediaTypeAssignments creator = new MediaTypeAssignments(sqlAcc);
            btyKeys = creator.getMediatypes(catType);
        }
    	return getDAOMgr().loadAll(btyKeys, BtyData.class);
    }
    
    @Override
    public String sid() 
    {
        return sid;
    }
    
    public BtyKeyObj insertType(BtyData type, FdfData[] fields) throws ComoException
    {
    	// userfields refers to the caller's array, so the menu name and type copied below end up
    	// in the caller's FdfData objects.
    	FdfData[] userfields=fields;
    	DAOMgr dao = getDAOMgr();
    	for(int i=0; i<userfields.length; i++)
    	{
    		// Only fields that refer to a menu (key above zero) take their label and type from it;
    		// for example, a field with fdfmnukeys 5 gets the name and type of menu 5, while
    		// fields with 0 are stored as given.
    		if(userfields[i].getFdfmnukeys() > 0)
    		{
    			MnuKeyObj mnuKey = new MnuKeyObj();
    			mnuKey.setMnukeys(userfields[i].getFdfmnukeys());

    			MnuData mnu = (MnuData) dao.load(mnuKey);
   
    			SafeGuard.notNull(mnu, "menu not found, mnukeys=" + mnuKey.getMnukeys());
   
    			userfields[i].setFdfbezc(mnu.getMnubezc());
    			userfields[i].setFdftyps(mnu.getMnutyps());
    		}
    	}
        try (SQLAccess sqlAcc = getSQLAccess()) {
            MediaTypeCreator creator = new MediaTypeCreator(sqlAcc, type, userfields);
            // insert must run before getStoredKey, which returns the key of the type stored here.
            creator.insert();
            return creator.getStoredKey();
        }
    }
    

    public void updateType(BtyData type, FdfData[] fields) throws ComoException
    {
    	// Same menu lookup as in insertType, so updated fields carry the menu's current name and
    	// type.
    	FdfData[] userfields=fields;
    	DAOMgr dao = getDAOMgr();
    	for(int i=0; i<userfields.length; i++)
    	{
    		if(userfields[i].getFdfmnukeys() > 0)
    		{
    			MnuKeyObj mnuKey = new MnuKeyObj();
    			mnuKey.setMnukeys(userfields[i].getFdfmnukeys());

    			MnuData mnu = (MnuData) dao.load(mnuKey);
   
    			SafeGuard.notNull(mnu, "menu not found, mnukeys=" + mnuKey.getMnukeys());
   
    			userfields[i].setFdfbezc(mnu.getMnubezc());
    			userfields[i].setFdftyps(mnu.getMnutyps());
    		}
    	}
        try (SQLAccess sqlAcc = getSQLAccess()) {
	        MediaTypeCreator creator = new MediaTypeCreator(sqlAcc, type, userfields);
	        creator.update();
        }
    }

    public void deleteType(MediaType type) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess()) {
	        // If the type is still in use, the CANNOT_DELETE_MEDIATYPE error is thrown and nothing
	        // is deleted.
	        if(!MediaTypeErasor.mayDelete(sqlAcc, type.getMediaTypeDataKey())) {
	        	throw new ComoException("Asset type is in use", ErrorType.CANNOT_DELETE_MEDIATYPE);
	        }
	        MediaTypeErasor.delete(sqlAcc, type.getMediaTypeDataKey());
        }
        // The shared cache is evicted only after a delete that did not throw.
        final Cache cache = ManagerCache.getInstance();
        cache.evict(MediaType.createID(type.getMediaTypeDataKey()));
    }
    
    public BtyKeyObj[] getAssignedMediatypes(KtyKeyObj[] catTypes) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess()) {
	        MediaTypeAssignments loader = new MediaTypeAssignments(sqlAcc);
	        return loader.getAssignedMediatypes(catTypes);
        }
    }

    public KtyKeyObj[] getAssignedCatalogTypes(BtyKeyObj btyKeyObj) throws ComoException 
    {
        try (SQLAccess sqlAcc = getSQLAccess()) {
	        MediaTypeAssignments mta = new MediaTypeAssignments(sqlAcc);
	        return mta.getAssignedCatalogTypes(btyKeyObj);
        }
    }

    public BtyKeyObj[] getAssignedMediatypes(RakKeyObj categoryKey) throws ComoException
    {
        try (SQLAccess sqlAcc = getSQLAccess()) {
	        MediaTypeAssignments loader = new MediaTypeAssignments(sqlAcc);
	        return loader.getAssignedMediatypes(categoryKey);
        }
    }
    
    public BtyKeyObj[] setAssignedMediatypes(RakKeyObj categoryKey, BtyKeyObj[] mediaTypeKeys) throws ComoException
    {
          try (SQLAccess sqlAcc = getSQLAccess()) {
	        MediaTypeAssignments creator = new MediaTypeAssignments(sqlAcc);
	        return creator.setAssignedMediatypes(categoryKey, mediaTypeKeys);
        }
    }
    
	private DAOMgr getDAOMgr()
	{
        // A new DAOMgr is built on each call.
        final DAOMgr dao = cursorFactory != null ? new DAOMgr(cursorFactory) :new DAOMgr(sid);
        return dao;
	}
	
	private SQLAccess getSQLAccess() throws ComoException
	{
		// The caller owns the returned access and must close it; every method here does so with
		// try-with-resources.
		return cursorFactory != null ? cursorFactory.getCursor() : DataSourceAccessHandler.createStatement(sid);
	}
}
