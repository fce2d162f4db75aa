/*
 * Holds the image order field definitions. They are loaded from the database accessor on first
 * request and kept until clear() resets them. A read/write lock lets concurrent readers return the
 * held value, while loading and clearing run under the write lock.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.IFields;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class ImageOrderDefsData extends AbstractMasterDataPart {

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    /**
     * Null means not loaded. getImageOrderDefinitions sets it, and clear() resets it to null.
     */
    private IFields definitions;

    ImageOrderDefsData() {
        super(StampTools.STAMP_IMAGE_ORDER_DEFINITIONS);
        // Puts the part in the unloaded state through the same locked path that later clears use.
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

    IFields getImageOrderDefinitions(MasterDataCacheDbAccessor dataProvider) throws ComoException {
        readLock.lock();
        try {
            // If the loader returns null the field stays null, so the next call loads again.
            if (definitions == null) {
                // switch from read to write lock; the finally block releases whichever is held
                readLock.unlock();
                writeLock.lock();
                definitions = dataProvider.loadImageOrderFields();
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
