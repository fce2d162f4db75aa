/*
 * Serves KavData rows (with their KvtKeyObj, printing-plant and page-planning data) for a session
 * id, reading through the shared ManagerCache and writing through SQLAccess cursors, DataHandler,
 * updater/creator/eraser helpers or a REST client. Per-catalog results are cached as bags whose ID
 * starts with this class, so the static evict filters can find them later. After each write, the
 * method puts fresh rows into the cache, evicts every bag tied to the row's KatKeyObj and
 * broadcasts a SidMsg. One static Listener receives such messages and evicts single KavKeyObj
 * entries or the document-dependent bags.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.catalog.CatalogEraser;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantTypeAssignmentsHandler;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopySettings;
import com.drasalor.lago.lfc.catalogvariant.creator.CatalogVariantCreator;
import com.drasalor.lago.lfc.catalogvariant.update.CatalogVariantUpdater;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.pageplanning.CatalogVariantPlanningInfo;
import com.drasalor.lago.lfc.pageplanning.CatalogVariantReader;
import com.drasalor.lago.lfc.print.printingplant.PrintingplantReader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogVariantCreatedMsg;
import com.drasalor.lago.messages.CatalogVariantDeletedMsg;
import com.drasalor.lago.messages.CatalogVariantUpdatedMsg;
import com.drasalor.lago.messages.DocCreatedMsg;
import com.drasalor.lago.messages.DocDeletedMsg;
import com.drasalor.lago.messages.DocPageCreatedMsg;
import com.drasalor.lago.messages.DocPageUpdatedMsg;
import com.drasalor.lago.messages.DocUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PafKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.project.ProjectRestResourceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CatalogVariantMgr implements IMgr 
{
	/**
	 * Static, so only the first manager built registers the Listener; the filters it runs are
	 * static and do not depend on any manager's sid.
	 */
	private static boolean registeredListener = false;
	private final String sid;
	
	/**
	 * Built in init for this manager's sid; every read and write that goes through the DAO layer
	 * uses it.
	 */
	private DAOMgr daoMgr=null;
	private RightsMgr rightsMgr;
	
	public CatalogVariantMgr(String sid)
	{
		this.sid=sid;
		init();
	}
	
	private void init()
	{
		daoMgr=new DAOMgr(sid);
		rightsMgr=new RightsMgr(sid);

		if(!registeredListener)
		{
			registeredListener=true;
			
			ManagerCache.getInstance().addListener(new Listener());
		}
	}
	
	/**
	 * Forwards only SidMsg messages to the static receive; all other message types are dropped.
	 */
	private static class Listener implements IMsgListener
	{
		public Listener()
		{
			
		}
		
		@Override
		public void receive(IMsg message)
		{
			if(!(message instanceof SidMsg))
			{
				return;
			}
			CatalogVariantMgr.receive((SidMsg)message);
		}
	}
	
	/**
	 * Created, updated and deleted variant messages evict only the single KavKeyObj entries they
	 * carry; the per-catalog list bags are evicted separately by evictForKatkey in the writing
	 * methods. The five document and page messages drop the printing-plant and planning bags of
	 * every catalog.
	 */
	static void receive(SidMsg sidMessage)
	{
		IMsg message=sidMessage.getMessage();
		if(message instanceof CatalogVariantDeletedMsg
		|| message instanceof CatalogVariantCreatedMsg
		|| message instanceof CatalogVariantUpdatedMsg )
		{
			// Casts the payload to a KavKeyObj array, so these three message types must be built
			// from KavKeyObj keys, as the senders in this class do.
			KavKeyObj[] kavkeys=(KavKeyObj[])((DataSetMsg)message).getAll();
			for(int i=0;i<kavkeys.length;i++)
			{
				ManagerCache.getInstance().evict(kavkeys[i]);
			}
		}
		else if(message instanceof DocCreatedMsg
		|| message instanceof DocUpdatedMsg
		|| message instanceof DocDeletedMsg
		|| message instanceof DocPageCreatedMsg
		|| message instanceof DocPageUpdatedMsg)
		{
			evictDocRelated();
		}
	}

	/**
	 * Builds the list-bag ID from the KatKeyObj followed by any CltKeyObj keys. For a catalog K
	 * and clusters C1, C2 the key array is [K, C1, C2]; with null clusters it is just [K], so "all
	 * clusters" gets its own bag.
	 */
	private static final ID createCacheBagId(KatKeyObj katkey,CltKeyObj[] clukeys)
	{
		DataSetKey[] keys=new DataSetKey[1+(null==clukeys?0:clukeys.length)];
		
		keys[0]=katkey;
		
		if(null!=clukeys)
		{
			System.arraycopy(clukeys,0,keys,1,clukeys.length);
		}
		
		return new ID(CatalogVariantMgr.class,keys);
	}
	
	/**
	 * The DruKeyObj class marker sits before the KatKeyObj, so evictDocRelated can select this bag
	 * by position 1 while evictForKatkey still finds the KatKeyObj at a later position.
	 */
	private static final ID createCacheBagId_Printingplant(KatKeyObj katkey)
	{
		return new ID(CatalogVariantMgr.class,new Object[]{DruKeyObj.class,katkey});
	}
	
	/**
	 * The same layout as the printing-plant ID, with CatalogVariantPlanningInfo as the marker, so
	 * both filters recognise this bag too.
	 */
	private static final ID createCacheBagId_CatalogPlanning(KatKeyObj katkey)
	{
		return new ID(CatalogVariantMgr.class,new Object[]{CatalogVariantPlanningInfo.class,katkey});
	}
	
	
	
	/**
	 * A null result from loadSorted becomes an empty array. With loadDeep, the KatKeyObj,
	 * KvtKeyObj and ZplKeyObj referenced by each row are collected without duplicates and sent to
	 * daoMgr.loadAll in one batch. That return value is not used; the method still returns only
	 * the KavData rows.
	 */
	public KavData[] loadCatalogVariants(KavKeyObj[] catalogVarKeys, boolean loadDeep) throws ComoException
	{
		KavData[] result = daoMgr.loadSorted(catalogVarKeys, KavData.class);
		
		if(null == result)
		{
			result = new KavData[0];
		}
		else if(loadDeep)
		{
			KavData catalogVar = null;
			ArrayList<DataSetKey> shoppingBag = new ArrayList<>();
			DataSetKey key = null;
			
			for(int i=0; i<result.length; i++)
			{
				catalogVar = result[i];
				
				key = new KatKeyObj(catalogVar.getKavkatkeyi());
				if(!shoppingBag.contains(key))
				{
					shoppingBag.add(key);
				}
				
				key = new KvtKeyObj(catalogVar.getKavkvtkeyi());
				if(!shoppingBag.contains(key))
				{
					shoppingBag.add(key);
				}
				
				key = new ZplKeyObj(catalogVar.getKavzplkeyi());
				if(!shoppingBag.contains(key))
				{
					shoppingBag.add(key);
				}
			}

			DataSetKey[] keyArray = new DataSetKey[shoppingBag.size()];
			shoppingBag.toArray(keyArray);
			daoMgr.loadAll(keyArray);
		}
		
		return result;
	}
	
	public KavData getCatalogVariant(KavKeyObj catalogVarKey) throws ComoException
	{
		KavData result=(KavData)daoMgr.load(catalogVarKey);
		return result;
	}
	
	/**
	 * Passes null clusters, so the lookup covers every variant of the catalog whatever the
	 * caller's rights. The result is null when no variant there has the given KvtKeyObj.
	 */
	public KavData getCatalogVariant(KatKeyObj katkey, KvtKeyObj kvtkey) throws ComoException
	{
		//TODO: performnz
		return getCatalogVariantLookUp(katkey,null).get(kvtkey);
	}

	/**
	 * Keeps the loadAll order and returns an empty array instead of null.
	 */
	public KavData[] getCatalogVariants(KavKeyObj[] catalogVarKeys) throws ComoException
	{
		KavData[] result=daoMgr.loadAll(catalogVarKeys, KavData.class);
		return null == result ? new KavData[0] : result;
	}
	
	
	/**
	 * Limits the result to the caller's clusters; when the rights checker allows all clusters this
	 * becomes a null cluster array and nothing is filtered out.
	 */
	public KavData[] getCatalogVariants(KatKeyObj katkey) throws ComoException
	{
    	return getCatalogVariants(katkey,getAccessibleClusters());
	}
	
	/**
	 * Derives the keys from the same cached, cluster-filtered rows, in the same order.
	 */
	public KavKeyObj[] getCatalogVariantKeys(KatKeyObj katkey) throws ComoException
	{
		KavData[] kavdata=getCatalogVariants(katkey,getAccessibleClusters());
		if(null==kavdata)
		{
			return null;
		}
		
		KavKeyObj[] kavkeys=new KavKeyObj[kavdata.length];
		for(int i=0;i<kavkeys.length;i++)
		{
			kavkeys[i]=kavdata[i].createKeyObj();
		}
		
		return kavkeys;
	}
	
	//nimmt zur uwndsicherheit KatKeyObg und nicht nur int
	public KavData[] getCatalogVariants(KatKeyObj katkey, CltKeyObj[] clukeys) throws ComoException
	{
		// Rejects a null catalog key before it would become part of a cache-bag ID.
		SafeGuard.notNull(katkey,"Missing catalog key");
		return getCatalogVariantList(katkey,clukeys);
	}
	
	/**
	 * Null here means "no restriction", not "no clusters"; an empty array from the rights checker
	 * is passed on as it is.
	 */
	private CltKeyObj[] getAccessibleClusters()
	{
    	CltKeyObj[] cltKeyArr = null;
    	RightsChecker rightsChecker = rightsMgr.getRightsChecker();
    	
    	if(!rightsChecker.maySeeAllClusters())
    	{
    		cltKeyArr = rightsChecker.getAccessibleClusters();
    	}
    	
    	return cltKeyArr;
	}
	
	private KavData[] getCatalogVariantList(KatKeyObj katKey, CltKeyObj[] cltKeyArr) throws ComoException
	{
		return getCatalogVariants0(katKey,cltKeyArr).getFirst();
	}
	
	private Map<KvtKeyObj,KavData> getCatalogVariantLookUp(KatKeyObj katKey, CltKeyObj[] cltKeyArr) throws ComoException
	{
		return getCatalogVariants0(katKey,cltKeyArr).getSecond();
	}
	
	
	/**
	 * 
	 * @param katKey
	 * @param cltKeyArr	null = alle cluster
	 * @return
	 * @throws ComoException
	 */
	private Pair<KavData[],Map<KvtKeyObj,KavData>> getCatalogVariants0(KatKeyObj katKey,CltKeyObj[] cltKeyArr) throws ComoException
	{
        ID bagId=createCacheBagId(katKey,cltKeyArr);
        Cache cache=ManagerCache.getInstance();
        
        DefaultCacheBag bag=(DefaultCacheBag)cache.get(bagId);
        if(null==bag)
        {
        	// Starts as an empty array, so a catalog with no matching keys still caches an empty
        	// Pair.
        	KavData[] kavDataArr=new KavData[0];
            KavKeyObj[] kavKeyArr=getCatalogVariantsSorted(new KatKeyObj[]{katKey},cltKeyArr);
            if(null!=kavKeyArr && 0<kavKeyArr.length)
            {
                kavDataArr=daoMgr.loadSorted(kavKeyArr,KavData.class);
            }
            
            Map<KvtKeyObj,KavData> lookUp=new HashMap<>();
            for(KavData kavData:kavDataArr)
            {
            	lookUp.put(new KvtKeyObj(kavData.getKavkvtkeyi()), kavData);
            }
            
            bag=new DefaultCacheBag(bagId,Pair.createPair(kavDataArr, lookUp));
            
            cache.put(bag);
        }
        return (Pair<KavData[],Map<KvtKeyObj,KavData>>)bag.getPayload();
	}
	
	//TODO: sortierung woher?
	//TODO: wegen pageplanning interressant
	//für alle katalogvarianten eines kataloges
	
	private KavKeyObj[] getCatalogVariantsSorted(KatKeyObj[] katkeys,CltKeyObj[] clukeys) throws ComoException
	{
       	SearchItemData[] searchItemData=new SearchItemData[0];
    	SortItemData[] sortData=new SortItemData[1];
    	sortData[0]=new SortItemData();
    	//TODO: sorting
    	sortData[0].setField((short)3);
    	
        KavKeyObj[] result;
    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
    	{
            CatalogVariantFilter filter	= new CatalogVariantFilter(sqlAcc);
            result=filter.getCatVarKeys(katkeys,clukeys,searchItemData,sortData);
   		}
    	return result;
	}
	
	/**
	 * Looks up the catalog and loads the KavData whose key is stored in its katkavkeyi field. The
	 * result is null when CatalogAccessor finds no catalog.
	 */
	public KavData getStandardCatalogVariant(KatKeyObj katKey) throws ComoException
	{
		CatalogAccessor catAccessor = new CatalogAccessor(this.sid, katKey);
        
        KatData kat = catAccessor.getKatData();
        KavData stdKav = null;
        if (kat != null)
        {
            KavKeyObj key = new KavKeyObj(kat.getKatkavkeyi());
            stdKav = (KavData)this.daoMgr.load(key);
        }
        
        return stdKav;
	}
	
	
	/**
	 * All or nothing: it throws when the lookup is null, when fewer variants than keys come back,
	 * or when fewer types than variants load. For example, 3 keys with only 2 rows found throws
	 * "some cat variants not found". Types are returned in the order of the loaded variants.
	 */
	public KvtData[] getCatalogVariantTypes(KavKeyObj[] variantKeys) throws ComoException
	{
		KavData[] variants = this.daoMgr.loadSorted(variantKeys, KavData.class);
		
		if(null == variants)
		{
			throw new ComoException("no cat variants found", ErrorType.DB_ENTRY_NOT_FOUND);
		}
		
		if(variants.length != variantKeys.length)
		{
			throw new ComoException("some cat variants not found", ErrorType.DB_ENTRY_NOT_FOUND);
		}
		
		KvtKeyObj[] variantTypeKeys = new KvtKeyObj[variants.length];
		for(int i=0; i<variants.length; i++)
		{
			variantTypeKeys[i] = new KvtKeyObj(variants[i].getKavkvtkeyi());
		}
		
		KvtData[] variantTypes = this.daoMgr.loadSorted(variantTypeKeys, KvtData.class);
		if(variants.length != variantTypes.length)
		{
			throw new ComoException("some cat variant types not found", ErrorType.DB_ENTRY_NOT_FOUND);
		}
		
		return variantTypes;
	}
	
	
	public KavKeyObj insertCatalogVariant(KavData data) throws ComoException
	{
		KatKeyObj katkey=new KatKeyObj(data.getKavkatkeyi());
    	// Evicts before the insert, so no list bag for this catalog outlives the new row.
    	evictForKatkey(katkey);
    	
    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
		{
	        // The new key is read from data after this insert, and the cache put below uses the
	        // same object.
	        DataHandler.insRow(data, sqlAcc, true);
    	}
    	ManagerCache.getInstance().put(data);
    	
        KavKeyObj key=new KavKeyObj(data.getKavkeyi());
        SidMsg message=new SidMsg(sid,new CatalogVariantCreatedMsg(key));
        ManagerCache.getInstance().send(message);
        
        return key;
	}

	
	/**
	 * Clears the whole ManagerCache before erasing. The deleted message is sent inside the try, so
	 * listeners hear of it even when CatalogEraser reports errors. A non-zero error count is then
	 * thrown, so a normal return is always 0.
	 */
	public int deleteCatalogVariantDBandLFS(KavKeyObj kavkey, String lfsUrl, String user, String password) throws ComoException
	{
    	int ret;
    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
		{
    		//TODO: aufräumen aller caches besser
    		ManagerCache.getInstance().clear();
    		
    		
    	    ret=new CatalogEraser(sqlAcc).erase(kavkey, lfsUrl, user, password);

    	    
    	    SidMsg message=new SidMsg(sid,new CatalogVariantDeletedMsg(kavkey));
    	    ManagerCache.getInstance().send(message);
    	}
    	if(0!=ret)
    	{
    		throw new ComoException(ret+" Errors while deleting catalogs from DB and LFS",ErrorType.LFS_ERROR);
    	}
    	return ret;
	}
	
	
	/**
	 * Same cache clearing and message as the DB-and-LFS delete, but calls eraseDB and does not
	 * check any error count.
	 */
	public void deleteCatalogVariantDB(KavKeyObj kavkey, String lfsUrl, String user, String password) throws ComoException
	{
    	
    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
		{
    		//TODO: aufräumen aller caches besser
    		ManagerCache.getInstance().clear();
    		
    		
    	    new CatalogEraser(sqlAcc).eraseDB(kavkey, lfsUrl, user, password);

    	    
    	    SidMsg message=new SidMsg(sid,new CatalogVariantDeletedMsg(kavkey));
    	    ManagerCache.getInstance().send(message);
    	}
		
	}
	
	/**
	 * Uses the sid argument instead of this manager's sid and opens its connection through
	 * createStatement. It neither clears the cache nor sends a message.
	 */
	public void deleteCatalogVariantDB(String sid, KavKeyObj key, String lfsUrl, String user, String passwd) throws ComoException
	{
		try(SQLAccess sqlAcc=DataSourceAccessHandler.createStatement(sid))
		{
    	    new CatalogEraser(sqlAcc).eraseDB(key, lfsUrl, user, passwd);
		}	
	}
	
	
	@Override
	public String sid()
	{
		return sid;
	}
	
	/**
	 * The REST service returns the new variant key. The row is then loaded through a fresh DAOMgr,
	 * cached, and the catalog's bags are evicted before the created message goes out.
	 */
	public KavData copyCatalogVariant(String restServiceUrl,String lwsSessionId,CatalogVariantCopySettings settings) throws ComoException
	{
		WebServiceClientFactory wsfactory = WebServiceClientFactory.getDefault();
		ProjectRestResourceClient client=wsfactory.newProjectRestResourceClient(restServiceUrl, lwsSessionId);
		
		Integer newProjectKey=client.copyProjectVariant(settings);
		KavKeyObj newKavKey=new KavKeyObj(newProjectKey);
		
		KavData kavdata=(KavData)new DAOMgr(sid).load(newKavKey);
		ManagerCache.getInstance().put(kavdata);
		
		evictForKatkey(new KatKeyObj(kavdata.getKavkatkeyi()));
		
		SidMsg message=new SidMsg(sid,new CatalogVariantCreatedMsg(newKavKey));
		ManagerCache.getInstance().send(message);
		
		return kavdata;
	}
	
	
	/* evicts */
	public KavData updateCatalogVariant(KavData sourceVariant, KplData[] schedules) throws ComoException
	{
      	KavData kavdata=null;
     	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
    	{
			CatalogVariantUpdater updater = new CatalogVariantUpdater(sqlAcc, sourceVariant, schedules, null);
	        kavdata = updater.update();
    	}
    	KavKeyObj updatedKavKey = kavdata.createKeyObj();
    	
    	ManagerCache.getInstance().put(kavdata);
    	
		evictForKatkey(new KatKeyObj(kavdata.getKavkatkeyi()));
		
		if(schedules != null && schedules.length > 0)
		{
			for(int i=0; i<schedules.length; i++)
			{
				ManagerCache.getInstance().put(schedules[i]);
			}
		}

    	SidMsg message = new SidMsg(sid,new CatalogVariantUpdatedMsg(updatedKavKey));
    	ManagerCache.getInstance().send(message);
    	
    	return kavdata;		
	}
	
	/**
	 * Updates every map entry through one cursor. A transaction is begun and committed here only
	 * when none is already open; otherwise the caller's transaction decides. Cache updates and
	 * messages happen only after every update succeeds, so a failure leaves the cache untouched
	 * and sends nothing.
	 */
	public KavData[] updateCatalogVariants(Map<KavData, KplData[]> sourceVariants) throws ComoException
	{
		List<KavData> result = new ArrayList<>();
		List<SidMsg>  messages = new LinkedList<>();
     	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
    	{
     		boolean bOpenedTransaction = false;
     		
     		try 
    		{
    			if(!sqlAcc.isInTransaction())
    			{
    				sqlAcc.beginWork();
    				bOpenedTransaction = true;
    			}
    			
    			for(Map.Entry<KavData, KplData[]> sourceVariant : sourceVariants.entrySet())
    			{
    				CatalogVariantUpdater updater = new CatalogVariantUpdater(sqlAcc, sourceVariant.getKey(), sourceVariant.getValue(), null);
    				KavData kavData = updater.update();
    				result.add(kavData);

    				KavKeyObj updatedKavKey = kavData.createKeyObj();
    				
    				SidMsg message = new SidMsg(sid,new CatalogVariantUpdatedMsg(updatedKavKey));
    				messages.add(message);
    			}
    			
    			if(bOpenedTransaction)
    			{
    				sqlAcc.commit();
    			}
    		}
    		catch(Exception e)
    		{
    			// Rolls back only a transaction this method opened. A failing rollback is ignored,
    			// so the original exception is the one rethrown.
    			if(bOpenedTransaction)
    			{
        			try
        			{
        				sqlAcc.rollBack();
        				result = null;
        			}
        			catch(Exception e1)
        			{
        				
        			}
    			}
    			// A ComoException passes through unchanged; any other exception is wrapped as
    			// SERVICES_INTERNAL_ERROR with the cause kept.
    			if(e instanceof ComoException)
    			{
    				throw (ComoException)e;
    			}
    			else
    			{
    				throw new ComoException("Error while update catalog variant", ErrorType.SERVICES_INTERNAL_ERROR,e);	
    			}
    		}
    	}
     	
    	// Runs after the cursor closes, once per updated row; a catalog with several updated
    	// variants is evicted once per row.
    	for(KavData kavData : result)
    	{
    		ManagerCache.getInstance().put(kavData);
    		evictForKatkey(new KatKeyObj(kavData.getKavkatkeyi()));
    	}
    	for(KplData[] schedules : sourceVariants.values())
    	{
    		if(schedules != null && schedules.length > 0)
    		{
    			for(KplData kplData : schedules)
    			{
    				ManagerCache.getInstance().put(kplData);
    			}
    		}
    	}
    	
    	// All updated messages go out in a single send, in the map's iteration order.
    	ManagerCache.getInstance().send(messages.toArray(SidMsg[]::new));
    	
    	return result.toArray(KavData[]::new);
	}
	
	public KavData addCatalogVariant(	KavData newVariantData,
    									KvtKeyObj targetVariantKey,
    									KavKeyObj sourceShopAssignmentsVariantKey,
    									KplData[] schedules,
    									boolean copyDocumentOfStdVar,
    									boolean copyDocumentFiles,
    									String lfsUrl,
    									String lfsUser,
    									String lfsPasswd) throws ComoException
	{
	   	KavData kavdata=null;
    	// The creator's insert and the variant-type assignments for the new row share one cursor.
    	// The assignments are built with a ListMap whose only key is the new row.
    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
    	{
    		CatalogVariantCreator creator = new CatalogVariantCreator(sqlAcc, newVariantData, targetVariantKey,
    				sourceShopAssignmentsVariantKey, schedules, copyDocumentOfStdVar, copyDocumentFiles,
    				lfsUrl, lfsUser, lfsPasswd);
            kavdata = creator.addCatalogVariant();
            
            //variantentypzuweisungen anlegen
			CatalogVariantTypeAssignmentsHandler handler = new CatalogVariantTypeAssignmentsHandler(sqlAcc);
			ListMap<KavData,KvtKeyObj> variantCreationSettings = new ListMap<>();
			variantCreationSettings.add(kavdata);
			handler.createVariantTypeAssignments(MgrMasterDataAccessorFactory.newAccessor(sid), Arrays.asList(kavdata), variantCreationSettings);
    	}
    	KavKeyObj newKavKey = kavdata.createKeyObj();
    	
    	// Caching, eviction and the created message follow the pattern of the other writes and
    	// happen only after both steps return.
    	ManagerCache.getInstance().put(kavdata);
		evictForKatkey(new KatKeyObj(kavdata.getKavkatkeyi()));
    	
        SidMsg message = new SidMsg(sid,new CatalogVariantCreatedMsg(newKavKey));
        ManagerCache.getInstance().send(message);
        
        return kavdata;
	}
	
	/**
	 * Asks the database key manager for the next key under the name "kav"; nothing is inserted
	 * here.
	 */
	public int allocateCatalogVariantKey() throws ComoException{
		
		try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
		{
			CMDb db = sqlAcc.getDb();
			int newKey = db.getKeyMgr().newKey(sqlAcc, "kav", null); 
			return newKey;
		}
		
	}

	/**
	 * Returns null only for a null key or a missing variant. For an unknown variant of a known
	 * catalog it returns an empty info from createEmptyInfo.
	 */
	public CatalogVariantPlanningInfo getPageplanningInfo_Kaufland(KavKeyObj kavkey) throws ComoException
	{
	   	if(null==kavkey)
    	{
    		return null;
    	}
    	KavData kavdata=(KavData)daoMgr.load(kavkey);
    	if(null==kavdata)
    	{
    		return null;
    	}
    	KatKeyObj katkey=new KatKeyObj(kavdata.getKavkatkeyi());
    	
    	// Null clusters: the planning map covers every variant of the catalog, so one query serves
    	// any later lookup for that catalog.
    	KavData[] kavdatas=getCatalogVariants(katkey,null);
    	
    	KavKeyObj[] kavkeys=new KavKeyObj[kavdatas.length];
    	for(int i=0;i<kavkeys.length;i++)
    	{
    		kavkeys[i]=kavdatas[i].createKeyObj();
    	}
    	
        Cache cache=ManagerCache.getInstance();
        ID bagId=createCacheBagId_CatalogPlanning(katkey);
        
        // The bag holds exactly one map, at index 0, keyed by KavKeyObj.
        ListCacheBag<Map<KavKeyObj,CatalogVariantPlanningInfo>> bag=(ListCacheBag<Map<KavKeyObj,CatalogVariantPlanningInfo>>)cache.get(bagId);
        
        Map<KavKeyObj,CatalogVariantPlanningInfo> map;
        if(null==bag)
        {
        	bag=new ListCacheBag<>(bagId);
	        
	        AbstractDataSet[] encoded;
	    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid).getCursor())
	    	{
		    	CatalogVariantReader reader=new CatalogVariantReader(sqlAcc);
		    	// Reads the planning rows for all the catalog's variant keys in one call; the
		    	// first argument is passed as null.
		    	encoded=reader.getPageplanningInfo_Kaufland(null,kavkeys);
	    	}//now closed
	    	
	    	map=new HashMap<>();
	    	
	    	CatalogVariantPlanningInfo[] infos=CatalogVariantPlanningInfo.decode(encoded);
	    	
	    	for(int i=0;i<infos.length;i++)
	        {
	    		map.put(infos[i].kavkey, infos[i]);
	    	}
	    	
	    	bag.add(map);
	        
	        cache.put(bag);
        }
        else
        {
        	map=bag.get(0);
        }
        
        CatalogVariantPlanningInfo info=map.get(kavkey);
        
        if(info==null) info=CatalogVariantPlanningInfo.createEmptyInfo(kavkey);
        
        return info;
	}
	
		/**
		 * Built like the page-planning lookup, but keyed to printing-plant rows. It returns null
		 * for a null key, a missing variant, or a variant with no printing-plant entry.
		 */
		public DruData getPrintingplantInfo(KavKeyObj kavkey) throws ComoException
	{
	   	if(null==kavkey)
    	{
    		return null;
    	}
    	KavData kavdata=(KavData)daoMgr.load(kavkey);
    	if(null==kavdata)
    	{
    		return null;
    	}
    	KatKeyObj katkey=new KatKeyObj(kavdata.getKavkatkeyi());
    	
    	KavData[] kavdatas=getCatalogVariants(katkey,null);
    	
    	KavKeyObj[] kavkeys=new KavKeyObj[kavdatas.length];
    	for(int i=0;i<kavkeys.length;i++)
    	{
    		kavkeys[i]=kavdatas[i].createKeyObj();
    	}
    	
        Cache cache=ManagerCache.getInstance();
        ID bagId=createCacheBagId_Printingplant(katkey);
        
        ListCacheBag<Map<KavKeyObj,DruKeyObj>> bag=(ListCacheBag<Map<KavKeyObj,DruKeyObj>>)cache.get(bagId);
        
        Map<KavKeyObj,DruKeyObj> map;
        if(null==bag)
        {
        	bag=new ListCacheBag<>(bagId);
	        
	        AbstractDataSet[] encoded;
	    	try(SQLAccess sqlAcc=DataSourceAccessHandler.getCursorFactory(sid).getCursor())
	    	{
		    	PrintingplantReader reader=new PrintingplantReader(sqlAcc);
		    	encoded=reader.getPrintingplantInfo(kavkeys);
	    	}//now closed
	    	
	    	map=new HashMap<>();
	    	List<PafKeyObj> pafList = new ArrayList<>(); 
	    	
	    	// encoded enthält abwechselnd KavKeyObj und DruData
	    	for(int i=0;i<encoded.length;i+=2)
	        {
	    		// Entries come in pairs: for [k1, d1, k2, d2] the map gets k1→key(d1) and
	    		// k2→key(d2). An odd-length array would fail on i+1.
	    		KavKeyObj kavkeyTmp=(KavKeyObj)encoded[i];
	    		DruData drudata=(DruData)encoded[i+1];
	    		PafKeyObj pafkey=new PafKeyObj(drudata.getDrupafkeyi());
	    		
	    		//TODO: laden hierher => kaskadeneffekt in der API?
	    		cache.put(drudata);
	    		map.put(kavkeyTmp,drudata.createKeyObj());
	    		// A zero PafKeyObj is skipped, and repeats are dropped so each key is batch-loaded
	    		// once below.
	    		if(0 != pafkey.getPafkeyi() && !pafList.contains(pafkey))
	    		{
	    			pafList.add(pafkey);
	    		}
	    		
	    	}
	    	
	    	if(!pafList.isEmpty())
	    	{
	    		daoMgr.loadAll(pafList.toArray(new PafKeyObj[pafList.size()]));
	    	}
	    	
	    	bag.add(map);
	        
	        cache.put(bag);
        }
        else
        {
        	map=bag.get(0);
        }
        
        DruKeyObj drukey=map.get(kavkey);
        
        if(null==drukey) return null;
        
        // Loads the row again through daoMgr from the stored key.
        return (DruData)daoMgr.load(drukey);
	}
	
	/**
	 * Evicts every DefaultCacheBag or ListCacheBag whose ID starts with this class and holds the
	 * KatKeyObj at any later position. That covers the variant-list bags for every cluster
	 * combination and the printing-plant and planning bags of that catalog.
	 */
	private static void evictForKatkey(KatKeyObj katkey)
	{
		ManagerCache.getInstance().evict(new Cache.IEvict()
		{
			private final KatKeyObj katkeyRef=katkey;
			
			@Override
			public boolean mayEvict(ICacheable item)
			{
				if(item instanceof ListCacheBag || item instanceof DefaultCacheBag)
				{
					ID id=(ID)item.getId();
					// Only bags built by this class qualify. A bag of this class without the
					// catalog stops at return false, and all other cache items are never touched.
					if(1<=id.size() && CatalogVariantMgr.class.equals(id.get(0)))
					{
						for(int i=1;i<id.size();i++)
						{
							if(katkeyRef.equals(id.get(i)))
							{
								return true;
							}
						}
						return false;
					}
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Matches only ListCacheBags whose second ID element is one of the two class markers, so the
	 * printing-plant and planning bags of every catalog go. The DefaultCacheBag variant lists
	 * stay.
	 */
	private static void evictDocRelated()
	{
		ManagerCache.getInstance().evict(new Cache.IEvict()
		{
			@Override
			public boolean mayEvict(ICacheable item)
			{
				if(item instanceof ListCacheBag)
				{
					ID id=(ID)item.getId();
					if( 2<=id.size()
					&& CatalogVariantMgr.class.equals(id.get(0)))
					{
						if(DruKeyObj.class.equals(id.get(1)) || CatalogVariantPlanningInfo.class.equals(id.get(1)))
						{
							return true;
						}
					}
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Reads the assignments straight from the database through
	 * CatalogVariantTypeAssignmentsHandler without using the cache, and returns them in the
	 * handler's list order.
	 */
	public KvtKeyObj[] getAssignedVariantTypes(KavKeyObj variantKey) throws ComoException
	{
		try(SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid()).getCursor())
		{
			CatalogVariantTypeAssignmentsHandler handler = new CatalogVariantTypeAssignmentsHandler(sqlAcc);
			List<KvtKeyObj>	list = handler.getAssignedVariantTypeKeys(variantKey);
			
			return list.toArray(new KvtKeyObj[list.size()]);
		}
	}
	
	// lädt alle Katalogvarianten eines Katalogs direkt aus der Datenbank
	List<KavData> getVariants(int katkeyi) throws ComoException {
		
		// Bypasses the cache: a KavData with only kavkatkeyi set serves as the row condition for
		// DataSetTools.getRows. No cluster filter and no sorting are applied here.
		List<KavData> result = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			
			KavData conditionalKavData = new KavData();
			conditionalKavData.setKavkatkeyi(katkeyi);
			result = DataSetTools.getRows(sqlAcc, KavData.class, new AbstractDataSet[] {conditionalKavData});
		}
		
		return result;
	}

    /**
     * Reads folio versions straight from the database through a statement from createStatement,
     * without the cache.
     */
    public PavData[] getAssignedFolios(KavKeyObj kavKey) throws ComoException
    {
        try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
        {
            FolioReader loader = new FolioReader(sqlAcc);
            return loader.getFolioVersions(kavKey);
        }
    }
}
