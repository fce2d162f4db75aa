/*
 * Serves catalog types and their variant types for one sid. Catalog types are read through a
 * master-data accessor, and variant types are read from the database with the shared manager cache
 * in front. A variant-type request first resolves a cached bag of keys for the catalog type and
 * cluster list, then loads the records by key. If that load comes back short, the bag is evicted
 * and rebuilt once. Updates are written through the database; variant-type updates also refresh
 * the cache and broadcast the changed keys. A nested provider answers lookups by walking catalog,
 * variant and component records back to their catalog type.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.CatalogTypeUpdater;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeLookup;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeLoader;
import com.drasalor.lago.lfc.catalogvarianttype.CatalogVariantTypeUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.CatalogVariantTypeUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

public class CatalogTypeMgr implements IMgr {

	private final String sid;
	/**
	 * This is the instance from ManagerCache.getInstance(), so entries put here are seen by every
	 * user of that same instance.
	 */
	private final Cache cache;
	/**
	 * Used as the leading element of each variant-type bag ID built by createKvtCacheId.
	 */
	private static int BAG_KVTS_OF_CATTYPE = 2;

	public CatalogTypeMgr(String sid) {
		this.sid = sid;
		this.cache = ManagerCache.getInstance();
	}
	
	/**
	 * A new accessor is created on every call, and nothing is kept between calls.
	 */
	private IMasterDataAccessor getMasterData() {
		return MgrMasterDataAccessorFactory.newAccessor(this.sid);
	}
	
	public CatalogType[] getCatalogTypesRoot() throws ComoException {
		return getMasterData().getCatalogTypes().toArray();
	}
	
	public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException{
		return getMasterData().getCatalogType(ktyKey);
	}
	

	@Override
	public String sid() {
		return this.sid;
	}
	
	/**
	 * Returns the variant-type records for a catalog type and its cluster keys, in the order
	 * DAOMgr.loadSorted gives them. Returns null when the key lookup yields no key array.
	 */
	public KvtData[] getTypeVariantsFor(KtyKeyObj catalogType,
			CltKeyObj[] clusterKeys) throws ComoException {
		
		KvtKeyObj[] kvtkeys = getTypeVariantKeysFor(catalogType, clusterKeys);
		
		if(null == kvtkeys)
			return null;

		DAOMgr dao = new DAOMgr(this.sid());
		KvtData kvts[] = dao.loadSorted(kvtkeys, KvtData.class);

		// A null result or a count mismatch means the cached bag names records that no longer
		// load; for example, 3 cached keys may yield only 2 records. The bag is evicted so the
		// next key lookup queries the database, and this reload is tried only once.
		if(null == kvts || kvtkeys.length != kvts.length){
			// Cache Inkonsistenz
			cache.evict(new ID(CatalogTypeMgr.class, createKvtCacheId(catalogType, clusterKeys)));
			kvtkeys = getTypeVariantKeysFor(catalogType, clusterKeys);
			if(null == kvtkeys)
				return null;

			kvts = dao.loadSorted(kvtkeys, KvtData.class);
		}
		
		return kvts;
	}
	
	
	/**
	 * The bag ID is built from the catalog type and the cluster keys in the order given, so the
	 * same clusters in another order get a separate bag.
	 */
	public KvtKeyObj[] getTypeVariantKeysFor(KtyKeyObj catalogType, CltKeyObj[] clusterKeys)
	throws ComoException{
		ID bagID = new ID(CatalogTypeMgr.class, createKvtCacheId(catalogType, clusterKeys));
		ListCacheBag<KvtKeyObj[]> cacheBag = 
			(ListCacheBag<KvtKeyObj[]>)this.cache.get(bagID);
		
		KvtKeyObj[] kvtkeys;
		
		// On a miss, the variant types are read from the database. Each record is cached on its
		// own, its key is collected, and the key array is stored as the single element of a new
		// bag. A null from the loader gives an empty array, so an empty answer is cached as well.
		if(cacheBag == null){
			
			KvtData[] kvtdatas = null;
			
			// The statement is closed by try-with-resources before anything is cached.
			try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
				kvtdatas = CatalogVariantTypeLoader.getKvts(sqlAcc,catalogType,clusterKeys);
			}
			
			kvtkeys = new KvtKeyObj[null==kvtdatas?0:kvtdatas.length];
			if(null != kvtdatas){
				for (int i=0; i<kvtkeys.length; i++) {
					this.cache.put(kvtdatas[i]);
					kvtkeys[i] = kvtdatas[i].createKeyObj();
				}
			}
			cacheBag = new ListCacheBag<KvtKeyObj[]>(bagID);
			cacheBag.add(kvtkeys);
			this.cache.put(cacheBag);
		} else {
			// On a hit, this returns the array that the miss branch stored as element 0.
			kvtkeys = cacheBag.get(0);
		}
		
		return kvtkeys;
	}
	
	

	/**
	 * Writes the given variant types through CatalogVariantTypeUpdater and caches each record it
	 * returns. It then sends the returned keys in a CatalogVariantTypeUpdatedMsg wrapped in a
	 * SidMsg for this sid.
	 */
	public KvtData[] updateCatalogVariantTypes(KvtData[] newKvts)
			throws ComoException {

		KvtData[] data = null;
		
		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
			data = (new CatalogVariantTypeUpdater(sqlAcc)).update(newKvts);
		}
		
		KvtKeyObj[] keys = new KvtKeyObj[data.length];

		for (int i=0; i<data.length; i++) {
			keys[i] = data[i].createKeyObj();
			this.cache.put(data[i]);
		}
		SidMsg message = new SidMsg(this.sid, new CatalogVariantTypeUpdatedMsg(keys));
		ManagerCache.getInstance().send(message);
		
		return data;
	}
	
	
	/**
	 * Returns null when the master data has no catalog type for the key.
	 */
	public KtyData getCty(KtyKeyObj ctykey) throws ComoException {
		CatalogType catalogType = getCatalogType(ctykey);
		return catalogType != null ? catalogType.getCatalogTypeData() : null;
	}
	
	/**
	 * Yields one key per root catalog type, in the same order as getCatalogTypesRoot.
	 */
	public KtyKeyObj[] getAllCtyKeys() throws ComoException {
		CatalogType[] roots = getCatalogTypesRoot();
		KtyKeyObj[] keys = new KtyKeyObj[roots.length];
		for(int i = 0; i < roots.length; i++) {
			keys[i] = roots[i].getCatalogTypeDataKey();
		}
		return keys;
	}
	
	
	/**
	 * The result runs parallel to the input: entry i stays null when key i has no catalog type.
	 */
	public KtyData[] getCatalogTypes(KtyKeyObj[] ktykeys) throws ComoException {
		KtyData[] data = new KtyData[ktykeys.length];
		for(int i = 0; i < ktykeys.length; i++) {
			CatalogType catalogType = getCatalogType(ktykeys[i]);
			if(catalogType != null) {
				data[i] = catalogType.getCatalogTypeData();
			}
		}
		return data;
	}
	
	
	/**
	 * Fails with DB_ENTRY_NOT_FOUND when the type does not exist. The statement is released in
	 * finally, including when the name check throws.
	 */
	public void updateCatalogType(KtyData data) throws ComoException {
		
		KtyData oldData = getCty(data.createKeyObj());
		if (oldData != null) {
			SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);
			try {
			
				CatalogTypeUpdater updater = new CatalogTypeUpdater(sqlAcc);
			
				// The uniqueness query runs only when the name changed. An unchanged name never
				// triggers DATABASE_UNIQUENESS_VIOLATION, even if isNameInUse would report it.
				if (!oldData.getKtybezc().equals(data.getKtybezc()) &&
					updater.isNameInUse(data.getKtybezc(), data.getKtykeyi()))
					throw new ComoException("This name already exists", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			
				updater.updateCatalogType(data, oldData);
				
			} finally {
				DataSourceAccessHandler.closeStatement(sqlAcc);
			}
		} else {
			throw new ComoException("catalog type to update does not exist", ErrorType.DB_ENTRY_NOT_FOUND);
		}
	}
	
	
	
	/**
	 * Supplies CatalogTypeLookup with navigation between records. When a record along the path
	 * cannot be loaded, it answers with an empty KtyKeyObj or an empty array rather than null.
	 */
	private static final class LookupDataProvider implements CatalogTypeLookup.IDataProvider {
		
		private String sid;
		private DAOMgr daoMgr;
		private CatalogVariantMgr variantMgr;
		private ElementMgr proMgr;
		
		public LookupDataProvider(String sid) {
			this.sid = sid;
			this.variantMgr = new CatalogVariantMgr(this.sid);
			this.daoMgr = new DAOMgr(this.sid);
			this.proMgr = new ElementMgr(this.sid);
		}

		@Override
		public KtyKeyObj getCatalogType(KatKeyObj catKey) throws ComoException {
			KatData catData = (KatData)daoMgr.load(catKey);
			return catData != null ? new KtyKeyObj(catData.getKatktykeyi()) : new KtyKeyObj();
		}

		@Override
		public KtyKeyObj getCatalogType(KavKeyObj variantKey) throws ComoException {
			KavData variant = (KavData)daoMgr.load(variantKey);
			if(variant == null) return new KtyKeyObj();
			KatData catalog = (KatData)daoMgr.load(new KatKeyObj(variant.getKavkatkeyi()));
			return catalog == null ? new KtyKeyObj() : new KtyKeyObj(catalog.getKatktykeyi());
		}

		@Override
		public KtyKeyObj getCatalogType(KomKeyObj componentKey) throws ComoException {
			// A component that carries a variant key resolves through that variant. Otherwise the
			// type is taken from the first variant that ElementMgr lists for the component's
			// getKomprokeyi; for example, variants [v7, v9] resolve through v7.
			if(componentKey.getKomkavkeyi() != 0) 
				return getCatalogType(new KavKeyObj(componentKey.getKomkavkeyi()));
			KomData cmp = (KomData)daoMgr.load(componentKey);
			if(cmp == null) return new KtyKeyObj();
			KavKeyObj[] variants = proMgr.getElementVariants(cmp.getKomprokeyi());
			if(variants.length == 0) return new KtyKeyObj();
			return getCatalogType(variants[0]);
		}

		@Override
		public KavKeyObj[] getCatalogVariants(KavKeyObj variantKey) throws ComoException {
			KavData variant = (KavData)daoMgr.load(variantKey);
			if(variant == null) return new KavKeyObj[0];
			KavData[] variants = variantMgr.getCatalogVariants(new KatKeyObj(variant.getKavkatkeyi()), null);
			KavKeyObj[] result = new KavKeyObj[variants.length];
			for(int i = 0; i < variants.length; i++) {
				result[i] = variants[i].createKeyObj();
			}
			return result;
		}

		@Override
		public KomKeyObj[] getElementComponents(KomKeyObj componentKey) throws ComoException {
			KomData cmp = (KomData)daoMgr.load(componentKey);
			if(cmp == null) return new KomKeyObj[0];
			KomData[] cmps = proMgr.getComponents(cmp.getKomprokeyi());
			KomKeyObj[] result = new KomKeyObj[cmps.length];
			for(int i = 0; i < cmps.length; i++) {
				result[i] = cmps[i].createKeyObj();
			}
			return result;
		}
	}
	
	/**
	 * Each call builds a fresh provider, and with it new DAOMgr, CatalogVariantMgr and ElementMgr
	 * instances for this sid.
	 */
	public CatalogTypeLookup getCatalogTypeLookup() {
		return new CatalogTypeLookup(new LookupDataProvider(sid));
	}
	
	
	/**
	 * Builds [tag, catalog type key, cluster keys...], treating null clusters as none. For
	 * example, type 5 with no clusters gives [2, 5], and type 5 with clusters c1, c2 gives [2, 5,
	 * c1, c2].
	 */
	private Object[] createKvtCacheId(KtyKeyObj ktyKeyObj, CltKeyObj[] clusterKeys) {
		if(clusterKeys == null) clusterKeys = new CltKeyObj[0];
		Object[] id = new Object[2 + clusterKeys.length];
		id[0] = BAG_KVTS_OF_CATTYPE;
		id[1] = ktyKeyObj.getKtykeyi();
		System.arraycopy(clusterKeys,0,id,2,clusterKeys.length);
		return id;
	}
}
