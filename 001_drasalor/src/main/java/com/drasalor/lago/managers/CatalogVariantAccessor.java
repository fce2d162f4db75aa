/*
 * Resolves the records linked to one catalog variant, given either its record or only its key,
 * loading each linked record through a DAOMgr for the sid. Every getter starts from getKavData.
 * With only a key, the variant is therefore loaded again on each call. Each setter clears the
 * other source.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

public class CatalogVariantAccessor {
	
	String sid;
	private KavData kavData = null;
	private KavKeyObj kavKey = null;
	private DAOMgr daoMgr = null;
	
	public CatalogVariantAccessor(String sid, KavKeyObj kavKey) {
		this.sid = sid;
		this.kavKey = kavKey;
		init();
	}
	public CatalogVariantAccessor(String sid, KavData kavData) {
		this.sid = sid;
		this.kavData = kavData;
		init();
	}
	
	private void init() {
		daoMgr = new DAOMgr(sid);
	}
	
	/**
	 * Returns the held record if one is set; otherwise it loads by key without storing the result.
	 */
	public KavData getKavData()
	throws ComoException {
		if (this.kavData != null)
			return this.kavData;
		KavData kavData = (KavData)this.daoMgr.load(this.kavKey);
		return kavData;
	}
	public void setKavData(KavData kavData) {
		this.kavData = kavData;
		this.kavKey = null;
	}
	public void setKavKey(KavKeyObj kavKey) {
		this.kavData = null;
		this.kavKey = kavKey;
	}
	
	
	
	public ZplData getZplData()
	throws ComoException {
		ZplData zpl = null;
		KavData kav = getKavData();
		// A zero link value is treated as no link, so null is returned without a load.
		if (null != kav && 0 != kav.getKavzplkeyi()) {
			ZplKeyObj key = new ZplKeyObj(kav.getKavzplkeyi());
			zpl = (ZplData)this.daoMgr.load(key);
		}
		return zpl;
	}
	
	
	public KatData getKatData()
	throws ComoException {
		KatData kat = null;
		KavData kav = getKavData();
		if (null != kav) {
			KatKeyObj key = new KatKeyObj(kav.getKavkatkeyi());
			kat = (KatData)this.daoMgr.load(key);
		}
		return kat;
	}
	
	
	/**
	 * Follows the variant to its catalog, then follows the catalog's variant link. Returns null
	 * when either record is missing or the link is 0.
	 */
	public KavData getStandardCatalogVariant()
	throws ComoException {
		KatData kat = getKatData();
		KavData stdKav = null;
		if (null != kat && 0 != kat.getKatkavkeyi()) {
			KavKeyObj key = new KavKeyObj(kat.getKatkavkeyi());
			stdKav = (KavData)this.daoMgr.load(key);
		}
		return stdKav;
	}
	
	
	/**
	 * Returns null only when the variant itself cannot be loaded; otherwise the result is whatever
	 * the load of the linked key returns.
	 */
	public KvtData getKvtData()
	throws ComoException {
		KvtData kvt = null;
		KavData kav = getKavData();
		if (null != kav) {
			KvtKeyObj key = new KvtKeyObj(kav.getKavkvtkeyi());
			kvt = (KvtData)this.daoMgr.load(key);
		}
		return kvt;
	}
	
}
