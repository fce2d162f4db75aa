/*
 * Caches two pieces of master data, the media type accessor and the advertising circle matcher,
 * each built from the data provider on its first request and kept until clear() drops it. One
 * ReentrantReadWriteLock guards both. A getter reads under the shared read lock and takes the
 * exclusive write lock only to build a missing value. clear() takes the write lock, so a reset
 * cannot interleave with a build.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleMatcher;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;

import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holder for master data values.
 *
 * This data is loaded on the first access, and cached for later accesses.
 */
class MediaTypeDataPart extends AbstractMasterDataPart {

    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock readLock = rwl.readLock();
    private final Lock writeLock = rwl.writeLock();

    private MediaTypeAccessor mediaTypes;
    private AdvertisingCircleMatcher avzMatcher;

    MediaTypeDataPart() {
        super(StampTools.STAMP_TYPES);
        // Both fields already start null; clear() leaves the part unloaded, so the first getter
        // call triggers loading.
        clear();
    }

    @Override
    void clear() {
        writeLock.lock();
        try {
            mediaTypes = null;
            avzMatcher = null;
        } finally {
            writeLock.unlock();
        }
    }

    MediaTypeAccessor getMediaTypes(final MasterDataCacheDbAccessor dataProvider, final MasterDataLookUp lookUp) throws ComoException {
        readLock.lock();
        try {
            if (mediaTypes == null) {
                // ReentrantReadWriteLock cannot upgrade a held read lock, so the read lock is
                // released first; asking for the write lock while still holding it would block
                // forever.
                readLock.unlock();
                writeLock.lock();
                MediaType[] mediaTypeArr = dataProvider.loadMediaTypes(lookUp);
                // The loaded array is wrapped as a list to build the accessor that later calls
                // share.
                mediaTypes = new MediaTypeAccessor(Arrays.asList(mediaTypeArr));
            }
            return mediaTypes;
        } finally {
            // Releases whichever lock this thread holds at this point: the write lock after a
            // build, otherwise the read lock taken on entry.
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

    AdvertisingCircleMatcher getAdvertisingCircleMatcher(final MasterDataCacheDbAccessor dataProvider, IAccessor centralCfg) throws ComoException {
        readLock.lock();
        try {
            if (avzMatcher == null) {
                readLock.unlock();
                writeLock.lock();
                // Builds the matcher from the provider's circles, assignments, hierarchy and
                // hierarchy items, plus a central config flag that is false when unset.
                avzMatcher = new AdvertisingCircleMatcher(dataProvider.getAdvertisingCircles(), dataProvider.getAdvertisingCircleAssignments(), dataProvider.getAdvertisingCircleHierarchy(), dataProvider.getAdvertisingCircleHierarchyItems(), centralCfg.getBooleanValue("LAGO", "VariantGroups", "VariantGroupInfoShortestNameSkipTopNode", false));
            }
            return avzMatcher;
        } finally {
            if (rwl.isWriteLockedByCurrentThread()) {
                writeLock.unlock();
            } else {
                readLock.unlock();
            }
        }
    }

}
