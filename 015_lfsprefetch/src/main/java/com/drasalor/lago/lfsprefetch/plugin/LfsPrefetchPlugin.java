/*
 * Message-bus plugin that, on start, reads its properties, builds a client for the central LFS and
 * one per configured cluster, and schedules two periodic runners on one worker thread: one running
 * LfsPrefetch, one running LfsPurge. Both runners share the same central client, cluster map,
 * purge statuses, types and mode. Each run walks every configured cluster with the central LFS as
 * master and the cluster's LFS as slave. stop shuts the worker down and tolerates an executor that
 * was never created.
 */
package com.drasalor.lago.lfsprefetch.plugin;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.config.PropertiesConfig;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.schedule.PointOfTime;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.http.HTTPUtils;
import com.drasalor.lago.lfsprefetch.LfsPrefetch;
import com.drasalor.lago.lfsprefetch.LfsPurge;
import com.drasalor.lago.lfsprefetch.LfsTask;
import com.drasalor.lago.lfsprefetch.RichLfsClient;
import com.drasalor.lago.messagebus.config.LfsSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.messagebus.util.ScheduledRunnable;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LfsPrefetchPlugin implements ILagoMessageBusPlugin {

    public static final String PROP_LFS_CENTRAL = "LfsCentral";

    public static final String PROP_LFS_CLUSTER = "LfsCluster";

    public static final String PROP_SYNC_STATUS = "SyncStatus";

    public static final String PROP_PREFETCH_TYPES = "Types";

    public static final String PROP_PREFETCH_SCHEDULE = "Schedule";

    /**
     * Boolean property selecting the extended asset-assignment analyzer; it is read with a default
     * of false.
     */
    public static final String PROP_PREFETCH_FOR_ASSET_ASSIGNMENTS = "BozGoz";

    public static final String PROP_PURGE_SCHEDULE = "PurgeSchedule";

    /**
     * Single-threaded, so the prefetch and purge runners never run at the same time; null before
     * start and after stop.
     */
    private ScheduledExecutorService executor;

    private LMBContext context;

    /**
     * Holds one LfsTask and everything it needs per run; the cursor factory and Schedule go to
     * ScheduledRunnable.
     */
    private static class LfsPrefetchRunner extends ScheduledRunnable<Void> {

        private final LfsTask lfsTask;
        private final RichLfsClient lfsCentral;
        /**
         * Maps each cluster key to that cluster's LFS client; it is built once in start and shared
         * by both runners.
         */
        private final Map<CltKeyObj, RichLfsClient> lfsClients;
        private final Set<KatspesEnum> purgeStatuses;
        private final Set<String> lfsTypes;
        private final boolean prefetchForAssetAssignments;

        public LfsPrefetchRunner(CMCursorFactory factory, Schedule schedule, LfsTask lfsTask,
                RichLfsClient lfsCentral, Map<CltKeyObj, RichLfsClient> lfsClients, Set<KatspesEnum> purgeStatuses,
                Set<String> lfsTypes, boolean prefetchForAssetAssignments) {
            super(factory, schedule);
            this.lfsTask = lfsTask;
            this.lfsCentral = lfsCentral;
            this.lfsClients = lfsClients;
            this.purgeStatuses = purgeStatuses;
            this.lfsTypes = lfsTypes;
            this.prefetchForAssetAssignments = prefetchForAssetAssignments;
        }

        /**
         * Runs the task once per configured cluster, in HashMap order; a ComoException from one
         * cluster ends the loop for the remaining ones.
         */
        @Override
        protected void doRun(SQLAccess sqlAcc, PointOfTime time, Set<Void> attachments) throws ComoException {
            // iterate over clusters
            for (Map.Entry<CltKeyObj, RichLfsClient> entry : lfsClients.entrySet()) {
                lfsTask.run(sqlAcc, lfsCentral, purgeStatuses, lfsTypes, entry.getKey(), entry.getValue(),
                        prefetchForAssetAssignments);
            }
        }
    }

    @Override
    public String getPropertyPrefix() {
        return "lfsprefetch";
    }

    /**
     * A missing LFS or cluster name throws a ComoException before the executor is created, so
     * nothing is scheduled.
     */
    @Override
    public void start(LMBContext context, CMProperties properties) throws ComoException {
        // get properties
        this.context = context;
        PropertiesConfig config = new PropertiesConfig(properties);
        // create LFS clients
        LfsData lfsCentralRow = getLfsRow(context, config.getProperty(PROP_LFS_CENTRAL));
        // The central client and every cluster client use the same LFS username and password from
        // the context settings.
        LfsSettings lfsSettings = context.getSettings().getLfsSettings();
        RichLfsClient lfsCentral = new RichLfsClient(getSerlvetUrl(lfsCentralRow), lfsCentralRow.getLfsnamc(),
                lfsCentralRow.createKeyObj(), lfsSettings.getLfsUsername(), lfsSettings.getLfsPassword());
        Map<CltKeyObj, RichLfsClient> lfsClients = new HashMap<>();
        String lfsList[] = config.getList(PROP_LFS_CLUSTER);
        // LfsCluster is read as pairs of cluster name then LFS name; limit = length - 1 drops an
        // unpaired last entry, e.g. five entries give pairs (0,1) and (2,3) and ignore entry 4,
        // and an empty list gives no clients.
        for (int i = 0, limit = lfsList.length - 1; i < limit; i += 2) {
            CltKeyObj cluKey = getClusterKey(context, lfsList[i]);
            LfsData lfsRow = getLfsRow(context, lfsList[i + 1]);
            RichLfsClient lfsClient = new RichLfsClient(getSerlvetUrl(lfsRow), lfsRow.getLfsnamc(),
                    lfsRow.createKeyObj(), lfsSettings.getLfsUsername(), lfsSettings.getLfsPassword());
            lfsClients.put(cluKey, lfsClient);
        }
        // evaluate listed purge statuses
        Set<KatspesEnum> purgeStatuses = new HashSet<>();
        for (String strValue : config.getList(PROP_SYNC_STATUS)) {
            // Text that isn't a number becomes -1; entries for which getEnum returns null are
            // dropped, so the set may end up empty.
            int intValue = NumberTools.parseInt(strValue, -1);
            KatspesEnum status = KatspesEnum.getEnum((short) intValue);
            if (status != null) {
                purgeStatuses.add(status);
            }
        }
        // evaluate prefetch mode
        boolean prefetchForAssetAssignments = config.readBool(PROP_PREFETCH_FOR_ASSET_ASSIGNMENTS, false);
        // get LFS types to be transferred
        Set<String> lfsTypes = new HashSet<>();
        for (String name : config.getList(PROP_PREFETCH_TYPES)) {
            // Only names FileTypes recognizes are kept, and the original string, not the enum, is
            // stored.
            if (FileTypes.getEnum(name) != null) {
                lfsTypes.add(name);
            }
        }
        // get schedules
        Schedule prefetchSchedule = new Schedule();
        prefetchSchedule.add(config.getProperty(PROP_PREFETCH_SCHEDULE));
        Schedule purgeSchedule = new Schedule();
        purgeSchedule.add(config.getProperty(PROP_PURGE_SCHEDULE));
        // create worker thread
        String execName = getDisplayName() + " - worker";
        this.executor = Executors.newSingleThreadScheduledExecutor(new NamingThreadFactory(execName, false));
        // schedule
        this.executor.scheduleAtFixedRate(new LfsPrefetchRunner(context, prefetchSchedule, new LfsPrefetch(), lfsCentral,
                lfsClients, purgeStatuses, lfsTypes, prefetchForAssetAssignments), 5, 60, TimeUnit.SECONDS);
        this.executor.scheduleAtFixedRate(new LfsPrefetchRunner(context, purgeSchedule, new LfsPurge(), lfsCentral,
                lfsClients, purgeStatuses, lfsTypes, prefetchForAssetAssignments), 65, 60, TimeUnit.SECONDS);
    }

    @Override
    public void stop() throws ComoException {
        Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
        if (this.executor != null) {
            // shutdown lets a running task finish and stops further periodic runs; setting the
            // field to null makes a second stop a no-op.
            this.executor.shutdown();
            this.executor = null;
        }
        Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
    }

    @Override
    public String getDisplayName() {
        return "LFS prefetch";
    }

    /**
     * Looks up the client configuration by the row's LFS name and adds a protocol to its URL if it
     * has none.
     */
    private String getSerlvetUrl(LfsData lfsRow) {
        LfsClientConfiguration lfsConfig = this.context.getSettings().getConfiguration()
                .getLfsClientConfigurationByLfsName(lfsRow.getLfsnamc());
        return HTTPUtils.insertProtocolIfMissing(lfsConfig.getLfsUrl());
    }

    /**
     * Requires exactly one lfs row with that name; zero or several rows throw an LFS_ERROR. The
     * cursor is closed in finally, also on the throw path.
     */
    private static LfsData getLfsRow(LMBContext context, String lfsConfigName) throws ComoException {
        SQLAccess sqlAcc = context.getCursor();
        try {
            Query<LfsData> query = new Query<>("SELECT %A FROM lfs WHERE lfsnamc = :1", LfsData.class, sqlAcc);
            query.bind(0, lfsConfigName);
            List<LfsData> list = query.list();
            if (list.size() != 1) {
                throw new ComoException("LFS configuration '" + lfsConfigName + "' not found.", ErrorType.LFS_ERROR);
            }
            return list.get(0);
        } finally {
            sqlAcc.close();
        }
    }

    /**
     * Same single-row rule for the clt table, failing with CLUSTER_NOT_FOUND; the cursor is
     * likewise closed in finally.
     */
    private static CltKeyObj getClusterKey(LMBContext context, String clusterName) throws ComoException {
        SQLAccess sqlAcc = context.getCursor();
        try {
            Query<CltKeyObj> query = new Query<>("SELECT %A FROM clt WHERE cltbezc = :1", CltKeyObj.class, sqlAcc);
            query.bind(0, clusterName);
            List<CltKeyObj> list = query.list();
            if (list.size() != 1) {
                throw new ComoException(ErrorType.CLUSTER_NOT_FOUND);
            }
            return list.get(0);
        } finally {
            sqlAcc.close();
        }
    }
}
