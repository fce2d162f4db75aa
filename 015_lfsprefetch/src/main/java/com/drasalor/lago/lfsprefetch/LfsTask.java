/*
 * Base pass shared by prefetch and purge: for one cluster it builds a catalog analyzer, loads
 * every kat row of that cluster, analyzes each one and passes each non-empty report to the
 * subclass's doRun. The purge statuses and LFS types given to run configure the analyzer and are
 * handed on to doRun, so subclasses only decide what to do with a report.
 */
package com.drasalor.lago.lfsprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.lfs.synchronization.ExtendedLfsCatalogAnalyzer;
import com.drasalor.lago.lfc.lfs.synchronization.LfsCatalogAnalyzer;
import com.drasalor.lago.lfc.lfs.synchronization.LfsSyncReport;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Set;

public abstract class LfsTask {

    public void run(SQLAccess sqlAcc, RichLfsClient lfsMaster, Set<KatspesEnum> purgeStatuses, Set<String> lfsTypes,
            CltKeyObj clusterKey, RichLfsClient lfsSlave, boolean prefetchForAssetAssignments) throws ComoException {
        // create analyzer
        LfsCatalogAnalyzer analyzer;
        // The extended analyzer's last argument is true only for a non-null cluster key whose key
        // value is above 0; a key value of 0 gives false.
        if (prefetchForAssetAssignments) {
            analyzer = new ExtendedLfsCatalogAnalyzer(sqlAcc, purgeStatuses, lfsTypes,
                    (clusterKey != null) && (clusterKey.getCltkeyi() > 0));
        } else {
            analyzer = new LfsCatalogAnalyzer(sqlAcc, purgeStatuses, lfsTypes);
        }
        // iterate over projects of given cluster
        Query<KatData> projectsQuery = new Query<>("SELECT %A FROM kat WHERE katcltkeyi = :1", KatData.class,
                sqlAcc);
        projectsQuery.bind(0, clusterKey.getCltkeyi());
        for (KatData catalog : projectsQuery.list()) {
            String name = catalog.getKatbezc();
            // A non-empty alternate name is appended in parentheses, e.g. Alpha and A1 give 'Alpha
            // (A1)'.
            if (catalog.getKatinac().length() > 0) {
                name += " (" + catalog.getKatinac() + ")";
            }
            Logger.APPLICATION.info("Analyzing project : " + name);
            LfsSyncReport report = analyzer.analyze(catalog);
            // Empty reports skip doRun, but both log lines for the project still appear.
            if (!report.isEmpty()) {
                KatKeyObj catalogKey = catalog.createKeyObj();
                doRun(sqlAcc, catalogKey, report, lfsMaster, lfsSlave, purgeStatuses);
            }
            Logger.APPLICATION.info("Project done: " + name);
        }
    }

    protected abstract void doRun(SQLAccess sqlAcc, KatKeyObj catalogKey, LfsSyncReport report,
            RichLfsClient lfsMaster, RichLfsClient lfsSlave, Set<KatspesEnum> purgeStatuses) throws ComoException;
}
