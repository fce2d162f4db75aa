/*
 * Gives access to one property record and the records it points to, starting from either its key
 * or its loaded data. The two setters keep just one of them set, and getAflKey prefers the stored
 * key, otherwise deriving it from the data. getArtData, getFtyData and getKavData build their keys
 * from AflKeyObj fields and load through DAOMgr; getKvtData goes one step further via the loaded
 * KavData. Nothing loaded is cached.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

public class PropAccessor {

	/**
	 * Package-visible session id; init reads it to create the DAOMgr, so both constructors assign
	 * it before calling init.
	 */
	String sid;
	
	private AflData aflData = null;
	private AflKeyObj aflKey = null;
	
	private DAOMgr daoMgr = null;

	public PropAccessor(String sid, AflKeyObj aflKey) {
		this.sid = sid;
		this.aflKey = aflKey;
		init();
	}
	
	public PropAccessor(String sid, AflData aflData) {
		this.sid = sid;
		this.aflData = aflData;
		init();
	}
	
	private void init() {
		daoMgr = new DAOMgr(sid);
	}
	
	/**
	 * Clears the key so getAflKey derives it from the new data instead of returning a key for the
	 * old record.
	 */
	public void setAflData(AflData aflData) {
		this.aflData = aflData;
		aflKey = null;
	}

	public void setAflKey(AflKeyObj aflKey) {
		this.aflData = null;
		this.aflKey = aflKey;
	}

	public AflKeyObj getAflKey() throws ComoException {
		if (aflKey != null)
			return aflKey;
		if (aflData != null)
			return aflData.createKeyObj();
		return null;
	}
	
	/**
	 * Returns the held data if present; otherwise loads by the stored key on every call without
	 * keeping the result.
	 */
	public AflData getAflData() throws ComoException {
		if (this.aflData != null)
			return this.aflData;
		AflData aflData = (AflData) daoMgr.load(aflKey);
		return aflData;
	}
	
	/**
	 * Null when neither key nor data is held; otherwise the article key is built from the property
	 * key's aflartkeyi and aflkavkeyi.
	 */
	public ArtData getArtData() throws ComoException {
		ArtData art = null;
		
		AflKeyObj afl = getAflKey();
		if (afl != null) {
			ArtKeyObj key = new ArtKeyObj(afl.getAflartkeyi(), afl.getAflkavkeyi());
			art = (ArtData) daoMgr.load(key);
		}
		return art;
	}
	
	public FtyData getFtyData() throws ComoException {
		FtyData fty = null; 
		
		AflKeyObj afl = getAflKey();
		if (afl != null) {
			FtyKeyObj key = new FtyKeyObj(afl.getAflftykeyi());
			fty = (FtyData) daoMgr.load(key);
		}
		return fty;
	}
	
	public KavData getKavData() throws ComoException {
		KavData kav = null; 
		
		AflKeyObj afl = getAflKey();
		if (afl != null) {
			KavKeyObj key = new KavKeyObj(afl.getAflkavkeyi());
			kav = (KavData) daoMgr.load(key);
		}
		return kav;
	}
	
	/**
	 * Costs two loads, the KavData first and then the KvtData named by its kavkvtkeyi; null when
	 * there is no property key.
	 */
	public KvtData getKvtData() throws ComoException {
		KvtData kvt = null; 
		
		KavData kav = getKavData();
		if (kav != null) {
			KvtKeyObj key = new KvtKeyObj(kav.getKavkvtkeyi());
			kvt = (KvtData) daoMgr.load(key);
		}
		return kvt;
	}
}
