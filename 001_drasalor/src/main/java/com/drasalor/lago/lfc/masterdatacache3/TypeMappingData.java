/*
 * Maps six kinds of type keys (aty, ety, fty, pty and two hir groupings) to their kty catalog
 * type, caching each mapping in its own map behind one shared read/write lock. Each lookup reads
 * under the read lock. On a miss it drops the read lock, takes the write lock, replaces that whole
 * map with a fresh one from the accessor and looks the key up again. clear empties all six maps
 * under the write lock, so the next lookups miss and reload.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Klasse zum Cachen der Mapping Daten n&auml;mlich:
 * aty zu kty, ety zu kty, fty zu kty, hir (Eigenschaftsgruppe), hir (Textvorlagen-Gruppe) zu kty, pty zu kty
 */
class TypeMappingData extends AbstractMasterDataPart {
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();
	/**
	 * Each field is reassigned on reload and then points to the map the accessor returned; the
	 * empty HashMaps from the constructor serve only until that field's first miss.
	 */
	private Map<AtyKeyObj, KtyKeyObj> atyToKty = null;
	private Map<EtyKeyObj, KtyKeyObj> etyToKty = null;
	private Map<FtyKeyObj, KtyKeyObj> ftyToKty = null;
	/**
	 * propCategoryToKty and commonTextToKty share the key type HirKeyObj but are filled by
	 * separate reload calls, so a lookup in the wrong one gives a different or missing result.
	 */
	private Map<HirKeyObj, KtyKeyObj> propCategoryToKty =  null;
	private Map<HirKeyObj, KtyKeyObj> commonTextToKty = null;
	private Map<PtyKeyObj, KtyKeyObj> ptyToKty = null;
	
	TypeMappingData() {
		super(StampTools.STAMP_TYPES);
		this.atyToKty = new HashMap<>();
		this.etyToKty = new HashMap<>();
		this.ftyToKty = new HashMap<>();
		this.propCategoryToKty = new HashMap<>();
		this.commonTextToKty = new HashMap<>();
		this.ptyToKty = new HashMap<>();
	}
	
	@Override
	void clear() {
		writeLock.lock();
		try {
			// Clears the maps the fields currently reference, which after a reload are the maps
			// the accessor returned.
			this.atyToKty.clear();
			this.etyToKty.clear();
			this.ftyToKty.clear();
			this.propCategoryToKty.clear();
			this.commonTextToKty.clear();
			this.ptyToKty.clear();
		} finally {
			writeLock.unlock();
		}
	}
	
	KtyKeyObj getCatalogType(MasterDataCacheDbAccessor dataProvider, AtyKeyObj atyKey) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = this.atyToKty.get(atyKey);
			// A key still absent after the reload returns null, and every later call with that key
			// reloads the full map again.
			if (ktyKey == null) {
				// nachladen
				readLock.unlock();
				writeLock.lock();
				this.atyToKty = dataProvider.reloadAtyLinks();
				ktyKey = this.atyToKty.get(atyKey);
			}
			return ktyKey;
		} finally {
			// On the reload path only the write lock is held, and on the hit path only the read
			// lock, so the one this thread owns is released.
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}

	KtyKeyObj getCatalogType(MasterDataCacheDbAccessor dataProvider, EtyKeyObj etyKey) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = this.etyToKty.get(etyKey);
			if (ktyKey == null) {
				// nachladen
				readLock.unlock();
				writeLock.lock();
				this.etyToKty = dataProvider.reloadEtyLinks();
				ktyKey = this.etyToKty.get(etyKey);
			}
			return ktyKey;
		} finally {
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}

	KtyKeyObj getCatalogType(MasterDataCacheDbAccessor dataProvider, FtyKeyObj ftyKey) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = this.ftyToKty.get(ftyKey);
			if (ktyKey == null) {
				// nachladen
				readLock.unlock();
				writeLock.lock();
				this.ftyToKty = dataProvider.reloadFtyLinks();
				ktyKey = this.ftyToKty.get(ftyKey);
			}
			return ktyKey;
		} finally {
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}
	
	/**
	 * Same miss-and-reload pattern as the type lookups, but against the property-category map.
	 */
	KtyKeyObj getCatalogTypeForPropertyCategory(MasterDataCacheDbAccessor dataProvider, HirKeyObj hirKey) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = this.propCategoryToKty.get(hirKey);
			if (ktyKey == null) {
				// nachladen
				readLock.unlock();
				writeLock.lock();
				this.propCategoryToKty = dataProvider.reloadPropertyCategoryLinks();
				ktyKey = this.propCategoryToKty.get(hirKey);
			}
			return ktyKey;
		} finally {
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}
	
	/**
	 * Same pattern against the common-text map, which is reloaded independently of the
	 * property-category map.
	 */
	KtyKeyObj getCatalogTypeForCommonText(MasterDataCacheDbAccessor dataProvider, HirKeyObj hirKey) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = this.commonTextToKty.get(hirKey);
			if (ktyKey == null) {
				// nachladen
				readLock.unlock();
				writeLock.lock();
				this.commonTextToKty = dataProvider.reloadCommonTextsLinks();
				ktyKey = this.commonTextToKty.get(hirKey);
			}
			return ktyKey;
		} finally {
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}

	KtyKeyObj getCatalogType(MasterDataCacheDbAccessor dataProvider, PtyKeyObj ptyKey) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = this.ptyToKty.get(ptyKey);
			if (ktyKey == null) {
				// nachladen
				readLock.unlock();
				writeLock.lock();
				this.ptyToKty = dataProvider.reloadPtyLinks();
				ktyKey = this.ptyToKty.get(ptyKey);
			}
			return ktyKey;
		} finally {
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}
}
