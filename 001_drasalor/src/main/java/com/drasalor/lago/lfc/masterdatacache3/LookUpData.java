/*
 * Caches one loaded value per catalog type key, filled lazily by the subclass's load and shared
 * across threads through a read/write lock. A hit needs only the read lock. A miss switches to the
 * write lock, and clear empties the map under that lock so every key loads again.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

abstract class LookUpData<T> extends AbstractMasterDataPart {

	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();
	private final Map<KtyKeyObj, T> lookUp = new HashMap<>();
	
	LookUpData(StampId stampId) {
		super(stampId);
	}
	
	@Override
	void clear() {
		writeLock.lock();
		try {
			lookUp.clear();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * A read lock cannot be upgraded, so a miss releases it before taking the write lock. Another
	 * thread may load the same key in that gap, which is why the lookup is repeated. The finally
	 * block releases whichever lock the thread still holds, including when load throws.
	 */
	public T get(MasterDataCacheDbAccessor dataProvider, CatalogType catalogType) throws ComoException {
		readLock.lock();
		try {
			KtyKeyObj ktyKey = catalogType.getCatalogTypeDataKey();
			T t= lookUp.get(ktyKey);
			if (t == null) {
				readLock.unlock();
				writeLock.lock();
				//redo the get within the write lock context to avoid concurrent multiple reload
				ktyKey= new KtyKeyObj(ktyKey);
				t= lookUp.get(ktyKey);
				if (t == null)
				{
					t= load(dataProvider, catalogType);
					lookUp.put(ktyKey, t);
				}
			}
			return t;
		} finally {
			if (rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}
	
	protected abstract T load(MasterDataCacheDbAccessor dataProvider, CatalogType catalogType) throws ComoException;
	

}
