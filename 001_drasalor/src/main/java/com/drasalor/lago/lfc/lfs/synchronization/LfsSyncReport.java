/*
 * Collects the prefetch and purge file keys gathered for one catalog, in the order they were added
 * and without removing duplicates.
 */
package com.drasalor.lago.lfc.lfs.synchronization;

import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.lago.model.datasets.KatData;

import java.util.ArrayList;
import java.util.List;

public class LfsSyncReport {

    /**
     * Passed to toArray, so an empty list returns this shared array and a non-empty list returns a
     * new array sized to fit.
     */
    private static final LFSFileKey[] NO_FILES = new LFSFileKey[0];

    private final KatData catalog;
    private final List<LFSFileKey> prefetchFiles;
    private final List<LFSFileKey> purgeFiles;

    public LfsSyncReport(final KatData catalog) {

        this.catalog = catalog;
        this.prefetchFiles = new ArrayList<>();
        this.purgeFiles = new ArrayList<>();
    }

    public KatData getCatalog() {
        return catalog;
    }

    /**
     * True only when neither list holds any key.
     */
    public boolean isEmpty() {

        return ( prefetchFiles.isEmpty() && purgeFiles.isEmpty() );
    }

    public LFSFileKey[] getPrefetchFiles() {
        return prefetchFiles.toArray(NO_FILES);
    }

    public void addPrefetchFile(final LFSFileKey fileKey) {
        prefetchFiles.add(fileKey);
    }

    public LFSFileKey[] getPurgeFiles() {
        return purgeFiles.toArray(NO_FILES);
    }

    public void addPurgeFile(final LFSFileKey fileKey) {
        purgeFiles.add(fileKey);
    }

    @Override
    public String toString() {
        // With nothing queued this gives "prefetch[], purge[]", and each key appears as its own
        // toString inside the brackets.
        return "prefetch" + prefetchFiles + ", purge" + purgeFiles;
    }

}
