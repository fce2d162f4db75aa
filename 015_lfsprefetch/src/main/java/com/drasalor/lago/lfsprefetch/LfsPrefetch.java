/*
 * Prefetch task: for each catalog whose sync report lists files to prefetch, it creates prefetch
 * jobs for those files, from the master LFS to the slave LFS. It reuses the analysis loop of its
 * base class but always passes an empty purge-status set, so the analysis runs as if no status
 * qualifies for purging.
 */
package com.drasalor.lago.lfsprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fileprefetch.PrefetchJobCreator;
import com.drasalor.lago.lfc.lfs.synchronization.LfsSyncReport;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Collections;
import java.util.Set;

public class LfsPrefetch extends LfsTask {

    /**
     * Shared immutable empty set; Collections.emptySet throws on add, so no code can put statuses
     * into it.
     */
    private static final Set<KatspesEnum> NO_PURGE = Collections.emptySet();

    /**
     * Ignores the caller's purgeStatuses and forwards NO_PURGE instead; all other arguments pass
     * through unchanged.
     */
    @Override
    public void run(SQLAccess sqlAcc, RichLfsClient lfsMaster, Set<KatspesEnum> purgeStatuses, Set<String> lfsTypes,
            CltKeyObj clusterKey, RichLfsClient lfsSlave, boolean prefetchForAssetAssignments)
            throws ComoException {
        // no purging
        super.run(sqlAcc, lfsMaster, NO_PURGE, lfsTypes, clusterKey, lfsSlave, prefetchForAssetAssignments);
    }

    @Override
    protected void doRun(SQLAccess sqlAcc, KatKeyObj catalogKey, LfsSyncReport report, RichLfsClient lfsMaster,
            RichLfsClient lfsSlave, Set<KatspesEnum> purgeStatuses) throws ComoException {
        LFSFileKey[] fileKeys = report.getPrefetchFiles();
        // An empty prefetch list creates no job creator and logs nothing for this catalog.
        if (fileKeys.length > 0) {
            Logger.APPLICATION.info("Checking " + fileKeys.length + " files to be prefetched from "
                    + lfsMaster.getLfsName() + " to " + lfsSlave.getLfsName() + ".");
            PrefetchJobCreator creator = new PrefetchJobCreator(sqlAcc);
            // The returned job count is logged separately from the number of files checked above.
            int numJobs = creator.createAll(fileKeys, lfsMaster.getLfsKey(), lfsSlave.getLfsKey(),
                    lfsSlave.getLfsName());
            Logger.APPLICATION.info(numJobs + " prefetch jobs have been created.");
        }
    }
}
