/*
 * Gives on-demand access to a component's KomData and to the datasets it references, following its
 * foreign key fields through DAOMgr. An accessor holds either the component data or its key, and
 * each setter clears the other. Each getter starts from getKomData and loads the referenced row by
 * key. Nothing loaded is kept, so repeated calls reload through DAOMgr.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;

/**
 * Short access to the component related data. Depending datasets are loaded on demand.
 */
public class ComponentAccessor {
	/**
	 * Package-private and set only by the constructors; init builds the DAOMgr from it.
	 */
	String sid;
	private KomData cmpData = null;
	private KomKeyObj cmpKey = null;
	private DAOMgr daoMgr = null;

	public ComponentAccessor(String sid, KomKeyObj cmpKey) {
		super();
		this.sid = sid;
		this.cmpKey = cmpKey;
		init();
	}

	public ComponentAccessor(String sid, KomData cmpData) {
		super();
		this.sid = sid;
		this.cmpData = cmpData;
		init();
	}

	private void init() {
		daoMgr = new DAOMgr(sid);
	}

	public KomKeyObj getCmpKey() {
		return cmpKey;
	}

	/**
	 * Data given directly takes precedence. Data loaded through the key is not stored back into
	 * cmpData, so every call with only a key loads it again.
	 */
	public KomData getKomData() throws ComoException {
		if (this.cmpData != null) {
			return this.cmpData;
		}
		if (cmpKey == null) {
			return null;
		}
		KomData cmpData = (KomData) daoMgr.load(cmpKey);
		return cmpData;
	}

	public void setKomData(KomData cmpData) {
		this.cmpData = cmpData;
		this.cmpKey = null;
	}

	public void setCmpKey(KomKeyObj cmpKey) {
		this.cmpData = null;
		this.cmpKey = cmpKey;
	}

	/**
	 * A komkavkeyi of 0 means no kav reference and yields null without a load.
	 */
	public KavData getKavData() throws ComoException {
		KomData cmp = getKomData();
		if (cmp == null || cmp.getKomkavkeyi() == 0) {
			return null;
		}
		KavKeyObj kavKey = new KavKeyObj(cmp.getKomkavkeyi());
		return (KavData) daoMgr.load(kavKey);
	}

	public KvtData getKvtData() throws ComoException {
		KvtData kvt = null;
		KavData kav = getKavData();
		if (kav != null) {
			KvtKeyObj key = new KvtKeyObj(kav.getKavkvtkeyi());
			kvt = (KvtData) daoMgr.load(key);
		}
		return kvt;
	}

	/**
	 * Tries a variant-specific template first, then falls back to the general one. For example,
	 * with komkypkeyi 5 and a kav whose kvt key is 3, it loads (5,3) and, if that is null, loads
	 * (5,0). With komkavkeyi 0 it loads only (5,0). getKavData calls getKomData again, so a
	 * key-only accessor loads the component twice.
	 */
	public KypData getKypData() throws ComoException {
		KypData template = null;
		KomData cmp = getKomData();
		if (cmp == null || cmp.getKomkypkeyi() == 0) {
			return null;
		}

		// Check for variant-specific templates
		int kvtKey = 0;
		if (cmp.getKomkavkeyi() != 0) {
			KavData kavData = getKavData();
			if (kavData != null) {
				kvtKey = kavData.getKavkvtkeyi();
			}
		}
		KypKeyObj kypKey = new KypKeyObj(cmp.getKomkypkeyi(), kvtKey);
		template = (KypData) daoMgr.load(kypKey);

		// If no variant specific template is available, fall back to general
		if (template == null && kvtKey != 0) {
			kvtKey = 0;
			kypKey = new KypKeyObj(cmp.getKomkypkeyi(), kvtKey);
			template = (KypData) daoMgr.load(kypKey);
		}

		return template;

	}
	
	/**
	 * Returns null for a komrakkeyi of 0, otherwise whatever DAOMgr loads for that key.
	 */
	public RakData getRakData() throws ComoException {
		RakData category = null;
		KomData cmp = getKomData();
		if (cmp == null || cmp.getKomrakkeyi() == 0) {
			return null;
		}
		RakKeyObj rakKey = new RakKeyObj(cmp.getKomrakkeyi());
		category = (RakData) daoMgr.load(rakKey);
		return category;
	}
}
