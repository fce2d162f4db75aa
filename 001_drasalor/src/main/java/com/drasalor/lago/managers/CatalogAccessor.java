package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * <p>
 * The class CatalogAccessor provides access to all business objects related to a certain catalog item (Kat DO) 
 * </p>
 * <b>code example:<br>
 * </b> <i> CatalogAccessor catalogAccessor = new CatalogAccessor(sid,
 * katKey);</i> <br>
 * <i> KtyData kty = catalogAccessor.getKtyData() </i><br>
 * <br>
 * 
 * 
 */
public class CatalogAccessor {

	String sid;
	private KatData katData = null;
	private KatKeyObj katKey = null;
	/**
	 * Both managers belong to this accessor. They are created with this accessor's sid when
	 * init runs.
	 */
	private CatalogMgr catalogMgr = null;
	private DAOMgr daoMgr = null;
	
	/**
	 * Creates a new instance - Constructor
	 * 
	 * @param sid
	 *            session id to work on
	 * @param katKey
	 *   Key for access to a single product  
	 */	
	public CatalogAccessor(String sid, KatKeyObj katKey) {
		this.sid = sid;
		this.katKey = katKey;
		this.init();
	}

	/**
	 * Creates a new instance - Constructor
	 * 
	 * @param sid
	 *            session id to work on
	 * @param katData
	 *   a single product  
	 */
	public CatalogAccessor(String sid, KatData katData) {
		this.sid = sid;
		this.katData = katData;
		this.init();
	}
	
	/**
	 * Initializes the managers of this accessor.
	 */
	private void init(){
		// Each manager is created only if it is still null.
		if (null == catalogMgr){
			catalogMgr = new CatalogMgr(this.sid);
		}
		if (null == daoMgr){
			daoMgr = new DAOMgr(this.sid);
		}
	}
	
	/**
	 * Method that returns the Katalog Data of the actual Object
	 * 
	 * @return  Kat Data if present or loads them from the DB - otherwise
	 * @throws ComoException  
	 */
	public KatData getKatData() throws ComoException {
		// Data set directly always wins. Otherwise the catalog item is loaded by key on every
		// call, because the result is not stored.
		if ( this.katData != null) {
			return this.katData;
		} 
			// An accessor built from KatData has a null key, so this load runs only after
			// setKatKey.
			KatData katData =  (KatData) daoMgr.load(this.katKey);
			return katData;
		
	}
	/**
	 * Method that can be used to set the KatData DO in the Context.
	 * @param katData
	 */
	public void setKatData(KatData katData) {
		// Clearing the key keeps the data and the key from ever disagreeing.
		this.katData = katData;
		this.katKey = null;
	}	
	/**
	 * Method that can be used to set the KatKey DO in the Context. 
	 * KatData will be forced to be reloaded.
	 * @param key 
	 */
	public void setKatKey(KatKeyObj key) {
		// Clearing the data forces getKatData to load by the new key.
		this.katData = null;
		this.katKey = key;
	}
	/**
	 * Method that returns the Sizes of the actual Object
	 * 
	 * @return SaiData Data Object representing the sizes of the item
	 * @throws ComoException  
	 */
	public SaiData getSaiData() throws ComoException {
		SaiData sai = null;
		KatData kat = this.getKatData();
		// A reference key of 0 is treated as absent. This returns null without a database access.
		if (null != kat && 0!= kat.getKatsaikeyi()){
			SaiKeyObj key = new SaiKeyObj(kat.getKatsaikeyi());
			sai = (SaiData) daoMgr.load(key);
		}
		return sai;
	}
	/**
	 * Method that returns the Packing data of the actual Object
	 * 
	 * @return AbpData Data Object representing the packing data of the item
	 * @throws ComoException  
	 */
	public AbpData getAbpData() throws ComoException {
		AbpData abp = null;
		KatData kat = this.getKatData();
		if (null != kat && 0!= kat.getKatabpkeyi()){
			AbpKeyObj key = new AbpKeyObj(kat.getKatabpkeyi());
			abp = (AbpData) daoMgr.load(key);
		}
		return abp;
	}
	
	/**
	 * Method that returns the Vgb data of the actual Object
	 * 
	 * @return VgbData Data Object    
	 * @throws ComoException  
	 */
	public VgbData getVgbData() throws ComoException {
		VgbData vgb = null;
		KatData kat = this.getKatData();
		if (null != kat && 0!= kat.getKatvgbkeyi()){
			VgbKeyObj key = new VgbKeyObj(kat.getKatvgbkeyi());
			vgb = (VgbData) daoMgr.load(key);
		}
		return vgb;
	}
	
    /**
     * Method that returns the application acs class of the actual Object
     * 
     * @return KavData Data Object of the item
     * @throws ComoException  
     */
    public KavData getKavData() throws ComoException {
        KavData kav = null;
        KatData kat = this.getKatData();
        if (null != kat && 0!= kat.getKatkavkeyi()){
            KavKeyObj key = new KavKeyObj(kat.getKatkavkeyi());
            kav = (KavData) daoMgr.load(key);
        }
        return kav;
    }
    /**
     * Method that returns the Kvt data referenced by the Kav data of the actual object
     * 
     * @return KvtData the selected KVT DO   
     * @throws ComoException  
     */
    public KvtData getKvtData() throws ComoException {
        KvtData kvt = null;
        KavData kav = this.getKavData();
        // The Kvt key is taken from the Kav data as it stands. Only a missing Kav gives null here.
        if (null != kav){
            KvtKeyObj key = new KvtKeyObj(kav.getKavkvtkeyi());
            kvt = (KvtData) daoMgr.load(key);
        }
        return kvt;
    }
	
    /**
     * Method that returns the catalog type of the actual Object
     * 
     * @return KtyData the selected KTY DO   
     * @throws ComoException  
     */
    public KtyData getKtyData() throws ComoException {
        KtyData kty = null;
        KatData kat = this.getKatData();
        if (null != kat){  
            // The Kty key is taken as it stands, without a 0 check.
            KtyKeyObj key = new KtyKeyObj(kat.getKatktykeyi());
            kty = (KtyData) daoMgr.load(key);
       }
        return kty;
    }	
    /**
     * Method that returns the catalog type of the actual Object
     * 
     * @return the catalog type, or null if no catalog item is available
     * @throws ComoException  
     */
    public CatalogType getCatalogType() throws ComoException {
        CatalogType aty = null;
        KatData kat = this.getKatData();
        if (null != kat){
            // A new CatalogTypeMgr is built on each call, using this accessor's own sid rather
            // than the shared managers.
            CatalogTypeMgr ktyMgr = new CatalogTypeMgr(this.sid);
            KtyKeyObj ktyKey = new KtyKeyObj(kat.getKatktykeyi());
            aty = ktyMgr.getCatalogType(ktyKey);
        }
        return aty;
    }

}
