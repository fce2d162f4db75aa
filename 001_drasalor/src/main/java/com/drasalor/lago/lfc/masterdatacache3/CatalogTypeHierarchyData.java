/*
 * Caches the catalog type hierarchy as a map from catalog type key to CatalogTypeData. The map is
 * built on first request by running CatalogTypesHierarchyBuilder over a CatalogTypeDataProvider
 * that wraps the given MasterDataLookUp. Both getters take the read lock; when the map is missing
 * they release it and take the write lock to build, because a ReentrantReadWriteLock cannot
 * upgrade a held read lock. The finally block releases whichever lock the thread ends up holding.
 * clear() drops the map and records that the next build must first call setReloadNeeded on the
 * lookup.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypesHierarchyBuilder;
import com.drasalor.lago.lfc.catalogtype.utils.ICatalogTypeDataProvider;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class CatalogTypeHierarchyData extends AbstractMasterDataPart {

	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();
	
	
	private Map<KtyKeyObj, CatalogTypeData> catalogTypeData;
	/**
	 * Set only when clear() discards a map that had been built, so clearing a cache that was never
	 * built requests no reload.
	 */
	private boolean isResetPending = false;
	
	
	public CatalogTypeHierarchyData() {
		super(StampTools.STAMP_TYPES);
	}

	@Override
	void clear() {
		this.writeLock.lock();
		try {
			if(catalogTypeData != null) {
				catalogTypeData = null;
				isResetPending = true;
			}
		}
		finally {
			this.writeLock.unlock();
		}
	}
	
	/**
	 * get data for a catalog type
	 * @throws ComoException 
	 */
	public CatalogTypeData getCatalogTypeData(MasterDataLookUp dataProvider, KtyKeyObj catalogTypeKey) throws ComoException {
		this.readLock.lock();
		try {
			if(this.catalogTypeData == null) {
				
				this.readLock.unlock();
				this.writeLock.lock();
				
				// Runs before building, so after a clear the lookup is told to reload before the
				// builder reads from it.
				this.checkDataProviderReset(dataProvider);
				
				Map<KtyKeyObj, CatalogTypeData> built = new HashMap<>();
				CatalogTypesHierarchyBuilder builder = new CatalogTypesHierarchyBuilder();
				
				ICatalogTypeDataProvider data = new CatalogTypeDataProvider(dataProvider);
				for(CatalogType catalogType : builder.loadCatalogTypesRoot(data)) {
					built.put(catalogType.getCatalogTypeDataKey(), new CatalogTypeData(catalogType));
				}
				this.catalogTypeData = built;
			}
			// Returns null for a key that is not among the built catalog types.
			return this.catalogTypeData.get(catalogTypeKey);
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}

	/**
	 * get data array
	 */
	public CatalogTypeData[] getCatalogTypeData(MasterDataLookUp dataProvider) throws ComoException {
		this.readLock.lock();
		try {
			if(this.catalogTypeData == null) {
				
				this.readLock.unlock();
				this.writeLock.lock();
				
				this.checkDataProviderReset(dataProvider);
				
				Map<KtyKeyObj, CatalogTypeData> built = new HashMap<>();
				CatalogTypesHierarchyBuilder builder = new CatalogTypesHierarchyBuilder();
				
				//Data providers
				ICatalogTypeDataProvider data = new CatalogTypeDataProvider(dataProvider);
				
				for(CatalogType catalogType : builder.loadCatalogTypesRoot(data)) {
					built.put(catalogType.getCatalogTypeDataKey(), new CatalogTypeData(catalogType));
				}
				this.catalogTypeData = built;
				
			}
			// The array is a new copy of the map's values, in HashMap iteration order.
			return this.catalogTypeData.values().toArray(new CatalogTypeData[this.catalogTypeData.size()]);
		}
		finally {
			if(this.rwl.isWriteLockedByCurrentThread()) {
				this.writeLock.unlock();
			}
			else {
				this.readLock.unlock();
			}
		}
	}
	
	/**
	 * Consumes the pending flag, so only the first rebuild after a clear calls setReloadNeeded;
	 * both callers hold the write lock when they call it.
	 */
	private void checkDataProviderReset(MasterDataLookUp dataProvider) {
		if(this.isResetPending) {
			dataProvider.setReloadNeeded();
			this.isResetPending = false;
		}
	}
}
