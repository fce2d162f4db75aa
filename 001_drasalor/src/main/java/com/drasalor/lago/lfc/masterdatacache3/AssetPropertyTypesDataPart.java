package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesAccessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A class to handle caching of asset property types in the MasterDataCache.
 */
class AssetPropertyTypesDataPart extends AbstractMasterDataPart {
	/**
	 * Many readers may share the cached accessor, while loading and clearing take the write lock.
	 */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock, writeLock;	
	
	AssetPropertyTypesDataPart() {
		super(StampTools.STAMP_TYPES);
		this.readLock = this.rwl.readLock();
		this.writeLock = this.rwl.writeLock(); 
		// Starts empty, so the first getAssetPropertyTypes call loads.
		this.clear();
	}

	/**
	 * Clear the asset property types cached by this object
	 * (they are loaded again on the next access).
	 */
	@Override
	void clear() {
		this.writeLock.lock();
		try { this.propertyTypes = null;
		} finally { this.writeLock.unlock();
		}
	}
	
	private AssetPropertyTypesAccessor propertyTypes;
	
	/**
	 * Get the asset property types. If they are not cached, they are loaded by this method.
	 * 
	 * @param dataProvider The database accessor used for loading.
	 * @return An accessor for all asset property types.
	 * @throws ComoException 
	 */
	AssetPropertyTypesAccessor getAssetPropertyTypes(MasterDataCacheDbAccessor dataProvider) throws ComoException {
		this.readLock.lock();
		try { 
			// A null value means cleared or never loaded.
			if (this.propertyTypes == null) {
				// The read lock must be released first, because a ReentrantReadWriteLock cannot
				// upgrade a held read lock to a write lock and would block forever.
				this.readLock.unlock(); this.writeLock.lock();
				// If loading throws, propertyTypes stays null and the finally block still releases
				// the write lock.
				List<AssetPropertyType> types = dataProvider.loadAssetPropertyTypes();
				this.propertyTypes = new AssetPropertyTypesAccessor(types);
			}
			return this.propertyTypes; 
		} finally { 
			// Releases whichever lock this thread holds at the end: the write lock after a load,
			// otherwise the read lock.
			if (this.rwl.isWriteLockedByCurrentThread()) { this.writeLock.unlock(); } else { this.readLock.unlock(); }
		}
	}	
}
