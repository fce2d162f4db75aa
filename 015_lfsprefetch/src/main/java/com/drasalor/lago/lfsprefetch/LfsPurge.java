/*
 * Purge task: for catalogs whose status is in the configured purge set, it makes each listed file
 * master in the master LFS, removes it from the slave LFS, and then sets a purge flag on the
 * catalog row. Per-file LFS errors are only logged, so one failing file stops neither the other
 * files nor the flag update.
 */
package com.drasalor.lago.lfsprefetch;

import com.drasalor.common.resource.tools.LFSExceptionRes;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.catalog.CatalogUpdater;
import com.drasalor.lago.lfc.lfs.synchronization.LfsSyncReport;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Set;

public class LfsPurge extends LfsTask {

    @Override
    protected void doRun(SQLAccess sqlAcc, KatKeyObj catalogKey, LfsSyncReport report, RichLfsClient lfsMaster,
            RichLfsClient lfsSlave, Set<KatspesEnum> purgeStatuses) throws ComoException {
        KatData katRow = report.getCatalog();
        // The copy is taken before the flag is changed, so the updater receives the old row next
        // to the modified one.
        KatData currentKatRow = new KatData(katRow);
        KatspesEnum status = KatspesEnum.getEnum(katRow.getKatspes());
        // Catalogs whose status is outside the set return here, leaving both LFS and the catalog
        // row untouched.
        if (!purgeStatuses.contains(status)) {
            return;
        }
        LFSFileKey fileKeys[] = report.getPurgeFiles();
        if (fileKeys.length > 0) {
            Logger.APPLICATION.trace("Purging " + fileKeys.length + " files from LFS '" + lfsSlave.getLfsName() + "'.");
        }
        for (LFSFileKey fileKey : fileKeys) {
            // file is master in master LFS
            int lfsError = lfsMaster.master(fileKey.getKey(), fileKey.getType(), null);
            // A nonzero return from master means the slave copy is not removed for that file.
            if (lfsError != 0) {
                Logger.APPLICATION.error(getErrorMessage(fileKey, lfsError));
            } else {
                // remove file from slave LFS
                lfsError = lfsSlave.remove(fileKey.getKey(), fileKey.getType());
                if (lfsError != 0) {
                    Logger.APPLICATION.error(getErrorMessage(fileKey, lfsError));
                }
            }
        }
        if (fileKeys.length > 0) {
            Logger.APPLICATION.trace("Purging files done.");
        }
        // set purge flag at related kat. data set
        katRow.setKatflgi(FlagTools.setFlag(katRow.getKatflgi(), 4));
        // The flag is set and written even when some files failed above, since those failures are
        // only logged; the update runs once per catalog, after all files.
        CatalogUpdater updater = new CatalogUpdater(sqlAcc);
        updater.setCatalog(currentKatRow, katRow);
        updater.update();
    }

    /**
     * Negative codes give a generic message prefixed by the file key's string form; other codes
     * are looked up in the LFS exception resources with the current session's locale, without the
     * file key.
     */
    private static String getErrorMessage(LFSFileKey fileKey, int lfsError) {
        if (lfsError < 0) {
            return fileKey + ": Internal LFS error.";
        }
        return LFSExceptionRes.getMessage(lfsError, LagoSession.getCurrent().getLocale());
    }

}
