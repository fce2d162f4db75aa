package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.rights.internal.WorkplanInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class RightsCheckerData extends AbstractMasterDataPart {

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    private WorkplanInfo masterData = null;

    /**
     * Constructs the data collector object
     *
     */
    RightsCheckerData() {
        super(StampTools.STAMP_WORKPLANS);
    }

    @Override
    void clear() {
        writeLock.lock();
        try {
            masterData = null;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The rights checker master information, loaded on the first access and
     * cached for later accesses.
     *
     * @param dataProvider the data provider
     * @return the master data for rights checker
     * @throws ComoException if not already loaded and the source failed
     */
    public WorkplanInfo getRightsCheckerMasterInfo(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (null == masterData) {
                readLock.unlock();
                writeLock.lock();
                masterData = dataProvider.loadRightsCheckerMasterInfo();
            }
            return masterData;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

}
