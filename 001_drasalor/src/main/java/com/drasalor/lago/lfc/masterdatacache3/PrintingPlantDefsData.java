package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.IFields;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * I hold the master data values of printing plant definitions.
 *
 * These are loaded on the first access, and cached for later accesses.
 */
class PrintingPlantDefsData extends AbstractMasterDataPart {

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    private IFields definitions;

    /**
     * Constructs the data collector object
     */
    PrintingPlantDefsData() {
        super(StampTools.STAMP_PRINTING_PLANT_DEFINITIONS);
        clear();
    }

    @Override
    void clear() {
        writeLock.lock();
        try {
            definitions = null;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * I retrieve the printing plant definitions from my master data source
     *
     * @param dataProvider the master data source
     * @return the printing plant definitions as stored in the master data
     * source
     * @throws ComoException if the master data source failed
     */
    IFields getPrintingPlantDefinitions(final MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            if (definitions == null) {
                readLock.unlock();
                writeLock.lock();
                definitions = dataProvider.loadPrintingPlantFields();
            }
            return definitions;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }
}
