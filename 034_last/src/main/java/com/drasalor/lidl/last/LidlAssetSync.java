package com.drasalor.lidl.last;

import com.drasalor.common.CMVersion;
import com.drasalor.common.application.MasterAccessor;
import com.drasalor.common.rights.RightsDataProvider;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule2.Schedule;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediafilenamescanning.LidlFileNameClusterScanner;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetApiModel;
import com.drasalor.lago.model.datasets.AilData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BidhData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class LidlAssetSync extends Thread {
    private static final String GLOBAL_LMB_TEMP_DIR_TEMPLATE = "globalLMBTempDir";

    public static final String LAST_SYNC_FORMAT_JAVA = "yyyy-MM-dd HH:mm:ss";
    private static final String LAST_SYNC_FORMAT_DB = "YYYY-MM-DD HH24:MI:SS"; // date format modeling "last sync" in the DB

    private static final int SLEEP_MILLIS = 1000; // time to sleep between checks of stop request or waiting threads

    // prefixes for logging:
    public static final String LOCAL = "LOCAL: ";
    public static final String REMOTE = "REMOTE: ";

    private static final String LOG_USER = "LAST-SYNC";

    private static final String THREAD_PREFIX = "LAST-"; // name prefix of threads used for transfer
    
    public static final String PROPKEY_DELIMITER = "Delimiter";
    public static final String PROPKEY_FILE_CACHE = "FileCache";
    public static final String PROPKEY_ERROR_MARKER_CONTENT = "ErrorMarkerContent";
    public static final String PROPKEY_TARGET_SYSTEMS = "TargetSystems";
    public static final String PROPKEY_SCHEDULE = "Schedule";
    public static final String PROPKEY_CLUSTER_CORRECTION_TIME_FRAME = "ClusterCorrectionTimeFrame";

    private static final String DEFAULT_SCHEDULE = "0-6 /60";

    //
    // fields
    //

    protected final LMBContext context;

    private boolean stopRequested;
    private Schedule schedule;
    private boolean running;

    private String errorMarkerContent; // BLD field value which marks asset as "no longer transferable" for the target system
    
    private Map<String, Date> lastSyncs = new HashMap<>(); // last sync timestamps (values) of all target systems (keys)

    private final Map<Integer, String> typeMap;
    private Map<String, TargetSystem> targetMap; // maps names of target systems to TargetSystem objects
    
    private AssetImportLogger logger; // instance to use for logging

    private LidlFileNameClusterScanner clusterScanner; // must only be used for cluster correction exercise
    private Date correctClustersFrom, correctClustersTo; // time frame for cluster correction exercise

    //  identification
    private final String id;
    private String address;

    //
    // construction
    //

    public LidlAssetSync(LMBContext context) {
        this.id = this.getClass().getSimpleName() + " " + CMVersion.getAppVersion().major + "." + CMVersion.getAppVersion().minor + "." +
                CMVersion.getAppVersion().build + "." + CMVersion.getAppVersion().release;

        this.context = context;
        this.stopRequested = false;
        this.running = false;

        this.typeMap = new HashMap<>();

        try {
            this.address = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException e) {
            this.address = "unknown address";
        }
    }

    //
    // setProperties()
    //

    public void setProperties(CMProperties properties) throws ComoException {
        this.errorMarkerContent = properties.getProperty(PROPKEY_ERROR_MARKER_CONTENT).trim();

        String delimiter = properties.getProperty(PROPKEY_DELIMITER).trim();

        // schedule:
        String scheduleExpression = properties.getProperty(PROPKEY_SCHEDULE); 
        // A missing or invalid schedule falls back to DEFAULT_SCHEDULE instead of failing.
        if (scheduleExpression == null) {
            this.schedule = new Schedule(DEFAULT_SCHEDULE);
            Logger.APPLICATION.log("no schedule configured, defaulting to: " + DEFAULT_SCHEDULE);
        } else {
            this.schedule = new Schedule(scheduleExpression);
            if (!this.schedule.isValid()) {
                this.schedule = new Schedule(DEFAULT_SCHEDULE);
                Logger.APPLICATION.log("invalid schedule: " + scheduleExpression + ", defaulting to: " + DEFAULT_SCHEDULE);
            }
        }

        // transfer server data:
        String[] targetSystems = StringTools.stringToArray(properties.getProperty(PROPKEY_TARGET_SYSTEMS));
        this.targetMap = new HashMap<>();
        // The map was already replaced above. A failing target aborts setProperties and leaves
        // only the targets created before it.
        for (String targetName : targetSystems) {
            try {
                TargetSystem targetSystem = new TargetSystem(targetName, properties, delimiter, context.getPwCrypt());
                this.targetMap.put(targetName, targetSystem);
            } catch (Exception e) {
                throw new ComoException("cannot create target system for name [" + targetName + "]", ErrorType.INCONSISTENT_DATA, e);
            }
        }

        // time frame for cluster correction exercise:
        String timeFrame = properties.getProperty(PROPKEY_CLUSTER_CORRECTION_TIME_FRAME); 

        String errMsg = "Property '" + PROPKEY_CLUSTER_CORRECTION_TIME_FRAME +
        		"' must have format " + LAST_SYNC_FORMAT_JAVA + "," + LAST_SYNC_FORMAT_JAVA + " but was " + timeFrame;

        // The cluster correction time frame is mandatory. It must consist of exactly two
        // timestamps, from and to.
        if ((timeFrame == null) || (timeFrame.length() == 0)) {
        	throw new ComoException(errMsg, ErrorType.INVALID_ARGUMENT);
        }

        String[] correctClustersFromTo = StringTools.stringToArray(timeFrame);
        if (correctClustersFromTo.length != 2) {
        	throw new ComoException(errMsg, ErrorType.INVALID_ARGUMENT);
        }

		try {
			DateFormat df = new SimpleDateFormat(LAST_SYNC_FORMAT_JAVA);
			this.correctClustersFrom = df.parse(correctClustersFromTo[0]);
			this.correctClustersTo = df.parse(correctClustersFromTo[1]);
		} catch (ParseException pe) {
        	throw new ComoException(errMsg, ErrorType.INVALID_ARGUMENT);
		}
    }

    //
    // run()
    //
    @Override
    public void run() {
        this.startSynchronization();
    }

    //
    // startSynchronization()
    //

    public void startSynchronization() {
        this.stopRequested = false;

        // Each pass waits for one scheduled date and performs at most one sync run.
        while (!this.stopRequested) {
        	
        	// use new database connection for each run:
        	
            try (SQLAccess sqlAcc = this.getCursorFactory().getCursor()) {
                this.logger = new AssetImportLogger(this.getCursorFactory(), LOG_USER);

            	// determine next execution date from schedule:
                Calendar now = Calendar.getInstance();
                // Rounds up to the next whole minute before asking the schedule, so a run is never
                // planned for a minute that has already started. For example, 10:15:30.200 becomes
                // 10:16:00.000, while 10:15:00.000 stays unchanged.
                if ((now.get(Calendar.SECOND) > 0) || (now.get(Calendar.MILLISECOND) > 0)) {
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MILLISECOND, 0);
                    now.add(Calendar.MINUTE, 1);
                }

                Date nextExecution = this.schedule.nextScheduledDate(now.getTime());
                Logger.APPLICATION.trace("start sleeping until " + nextExecution.toString());

                // wait for this date:            
                boolean interrupted = false;
                try {
                	// Sleeps in one-second steps rather than in one long sleep, so a stop request
                	// is noticed within about SLEEP_MILLIS.
                	while (!this.stopRequested && new Date().before(nextExecution)) {
                		Thread.sleep(SLEEP_MILLIS);
                	}
                } catch (InterruptedException ie) {
                    interrupted = true;
                    Logger.APPLICATION.info("sleeping interrupted. Exception message: " + ie.getMessage());
                }
                Logger.APPLICATION.trace("woke up from sleeping");

                // now it's time for a file transfer run: 
                if (!this.stopRequested && !interrupted) {
                    // running stays true from the first run until the loop exits. It is not reset
                    // between runs.
                    this.running = true;
                    try {
                        this.updateConfig(sqlAcc);
                        this.executeSync(sqlAcc);
                    } catch (ComoException e) {
                        Logger.APPLICATION.error("synchronization interrupted. Exception message: " + e.getMessage());
                    }
                }
            } catch (ComoException ce) {
            	Logger.APPLICATION.log("cannot acquire database cursor:");
            	Logger.APPLICATION.log(ce);
            }
        }
        this.running = false;
    }

    //
    // stopSynchronization()
    //

    public void stopSynchronization() {
        // Only sets the flag. Loops check it between steps, and transfer threads that have already
        // started are not stopped by it.
        this.stopRequested = true;
    }

    //
    // isRunning()
    //
    
    public boolean isRunning() {
        return this.running;
    }

    //
    // executeSync()
    //

    protected void executeSync(SQLAccess sqlAcc) throws ComoException {
        // The sync date is taken from the database before any query runs. Changes made while this
        // run is in progress fall after it and are picked up again by the next run.
        Date syncDate = sqlAcc.getCurrentDate();

        Logger.APPLICATION.trace(this.id + " on " + address + " executing a sync run ...");
        // an asset is a candidate for transfer if
        // - it is assigned to a cluster which has been defined as candidates for the target system
        // - at least one of the associated files reached the storage system of LAGO after the last sync
        // - the changedate of the associated BID data set is more recent than the last sync
        // - the changedate of at least one BLD field for the target system is more recent than the last sync or NULL
        
        if (this.lastSyncs.size() == targetMap.size()) {
            // every target system has a last sync; on a first sync nothing is transferred (as we would send too many assets or the wrong ones) 
            
            // synchronize physical deletions:
            this.syncPhysicalDeletions(sqlAcc);

            // synchronize changes:
            ArrayList<BldKeyObj> changed = new ArrayList<>();
            
            // assets with updated files:
            changed.addAll(this.findAssetsWithUpdatedFiles(sqlAcc)); // BLDs with updated files
            
            // assets with changed data sets:
            ArrayList<BldKeyObj> changed2 = new ArrayList<>();
            changed2.addAll(this.findAssetsWithChangedData(sqlAcc)); // BLDs with changed data
            // Duplicates are removed through BldKeyObj equality. Assets with updated files come
            // first in the merged list.
            changed2.removeAll(changed); // avoiding duplicates
            changed.addAll(changed2); // merge assets with updated files and changed data sets
            
            this.syncChanges(changed, sqlAcc);
        }

        // A stopped run keeps the old last sync, so its assets are looked at again next time.
        if (!this.stopRequested) {
            this.writeLastSync(syncDate, sqlAcc);
        }
    }

    //
    // syncPhysicalDeletions()
    //
    
    private void syncPhysicalDeletions(SQLAccess sqlAcc) throws ComoException {
        for(Map.Entry<String, TargetSystem> entry : targetMap.entrySet()) {
            if (this.stopRequested) break;

            Date lastSync = this.lastSyncs.get(entry.getKey());
                
            // create BiDH query data set:
            BidhData bidhData = new BidhData();
            bidhData.setBidhaccs((short) 2); // physically deleted BID status
            bidhData.setBidhatsd(lastSync, ConditionEnum.Greater); // BiDH change date > last sync

            // query data sets:
            List<BidhData> bidhDatas = DataSetTools.getRows(sqlAcc, BidhData.class, bidhData); // could be many BiDH entries
            
            // set up API client for target system:
            ApiClient client = new ApiClient(entry.getValue().getApiUrl(), entry.getValue().getApiUser(), entry.getValue().getApiPassword());

            // try to physically delete corresponding assets on target system:
            try {
                // An IOException ends the search for this target system only. The remaining
                // targets are still processed.
                for (BidhData bidh2 : bidhDatas) {
                    if (this.stopRequested) break;

                    // find assets to be deleted:
                    List<AssetApiModel> models = client.findAssetsByFilename(bidh2.getBidhfnmc());

                    // delete assets:
                    for (AssetApiModel model : models) {
                        if (this.stopRequested) break;

                        // delete asset on entry.getKey() target system:
                        int httpStatus = client.deleteAsset(model.getAssetId());
                        if (Response.Status.OK.getStatusCode() == httpStatus) {
                            this.logger.log(bidh2.getBidhfnmc(), AilActEnum.DELETE, AilMtyEnum.INFO, 
                            		"asset deleted on target system " + entry.getKey());
                        } else {
                            this.logger.log(bidh2.getBidhfnmc(), AilActEnum.DELETE, AilMtyEnum.ERROR, "received Http code " + 
                                httpStatus + " when trying to delete asset on target system " + entry.getKey());
                        }
                    }
                }
            } catch (IOException ioe) {
                // The file name is empty because the failure concerns the target system, not a
                // single file.
                this.logger.log("", AilActEnum.DELETE, AilMtyEnum.ERROR, 
                		"could not search for assets to be physically deleted on target system " + entry.getKey(), ioe);
            }
        }
    }

    //
    // getBldAndBid() - retrieve a BLD and the related BID data set
    //
    
    /**
     * @param bldKey BldKeyObj of the BLD record to be retrieved
     * @param sqlAcc SQL cursor
     */
    private Pair<BldData, BidData> getBldAndBid(BldKeyObj bldKey, SQLAccess sqlAcc) throws ComoException {
        Pair<BldData, BidData> result = new Pair<>();
        
        BldData bldData = (BldData)DataSetTools.getRow(sqlAcc, bldKey);
        if (bldData != null) {
            result.setFirst(bldData);

            BidData bidData = DataSetTools.getRow(sqlAcc, new BidKeyObj(bldData.getBldbidkeyi()));
            if (bidData != null) {
                result.setSecond(bidData);
            }
        }
        
        return result;
    }

    //
    // correctClusterAssignments()
    //
    
    /**
     * This method is called if an asset (BLD) has no cluster assignments. For any asset created in the time frame
     * defined by property ClusterCorrectionTimeFrame it calculates the correct assignments and sets them. 
     * 
     * @param bldData asset to be checked and corrected if necessary
     * @param bidData related bid
     * @param mwaTools MediaWorkgroupAssignmentTools instance
     * @param sqlAcc SQL cursor
     */
    private void correctClusterAssignments(
    		BldData bldData, BidData bidData, MediaWorkgroupAssignmentTools mwaTools, SQLAccess sqlAcc) {
        // Both ends of the ClusterCorrectionTimeFrame are inclusive.
        if ((this.correctClustersFrom.compareTo(bldData.getBlderfd()) <= 0) && (bldData.getBlderfd().compareTo(this.correctClustersTo) <= 0)) {
        	// asset is in the scope of the correction exercise
        	
        	// create scanner instance:
            if (this.clusterScanner == null) {
                try {
                    MasterAccessor masterAccessor = this.createMasterAccessor(this.getLfsClient().getLfsUser());
                    if (masterAccessor == null) {
                        this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.ERROR, 
                        		"could not create file name cluster scanner: master accessor unavailable");
                        return;
                    }
                    this.clusterScanner = new LidlFileNameClusterScanner(
                        masterAccessor.getRightsChecker(), this.getMasterDataAccessor().getGlobalCentralConfigAccessor(), sqlAcc);
                } catch (ComoException ce) {
                    this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.ERROR, 
                    		"could not create file name cluster scanner due to exception", ce);
                    return;
                }
        	}

            HashSet<CltKeyObj> desiredCltKeys;
            HashSet<CltKeyObj> currentCltKeys;

            try {
            	// get desired OCZs:
                desiredCltKeys = new HashSet<>(Arrays.asList(this.clusterScanner.getMatchingObjects(bidData.getBidfnmc())));

                // get currently assigned OCZs:
                currentCltKeys = new HashSet<CltKeyObj>(Arrays
                    .stream(mwaTools.getClusterAssignmentsForAssets(new BldKeyObj[] {bldData.createKeyObj()}))
                    .map(oczData -> new CltKeyObj(oczData.getOczcltkeyi())).collect(Collectors.toList()));

                // Set comparison ignores order and duplicate cluster keys. Assignments are written
                // only when the sets differ.
                if (!desiredCltKeys.equals(currentCltKeys)) {
                	// cluster assignments have to be corrected:
                	
                	mwaTools.setMediaClusterAssignments(
                		desiredCltKeys.toArray(new CltKeyObj[desiredCltKeys.size()]), bldData.createKeyObj());
                	
                    this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.INFO, 
                    		"cluster assignments corrected for asset " + bldData.getBldkeyi());
                }
            } catch (ComoException ce) {
                this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.ERROR, 
                		"could not correct cluster assignments for asset " + bldData.getBldkeyi() + " due to exception", ce);
            }
        }
    }
    
    //
    // syncChanges() - transfer files to target system
    //

    /**
     * @param keys Keys of the assets to synchronize
     * @param sqlAcc SQL cursor to use
     */
    private void syncChanges(List<BldKeyObj> keys, SQLAccess sqlAcc) throws ComoException {
        MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(sqlAcc);

        // fill map of cluster names:
        Map<Integer, String> clusterMap = new HashMap<>();
        // Maps cluster keys to cluster names, which are what the target system checks against.
        DataSetTools.getRows(sqlAcc, CltData.class).forEach(cltData -> {clusterMap.put(cltData.getCltkeyi(), cltData.getCltbezc());}); 
        
        // process list of assets:
        int assetCounter = 0; // count assets
        for (BldKeyObj key : keys) {
            if (this.stopRequested) break;

            assetCounter++;
            // Shows how many assets remain after this one.
            Logger.APPLICATION.info("picking next asset; " + (keys.size() - assetCounter) + " waiting in queue");

            // read BLD and related BID:
            Pair<BldData, BidData> bldbid = this.getBldAndBid(key, sqlAcc);
            BldData bldData = bldbid.getFirst();
            BidData bidData = bldbid.getSecond();
            // The BLD no longer exists, so there is nothing to sync. A missing BID, by contrast,
            // is handled per target system below.
            if (bldData == null) continue;
            
            // read cluster assignments of this asset:
            OczData[] clusterAssignments = mwaTools.getClusterAssignmentsForAssets(new BldKeyObj[] {key});
            // clusterAssignments is not read again after a correction. The qualification check
            // below still uses the array read here.
            if (clusterAssignments.length == 0) {
            	this.correctClusterAssignments(bldData, bidData, mwaTools, sqlAcc);
            }
            
            this.logger.log("", AilActEnum.IMPORT, AilMtyEnum.INFO, "start synchronizing asset " + key.getBldkeyi());

            // check this asset for every target system:
            for (Map.Entry<String, TargetSystem> entry : this.targetMap.entrySet()) {
                if (this.stopRequested) break;

                String targetName = entry.getKey();
                TargetSystem targetSystem = entry.getValue();

                // perform asset specific checks:
                
                if (this.hasErrorMarker(bldData, targetSystem)) { // asset has error marker for this target system
                    this.logger.log("", AilActEnum.IMPORT, AilMtyEnum.INFO, "asset " + key.getBldkeyi() + 
                        " has error marker; excluded from synchronization with target system " + targetName);
                    continue;
                }

                if (bidData == null) { // asset is corrupted: related BID record does not exist
                    this.setErrorMarker(key, targetSystem, sqlAcc);
                    this.logger.log("", AilActEnum.IMPORT, AilMtyEnum.ERROR, "can't synchronize asset " + key.getBldkeyi() + 
                        " with target system " + targetName + ": invalid bldbidkey " + bldData.getBldbidkeyi());
                    continue;
                }
                
                // check if a transfer is necessary:
                
                // is (target system specific) last sync of the asset more recent than its data and file changes?
                Date assetLastSyncWithTargetSystem = this.getLastSyncForAsset(bldData, targetSystem);
                // The asset is skipped only if its own last sync for this target is strictly after
                // both its data change date and its file change date. A field holding no parsable
                // date gives null, which always leads to a transfer.
                if ((assetLastSyncWithTargetSystem != null) && (assetLastSyncWithTargetSystem.after(bldData.getBlddlad())) && 
                		(assetLastSyncWithTargetSystem.after(bidData.getBidmfud()))) {
                    continue;
                }

                // are this asset's cluster assignments sufficient for a synchronization with the target system?
                // if the asset has no cluster assignments it is a global asset and is qualified for the target system only
                // if it matches the global qualifying file names expression:
                boolean qualified = ((clusterAssignments.length == 0) && (targetSystem.isGlobalCandidate(bidData.getBidfnmc()))) || 
                        targetSystem.isClusterCandidate(
                        	Arrays.stream(clusterAssignments).map(OczData::getOczcltkeyi).map(cltKey -> clusterMap.get(cltKey)).collect(Collectors.toList()));
                if (!qualified) {
                    this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.INFO, "cluster assignments don't qualify asset " + 
                        key.getBldkeyi() + " for target system " + targetName);
                    continue;
                }
                this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.INFO, "cluster assignments qualify asset " + 
                    key.getBldkeyi() + " for target system " + targetName);

                // execute file synchronization:

                boolean transferThreadStarted = false;
                // Waits until the target system grants a thread slot. This loop does not check
                // stopRequested.
                while (!transferThreadStarted) {
                    if (targetSystem.incrementCurrentThreadCount()) {
                        String threadName = generateThreadName();
                        this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.INFO, "start synchronizing asset " + 
                            key.getBldkeyi() + " to target system " + targetName + " on thread " + threadName + 
                            "; current thread load is " + targetSystem.getCurThreadCount() + "/" + targetSystem.getMaxThreadCount());

                        // create DB connection for transfer thread:
                        SQLAccess sqlAcc2 = this.getCursorFactory().getCursor();
                        
                        // start new transfer thread for this asset:
                        new FileTransferThread(this, bldData, bidData, targetSystem, sqlAcc2, threadName).start();
                        transferThreadStarted = true;
                    } else {
                        this.logger.log(bidData.getBidfnmc(), AilActEnum.IMPORT, AilMtyEnum.INFO, "maximum thread count (" + 
                            targetSystem.getMaxThreadCount() + ") for target system " + targetName + 
                            " reached; sleep for a second and try again");
                        try {
                            Thread.sleep(SLEEP_MILLIS);
                        } catch (InterruptedException ie) {
                            Logger.APPLICATION.trace("sleeping main thread interrupted");
                        }
                    }
                }
            }
        }
    }
    
    //
    // findAssetsWithUpdatedFiles()
    //

    /** 
     * @param sqlAcc SQL cursor
     * @return a list of keys of all assets with at least one file which changed since the least recent last sync
     */
    private List<BldKeyObj> findAssetsWithUpdatedFiles(SQLAccess sqlAcc) throws ComoException {
        // get the least recent last sync in this.lastSyncs if existing:
        Date leastRecent = this.lastSyncs.values().stream().min(Date::compareTo).orElse(null);
        // With no last sync at all, nothing qualifies.
        if (leastRecent == null) return Collections.emptyList();

        // prepare SQL command for execution:

        // find assets:
        String cmd = "SELECT bldkeyi FROM bld, bid " + 
            "WHERE bldbidkeyi = bidkeyi AND bidmfud >= :1"; 

        // condition on the last sync timestamp field of each target system:            
        String part2 = "";
        for(Map.Entry<String, TargetSystem> entry : this.targetMap.entrySet()) {
            String fieldName = BldData.getBldFieldName(entry.getValue().getLastSyncTimestampFieldIndex());
            if (part2.length() > 0) part2 += " OR ";
            // The field holds text in LAST_SYNC_FORMAT_JAVA. TO_CHAR with LAST_SYNC_FORMAT_DB
            // yields the same fixed-width layout, largest unit first, so comparing the strings
            // compares the times ("09:05:00" < "10:00:00"). The two format constants must stay
            // equivalent. A NULL field means the asset never synced to that target.
            part2 += "TO_CHAR(bidmfud, '" + LAST_SYNC_FORMAT_DB + "') >= " + fieldName + 
                " OR " + fieldName + " IS NULL";
        }
        cmd += " AND ( " + part2 + " )";
        
        // compile and execute:
        sqlAcc.compile(cmd);
        // Bind indexes are zero-based: index 0 fills ":1".
        sqlAcc.bind(0, leastRecent);
        sqlAcc.execute();

        // read rows:
        List<BldKeyObj> result = new ArrayList<>();
        // The cursor is shared with the caller, so the select is always ended before returning.
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }
        
        // clean up:
        sqlAcc.endSelect();

        return result;
    }

    //
    // findAssetsWithChangedData()
    //

    /**
     * @param sqlAcc SQL cursor
     * @return a list of keys of all assets with changed data since the least recent last sync
     */
    private List<BldKeyObj> findAssetsWithChangedData(SQLAccess sqlAcc) throws ComoException {
        // get the least recent last sync in this.lastSyncs if existing:
        Date leastRecent = this.lastSyncs.values().stream().min(Date::compareTo).orElse(null);
        if (leastRecent == null) return Collections.emptyList();

        // prepare SQL command for execution:

        // find assets:
        String cmd = "SELECT bldkeyi FROM bld WHERE blddlad >= :1"; 
        
        // condition on the last sync timestamp field of each target system:            
        String part2 = "";
        // Same per-target condition as in findAssetsWithUpdatedFiles, applied to the data change
        // date instead.
        for(Map.Entry<String, TargetSystem> entry : this.targetMap.entrySet()) {
            String fieldName = BldData.getBldFieldName(entry.getValue().getLastSyncTimestampFieldIndex());
            if (part2.length() > 0) part2 += " OR ";
            part2 += "TO_CHAR(blddlad, '" + LAST_SYNC_FORMAT_DB + "') >= " + fieldName + 
                " OR " + fieldName + " IS NULL";
        }
        cmd += " AND ( " + part2 + " )";
        
        // compile and execute:
        sqlAcc.compile(cmd);
        sqlAcc.bind(0, leastRecent);
        sqlAcc.execute();

        // read rows:
        List<BldKeyObj> result = new ArrayList<>();
        while (sqlAcc.fetch()) {
            result.add(new BldKeyObj(sqlAcc.getLongValue(0)));
        }
        
        // clean up:
        sqlAcc.endSelect();

        return result;
    }

    //
    // getCursorFactory()
    //
    
    protected CMCursorFactory getCursorFactory() {
    	return this.context;
    }

    //
    // getLfsClient()
    //
    
    public LFSClient getLfsClient() throws ComoException {
        return this.context.getLfsClient();
    }

    //
    // getFileMgr()
    //

    protected FileMgr getFileMgr(File cacheRoot) throws ComoException {
        return this.context.getFileMgr(cacheRoot);
    }

    //
    // getMasterDataAccessor()
    //

    protected IMasterDataAccessor getMasterDataAccessor() throws ComoException {
        return this.context.getSettings().getMasterDataAccessor();
    }

    //
    // getLocale()
    //

    protected Locale getLocale() throws ComoException {
        return this.context.getSettings().getLocale();
    }

    //
    // getLastSyncTag()
    //
    
    /**
     * @param targetSystem A target system
     * @return The tag used in the central config to store the date of the last sync with the target system.
     */
    private String getLastSyncTag(TargetSystem targetSystem) {
    	// The tag contains the target name. Renaming a target system loses its last sync, which in
    	// turn blocks transfers for all targets for one run.
    	return "LastSync " + targetSystem.getName();
    }
    
    //
    // updateConfig()
    //

    protected void updateConfig(SQLAccess sqlAcc) throws ComoException {
        Logger.APPLICATION.trace("updating configuration data ...");

        String configuration = "LAGO";
        String section = "LidlAssetSync";
        
        for (Map.Entry<String, TargetSystem> entry : this.targetMap.entrySet()) {
	        // LastSync: read from central config and parse or throw the date of the last sync away if not existing
            String value = this.getCCValue(sqlAcc, configuration, section, this.getLastSyncTag(entry.getValue()));
	        Logger.APPLICATION.trace("last sync with target system " + entry.getKey() + " from central config: [" + value + "]");
	        
	        // getCCValue returns "" for a missing entry, so missing and empty are treated alike.
	        if ((value != null) && (value.length() > 0)) {
	            try {
	            	// value in the config is formatted in Java format:
	                Date lastSync = new SimpleDateFormat(LAST_SYNC_FORMAT_JAVA).parse(value);
	                this.lastSyncs.put(entry.getKey(), lastSync);
	            } catch (ParseException pe) {
	                this.logger.log((String)null, AilActEnum.NONE, AilMtyEnum.WARNING, "could not parse date of last sync [" + value + 
	                		"] with target system " + entry.getKey() + "; will act like first sync");
	                // Removing the entry makes lastSyncs smaller than targetMap, which suppresses
	                // transfers in executeSync.
	                this.lastSyncs.remove(entry.getKey());
	            }
	        } else {
	            this.logger.log((String)null, AilActEnum.NONE, AilMtyEnum.WARNING, 
	            		"could not find date of last sync for target system " + entry.getKey() + "; will act like first sync");
	            this.lastSyncs.remove(entry.getKey());
	        }
        }

        // read BTY data:
        this.typeMap.clear();
        List<BtyData> types = DataSetTools.allRows(sqlAcc, BtyData.class);
        types.forEach(t -> this.typeMap.put(t.getBtykeyi(), t.getBtybezc()));
    }
    
    //
    // writeLastSync()
    //

    private void writeLastSync(Date date, SQLAccess sqlAcc) throws ComoException {
        // global config:
        String configuration = "LAGO";
        String section = "LidlAssetSync";
        
        IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance()
            .createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
        // Written in the same Java format that updateConfig parses.
        String asString = new SimpleDateFormat(LAST_SYNC_FORMAT_JAVA).format(date);
        
        for (Map.Entry<String, TargetSystem> entry : this.targetMap.entrySet()) {
	        Logger.APPLICATION.trace("writing last sync for target system " + entry.getKey() + ": " + asString);
	        // Every target system gets the same timestamp, whether or not anything was transferred
	        // to it.
	        ccAcc.setValue(configuration, section, this.getLastSyncTag(entry.getValue()), asString);
        }
    }

    //
    // getLastSyncForAsset()
    //

    /**
     * @param bldData BLD data set of the asset to synchronize.
     * @param targetSystem Target system to synchronize with.
     * @return The date of the last sync of the asset with the target system or NULL if this asset has no field value 
     *         representing such a date like e.g. the field is storing an error marker.
     */
    private Date getLastSyncForAsset(BldData bldData, TargetSystem targetSystem) {
        String fieldValue = bldData.getStringField(targetSystem.getLastSyncTimestampFieldIndex());
        try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe.
            // Text that does not parse, such as error marker content, yields null.
            return new SimpleDateFormat(LAST_SYNC_FORMAT_JAVA).parse(fieldValue);
        } catch (ParseException pe) {
            return null; 
        }
    }

    //
    // getCCValue()
    //

    private String getCCValue(SQLAccess sqlAcc, String configuration, String section, String tag) throws ComoException {
        // select config value:
        StringBuilder sb = new StringBuilder("SELECT cnfvalc FROM cnf");
        sb.append(" WHERE cnfnamc = :1");
        sb.append(" AND cnfsecc = :2");
        sb.append(" AND cnftagc = :3");
        sqlAcc.compile(sb.toString());
        sqlAcc.bind(0, configuration);
        sqlAcc.bind(1, section);
        sqlAcc.bind(2, tag);
        sqlAcc.execute();
        String value = null;
        if (sqlAcc.fetch()) {
            value = sqlAcc.getStringValue(0);
        }
        sqlAcc.endSelect();
        
        // Callers never receive null, only "" when no row was found.
        if (value == null) value = "";
        
        return value;
    }

    //
    // setErrorMarker()
    //

    public void setErrorMarker(BldKeyObj key, TargetSystem targetSystem, SQLAccess sqlAcc) {
        // prepare data access:
        BldData bldData = new BldData();
        
        try {
            // set field value:
            bldData.setBldkeyi(key.getBldkeyi());
            // The current row is read first, so only the error marker field changes before the
            // update.
            DataHandler.selRow(bldData, sqlAcc);
            bldData.setStringField(targetSystem.getErrorMarkerFieldIndex(), this.errorMarkerContent);
            
            // commit changes:
            DataHandler.updRow(bldData, sqlAcc); 
            
            this.logger.log("", AilActEnum.NONE, AilMtyEnum.ERROR, "error marker of asset with key " + 
                    key.getBldkeyi() + " has been set for target system " + targetSystem.getName());
        } catch (ComoException ce) {
        	// The second read serves only to find a file name for the log. If it fails, the
        	// message is logged with a null file name.
        	String filename = null;
            try {
                bldData = DataSetTools.getRow(sqlAcc, key);
                BidData bidData = DataSetTools.getRow(sqlAcc, new BidKeyObj(bldData.getBldbidkeyi()));
                filename = bidData.getBidfnmc();
            } catch (ComoException e) {
                // ignore
            }
            
            this.logger.log(filename, AilActEnum.NONE, AilMtyEnum.ERROR, "cannot set error marker of asset with key " + key.getBldkeyi() + 
            		" for target system " + targetSystem.getName(), ce);
        }
    }

    //
    // hasErrorMarker()
    //

    private boolean hasErrorMarker(BldData bldData, TargetSystem targetSystem) throws ComoException {
        // Compared exactly with the trimmed ErrorMarkerContent property.
        return bldData.getStringField(targetSystem.getErrorMarkerFieldIndex()).equals(this.errorMarkerContent);
    }

    //
    // failJob()
    //

    /**
     * @param jobKey Key of the TSJ to fail
     * @param assetKey BLD key of asset to transfer to target system
     * @param targetSystemName Name of the target system
     * @param errorMsg Reason of the failure, may be empty
     * @param sqlAcc SQL cursor
     */
    public void failJob(TsjKeyObj jobKey, BldKeyObj assetKey, String targetSystemName, String errorMsg, SQLAccess sqlAcc) throws ComoException {
        // set fields:
        TsjData tsjData = new TsjData();
        tsjData.setTsjkeyi(jobKey.getTsjkeyi());
        tsjData.setTsjlf1i(assetKey.getBldkeyi());
        tsjData.setTsjtf1c(targetSystemName);
        tsjData.setTsjstas(TransferServerJobStatusEnum.FAILED.value);
        tsjData.setTsjerrc(errorMsg); // set error message if given
        
        // update data set:
        DataSetTools.updRow(sqlAcc, tsjData);
    }

    //
    // startJob() - update TSJ record for file transfer job to be executed on target system
    //

    /**
     * @param localJobKey Key of local TSJ record.
     * @param remoteJobId ID of corresponding remote TSJ on target system.
     * @param assetKey BLD key of asset to transfer.
     * @param targetSystemName Name of target system.
     * @param sqlAcc SQL cursor
     */
    public void startJob(TsjKeyObj localJobKey, String remoteJobId, BldKeyObj assetKey, String targetSystemName, SQLAccess sqlAcc) throws ComoException {
        // set all fields of given key:
        TsjData tsjData = new TsjData();
        tsjData.setTsjkeyi(localJobKey.getTsjkeyi());
        tsjData.setTsjlf1i(assetKey.getBldkeyi());
        tsjData.setTsjtf1c(targetSystemName);
        tsjData.setTsjtf2c(remoteJobId);
        tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
        
        // update data set:
        DataSetTools.updRow(sqlAcc, tsjData);
    }

    //
    // createMasterAccessor 
    //
    
    private MasterAccessor createMasterAccessor(String userName) {
        SafeGuard.notNull(userName, "userName has to be not NULL.");
        MasterAccessor masterAccessor = null;
        try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
            RightsDataProvider rightsDataProvider = new RightsDataProvider(this.getCursorFactory());
            masterAccessor = new MasterAccessor(this.getLocale(),
                    new RightsChecker(rightsDataProvider),
                    this.getMasterDataAccessor(),
                    userName,
                    "",
                    Files.createTempDirectory(userName).toFile().getAbsolutePath(),
                    this.getLfsClient(),
                    Files.createTempDirectory(GLOBAL_LMB_TEMP_DIR_TEMPLATE).toFile().getAbsolutePath(),
                    OS.UNKNOWN,
                    "",
                    context.getPwCrypt());

            SafeGuard.notNull(masterAccessor);
            rightsDataProvider.setMasterAccessor(masterAccessor);

        } catch (ComoException | IOException e) {
                // On failure the error is only logged, and null is returned.
                Logger.APPLICATION.error(e.getMessage(), e);
        }

        return masterAccessor;
    }

    //
    // generateThreadName()
    //

    /**
     * @return A thread name derived from the current nano time.
     */
    private static String generateThreadName() {
        // The 8 bytes of the nano time, lowest byte first, encode to 12 Base64 characters ending
        // in '='.
        long nanoTime = System.nanoTime();
        String nano = Base64.getEncoder().encodeToString(new byte[] {(byte)nanoTime, (byte)(nanoTime >> 8), (byte)(nanoTime >> 16), 
            (byte)(nanoTime >> 24), (byte)(nanoTime >> 32), (byte)(nanoTime >> 40), (byte)(nanoTime >> 48), (byte)(nanoTime >> 56)});
        
        // final name should fit into AIL field 6:
        int maxLen = AilData.getAilFieldLength(6) - THREAD_PREFIX.length();
        if (nano.length() > maxLen) {
            nano = nano.substring(nano.length() - maxLen);
        }
        
        return THREAD_PREFIX + nano;
    }
}
