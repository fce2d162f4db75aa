/*
 * Runs as a scheduled task that imports assets found in a time window. Each run takes the window
 * from the stored end time of the last successful run up to now. For each configured cluster, or
 * once with the task-level search paths, it retries previously failed assets, then imports newly
 * created assets, then imports assets whose metadata changed. All three result sets are merged
 * into one. The shared CreateAssetsTaskStore carries the window start and the failed assets
 * between runs: init restores it from persistence, and execute writes it back at the end of every
 * run.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.SpringBootWebApplication;
import com.drasalor.aem.common.CommonTools;
import com.drasalor.aem.configuration.configs.aem.ClusterMappingConfiguration;
import com.drasalor.aem.configuration.configs.aem.ConfigAEM;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.aem.configuration.configs.system.ConfigSystem;
import com.drasalor.aem.persistence.PersistenceHelper;
import com.drasalor.aem.persistence.model.PersistenceApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobStatusApiModel;
import com.drasalor.aem.security.AemJwtInterceptor;
import com.drasalor.aem.tasks.Task;
import com.drasalor.aem.tasks.TaskScheduler;
import com.drasalor.aem.tasks.aem.createassets.AssetsDataCollection.Asset;
import com.drasalor.aem.tasks.aem.createassets.AssetsImporter.ImportUpdateResults;
import com.drasalor.common.tools.logging.Logger;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreateAssetsTask extends Task {

    private static final String TASK_NAME = "CreateAssets";
    /**
     * Holds the last successful end time and the failed assets between runs; init may replace it,
     * and execute reads it at the start and serializes it in its finally block.
     */
    private CreateAssetsTaskStore createAssetTaskStore = new CreateAssetsTaskStore();

    @Autowired
    private ConfigAEM configAEM;
    @Autowired
    private ConfigLagoLink configLagoLink;
    @Autowired
    private ConfigSystem configSystem;
    @Autowired
    private AemJwtInterceptor aemJwtInterceptor;
    @Autowired
    private ApplicationStatus appStatus;

    /**
     * Set by clearCache and consumed once by the next execute, which resets it before acting, so
     * one request rewinds the window exactly once.
     */
    private boolean forceClearCache = false;

    /**
     * Filled with the task name and a message, giving for example "Task [CreateAssets]: Cache
     * cleared".
     */
    private static final String TASK_NAME_TEMPLATE = "Task [%s]: %s";
    private static final String FOUND_ASSETS_TEMPLATE = "Task [%s]: %d";

    @Override
    public String getName() {
        return TASK_NAME;
    }

    @Override
    public com.drasalor.aem.Module getModule() {
        return com.drasalor.aem.Module.AEM;
    }

    @Override
    public TaskScheduler getTaskScheduler() {
        // Built from the configured pull interval on every call, so a changed interval applies the
        // next time the scheduler is requested.
        return TaskScheduler.getInstanceFromInterval(configAEM.getCreateAssetsTask().getPullInterval());
    }

    @Override
    public void init(LocalDateTime persistenseStartedTime, LocalDateTime persistenseFinishedTime, List<PersistenceApiModel> persistenceData) {
        // Only the first persistence entry is read; a null or empty list leaves the current store
        // untouched.
        if (persistenceData != null && !persistenceData.isEmpty()) {
            log(String.format(TASK_NAME_TEMPLATE, getName(), "Persistence date found on PST table: " + persistenceData.get(0).getPersistenceDetails()));

            try {
                createAssetTaskStore = CreateAssetsTaskStore.fromJson(persistenceData.get(0).getPersistenceDetails());
                log(String.format(TASK_NAME_TEMPLATE, getName(), "Persistance data restored from PST"));
            }catch (Exception e) {
                Logger.APPLICATION.error(String.format(TASK_NAME_TEMPLATE, getName(), "Can't restore the persistance data"));
            }
        }

        super.init(persistenseStartedTime, persistenseFinishedTime, persistenceData);
    }

    @Override
    public void execute() {
        setupTracksLoggingImpl(CreateAssetsTask.class, configSystem.getLogging().getLogFilesDir());

        log(String.format("Detailed log for %s", CreateAssetsTask.class.getSimpleName()));
        log(String.format("LagoAS %s", SpringBootWebApplication.getFullVersionNumber()));
        log(String.format("build date: %s", appStatus.getBuildDate().toString()));
        log(String.format("start date: %s", appStatus.getStartDate().toString()));
        log(String.format("execution number %d", executionCounter));

        // Rewinding works by overwriting the stored start time with now minus one day, so the run
        // below re-reads the last 24 hours; failed assets are kept.
        if (forceClearCache) {
            forceClearCache = false;

            if (createAssetTaskStore != null) {
                String dateYesterday = CommonTools.stringFromLocalDateTime(LocalDateTime.now().minusDays(1));
                createAssetTaskStore.setLastSuccessfullTaskStartTime(dateYesterday);
            }

            String message = "Cache cleared";
            track(message);
            log(message);
        }

        // A fresh provider, loader and importer are built on every run, so configuration changes
        // take effect on the next run.
        IDataProvider dp = new DataProvider(configAEM, configLagoLink, configSystem, aemJwtInterceptor, this);
        AssetsDataLoader loader = new AssetsDataLoader(dp, configAEM, this);
        AssetsImporter assetsImporter = new AssetsImporter(configAEM.getCreateAssetsTask(), dp, this);

        LocalDateTime endDate = LocalDateTime.now();
        LocalDateTime startDate = null;

        // The stored value is parsed as an ISO offset date-time, so whatever
        // CommonTools.stringFromLocalDateTime writes must include an offset; the offset is then
        // dropped and the local time is used as the window start.
        String lastSuccessfullTaskStartTime = createAssetTaskStore.getLastSuccessfullTaskStartTime();
        if (lastSuccessfullTaskStartTime != null) {
            startDate = ZonedDateTime.parse(lastSuccessfullTaskStartTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toLocalDateTime();
        } else {
            // With no stored time the window is the last 24 hours, for example now 10:00 gives a
            // start of 10:00 the previous day.
            startDate = endDate.minusDays(1);
            Logger.APPLICATION.error(String.format(TASK_NAME_TEMPLATE, getName(), "Can't restore the last successful date from persistance data."));
        }

        // A copy is made because importPreviousErrors trims this set in place; the store's own
        // list stays as it was until a successful run replaces it.
        Set<AssetsDataCollection.Asset> failedAssets = new HashSet<>(createAssetTaskStore.getFailedImportedAssets());

        boolean success = false;
        ImportUpdateResults results = new ImportUpdateResults();
        try {
            // In cluster mode the same failedAssets set is passed to every cluster in turn, so the
            // first cluster trims it and later clusters reload only what remains, each under its
            // own search paths.
            if (configAEM.getCreateAssetsTask().isClusterHandlingEnabled()) {
                Map<String, ClusterMappingConfiguration> clusterMapping = configAEM.getCreateAssetsTask().getClusterMapping();
                String allClustersMessage = String.format("Clusters configured %s ", clusterMapping.keySet());
                log(allClustersMessage);

                // An empty mapping runs no imports, yet success still becomes true and the window
                // still advances to endDate.
                for(Entry<String, ClusterMappingConfiguration> eachEntry : clusterMapping.entrySet()) {
                    String clusterId = eachEntry.getKey();
                    ClusterMappingConfiguration configuration = eachEntry.getValue();
                    String eachClustersMessage = String.format("Fetching from cluster %s ...", clusterId);
                    log(eachClustersMessage);

                    ImportUpdateResults previousFailedAssets = importPreviousErrors(failedAssets, loader, assetsImporter, configuration.getBaseSearchPath(), configuration.getRootSearchPath(), clusterId);
                    results.importedAssets.addAll(previousFailedAssets.importedAssets);
                    results.updatedAssets.addAll(previousFailedAssets.updatedAssets);
                    results.assetsWithError.addAll(previousFailedAssets.assetsWithError);

                    ImportUpdateResults newAssets = importNewlyCreatedAssets(startDate, endDate, loader, assetsImporter, clusterId, configuration);
                    results.importedAssets.addAll(newAssets.importedAssets);
                    results.updatedAssets.addAll(newAssets.updatedAssets);
                    results.assetsWithError.addAll(newAssets.assetsWithError);

                    ImportUpdateResults updatedMetadataAssets = updateAssetsWithMetadataChanged(startDate, endDate, loader, assetsImporter, clusterId, configuration);
                    results.importedAssets.addAll(updatedMetadataAssets.importedAssets);
                    results.updatedAssets.addAll(updatedMetadataAssets.updatedAssets);
                    results.assetsWithError.addAll(updatedMetadataAssets.assetsWithError);
                }
            }
            else {//single cluster
                // The empty cluster id and, in the calls below, a null configuration make each
                // helper fall back to the task-level base and root search paths.
                ImportUpdateResults previousFailedAssets = importPreviousErrors(failedAssets, loader, assetsImporter, configAEM.getCreateAssetsTask().getBaseSearchPath(), configAEM.getCreateAssetsTask().getRootSearchPath(), "");
                results.importedAssets.addAll(previousFailedAssets.importedAssets);
                results.updatedAssets.addAll(previousFailedAssets.updatedAssets);
                results.assetsWithError.addAll(previousFailedAssets.assetsWithError);

                ImportUpdateResults newAssets = importNewlyCreatedAssets(startDate, endDate, loader, assetsImporter, "", null);
                results.importedAssets.addAll(newAssets.importedAssets);
                results.updatedAssets.addAll(newAssets.updatedAssets);
                results.assetsWithError.addAll(newAssets.assetsWithError);

                ImportUpdateResults updatedMetadataAssets = updateAssetsWithMetadataChanged(startDate, endDate, loader, assetsImporter, "", null);
                results.importedAssets.addAll(updatedMetadataAssets.importedAssets);
                results.updatedAssets.addAll(updatedMetadataAssets.updatedAssets);
                results.assetsWithError.addAll(updatedMetadataAssets.assetsWithError);
            }

            // Reached only if no step threw; an exception skips this line and propagates after the
            // finally block runs.
            success = true;
        } finally {
            // Only a successful run moves the window: for example a run from 10:00 to 10:15 stores
            // 10:15 as the next start, while a failed run keeps 10:00 so the same span is retried.
            if (success) {
                createAssetTaskStore.setLastSuccessfullTaskStartTime(CommonTools.stringFromLocalDateTime(endDate));
                createAssetTaskStore.setFailedImportedAssets(results.assetsWithError);
            }

            // Persistence is written on every run, including failures, so a failed run re-saves
            // the unchanged start time and failed list.
            PersistenceApiModel model = new PersistenceApiModel();
            model.setPersistenceResourceId(PersistenceHelper.buildPersistenceResourceId(this));
            model.setPersistenceDetails(createAssetTaskStore.toJson());
            setPersistenceData(List.of(model));
        }
    }

    private ImportUpdateResults importNewlyCreatedAssets(LocalDateTime startDate, LocalDateTime endDate, AssetsDataLoader loader, AssetsImporter assetsImporter, String clusterId, ClusterMappingConfiguration configuration) {
        // The window is logged twice, once as local time and once converted to UTC.
        String message = String.format("get all created assets from %s to %s (AEM Server time from %s to %s)",
                CommonTools.stringFromLocalDateTime(startDate), CommonTools.stringFromLocalDateTime(endDate),
                CommonTools.stringFromLocalDateTimeToUTC(startDate), CommonTools.stringFromLocalDateTimeToUTC(endDate));
        log(message);

        AssetsDataCollection assets;
        // A cluster configuration supplies its own search paths; null means the task-level paths
        // from configAEM.
        if(configuration != null) {
            assets = loader.loadCreatedAssetsData(startDate, endDate, configuration.getBaseSearchPath(), configuration.getRootSearchPath(), clusterId);
        } else {
            assets = loader.loadCreatedAssetsData(startDate, endDate, configAEM.getCreateAssetsTask().getBaseSearchPath(), configAEM.getCreateAssetsTask().getRootSearchPath(), clusterId);
        }
        // The logged count covers all loaded assets, while only the filtered subset is passed to
        // the importer, so the two numbers can differ.
        message = String.format(FOUND_ASSETS_TEMPLATE, getName(), assets.getAssets().size());
        log(message);

        return assetsImporter.importUpdateAssets(assets.getFilteredAssets());
    }

    private ImportUpdateResults updateAssetsWithFileChanged(LocalDateTime startDate, LocalDateTime endDate, AssetsDataLoader loader, AssetsImporter assetsImporter, String baseSearchPath, String rootSearchPath, String clusterId, boolean perCountry) {
        String message = String.format("get all updated assets files from %s to %s",
                CommonTools.stringFromLocalDateTime(startDate), CommonTools.stringFromLocalDateTime(endDate));
        log(message);

        // Takes explicit search paths instead of a cluster configuration and loads assets by file
        // change rather than by creation or metadata change.
        AssetsDataCollection assets = loader.loadUpdatedAssetsFile(startDate, endDate, baseSearchPath, rootSearchPath, clusterId);
        message = String.format(FOUND_ASSETS_TEMPLATE, getName(), assets.getAssets().size());
        log(message);

        return assetsImporter.importUpdateAssets(assets.getFilteredAssets());
    }
    private ImportUpdateResults updateAssetsWithMetadataChanged(LocalDateTime startDate, LocalDateTime endDate, AssetsDataLoader loader, AssetsImporter assetsImporter, String clusterId, ClusterMappingConfiguration configuration) {
        String message = String.format("get all updated assets metadata from %s to %s (AEM Server time from %s to %s)",
                CommonTools.stringFromLocalDateTime(startDate), CommonTools.stringFromLocalDateTime(endDate),
                CommonTools.stringFromLocalDateTimeToUTC(startDate), CommonTools.stringFromLocalDateTimeToUTC(endDate));
        log(message);

        AssetsDataCollection assets;
        // Same path selection as importNewlyCreatedAssets, but the query loads assets whose
        // metadata changed in the window.
        if(configuration != null) {
            assets = loader.loadUpdatedAssetsMetadata(startDate, endDate, configuration.getBaseSearchPath(), configuration.getRootSearchPath(), clusterId);
        } else {
            assets = loader.loadUpdatedAssetsMetadata(startDate, endDate, configAEM.getCreateAssetsTask().getBaseSearchPath(), configAEM.getCreateAssetsTask().getRootSearchPath(), clusterId);
        }
        message = String.format(FOUND_ASSETS_TEMPLATE, getName(), assets.getAssets().size());
        log(message);

        return assetsImporter.importUpdateAssets(assets.getFilteredAssets());
    }

    @Override
    public void clearCache(String cacheId) {
        // The cacheId value has no effect; any call schedules the same rewind for the next
        // execute.
        forceClearCache = true;

        String message = "The cache will be cleared for the next run";
        log(message);
    }

    private ImportUpdateResults importPreviousErrors(Set<Asset> failedAssets, AssetsDataLoader loader, AssetsImporter assetsImporter, String baseSearchPath, String rootSearchPath, String clusterId) {
        String message = "get all prevous failed assets ";
        log(message);

        // This must run before reloadFailedAssets because it removes completed and still-running
        // assets from failedAssets, so only the assets that really failed are reloaded.
        Set<Asset> checkNextTimeAssets = removeStillRunningAndFinished(failedAssets);

        // The loader receives the already trimmed set, so assets whose job completed are not
        // imported again.
        AssetsDataCollection assets = loader.reloadFailedAssets(failedAssets, baseSearchPath, rootSearchPath, clusterId);
        message = String.format("found %d assets", assets.getAssets().size());
        log(message);

        ImportUpdateResults results = assetsImporter.importUpdateAssets(assets.getFilteredAssets());
        // The set added here holds the assets whose job is still running, so they are checked
        // again on the next run, alongside whatever the import reports.
        results.assetsWithError.addAll(checkNextTimeAssets);

        return results;
    }

    /**
     * Trims the given set in place and returns a separate set of the assets whose job is still
     * running. It keeps assets with no job and assets whose latest job has any
     * status other than NOT_READY, READY, IN_WORK, RESTARTING or COMPLETED. Assets with a running
     * or completed job are removed.
     */
    private Set<Asset> removeStillRunningAndFinished(Set<Asset> failedAssets) {
        // Still-running assets are returned to the caller, while assets with no job or a failed
        // job stay in failedAssets.
        Set<Asset> stillRunningJobs = new HashSet<>();
        Set<Asset> realFailedAssets = new HashSet<>();

        // A separate provider is built here, and one job lookup is made per failed asset, keyed by
        // file name.
        IDataProvider dp = new DataProvider(configAEM, configLagoLink, configSystem, aemJwtInterceptor, this);

        for (Asset eachFailedAsset : failedAssets) {
            AssetImportJobStatusApiModel job = dp.fetchMostRecentJobForAsset(eachFailedAsset.fileName);
            // A key of zero or below means no job was found, so the asset is treated as really
            // failed.
            if (job.getAssetImportJobDbKey() > 0) {
                String status = job.getAssetImportJobStatus();

                // Statuses are compared ignoring case, so "in_work" and "IN_WORK" count alike.
                if (status.equalsIgnoreCase("NOT_READY") ||
                        status.equalsIgnoreCase("READY") ||
                        status.equalsIgnoreCase("IN_WORK") ||
                        status.equalsIgnoreCase("RESTARTING")) {

                    stillRunningJobs.add(eachFailedAsset);
                    log("Asset has a job not finished, we skip it. Id: " + eachFailedAsset.id + " jobId: " + job.getAssetImportJobDbKey());
                    continue;
                }

                // A completed job drops the asset from both sets, so it is neither retried nor
                // carried to the next run.
                if (status.equalsIgnoreCase("COMPLETED")) {
                    log("Asset was imported after it was marked as failed. Id: " + eachFailedAsset.id);
                    continue;
                }

                realFailedAssets.add(eachFailedAsset);

            }else {
                realFailedAssets.add(eachFailedAsset);
            }
        }

        // Clearing and refilling in place is how the trimmed result reaches the caller, which
        // keeps using the same set object.
        failedAssets.clear();
        failedAssets.addAll(realFailedAssets);
        return stillRunningJobs;
    }

    @Override
    public void log(String message) {
        // Every log line goes to this class's SLF4J logger at trace level, so it only appears when
        // trace is enabled for the class.
        LoggerFactory.getLogger(CreateAssetsTask.class).trace(message);
    }

    @Override
    public void track(String message) {
        // Same trace output as log, but gated by isTrackingOn, so track messages can be switched
        // off while log messages stay.
        if (isTrackingOn()) {
            LoggerFactory.getLogger(CreateAssetsTask.class).trace(message);
        }
    }

    @Override
    public boolean isTrackingOn() {
        // A forced tracking flag wins over configuration; otherwise the task's trackDetails
        // setting decides.
        if (isForceTrackingEnabled()) return true;
        return configAEM.getCreateAssetsTask().isTrackDetails();
    }
}
