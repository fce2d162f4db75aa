/*
 * Caches one UserInfo per user key, loading it through the accessor on the first request and
 * dropping all entries on clear, with a read/write lock guarding the map.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Encapsuliert die RightsChecker UserInfo Daten. 
 */
class RightsCheckerUserData extends AbstractMasterDataPart {
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();
	/**
	 * A loaded null is stored too, so containsKey stays true and later calls return null without
	 * reloading.
	 */
	private final Map<BnuKeyObj, UserInfo> userData = new HashMap<>();

	RightsCheckerUserData() {
		super(StampTools.STAMP_USERRIGHTS, StampTools.STAMP_TYPES);
	}

	@Override
	void clear() {
		writeLock.lock();
		try {
			userData.clear();
		} finally {
			writeLock.unlock();
		}
	}

	/** Liefert den RightsCheckerUserInfo für den übergebenen User. */
	public UserInfo getRightsCheckerUserInfo(MasterDataCacheDbAccessor dataProvider, BnuKeyObj user) throws ComoException {
		readLock.lock();
		try {
			if(!userData.containsKey(user)) {
				// ReentrantReadWriteLock cannot upgrade a held read lock, so the read lock is
				// released before the write lock is taken.
				readLock.unlock();
				writeLock.lock();
				UserInfo userInfo = dataProvider.loadRightsCheckerUserInfo(user);	
				userData.put(user, userInfo);
			}
			return userData.get(user);
		} finally {
			// Only one of the two locks is held at this point: the write lock after a load,
			// otherwise the read lock. The matching one is released.
			if(rwl.isWriteLockedByCurrentThread()) {
				writeLock.unlock();
			} else {
				readLock.unlock();
			}
		}
	}
}
