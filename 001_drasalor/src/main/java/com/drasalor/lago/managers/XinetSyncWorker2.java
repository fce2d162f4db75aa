/*
 * Runs as a background thread that mirrors image assets from an external source database into the
 * local asset database. run wakes once a second and calls executeSync whenever isSyncDue reports
 * that the configured interval has passed since the stored last-sync time. executeSync first loads
 * all settings from central configuration and caches which source FileIDs already exist locally in
 * importedAssets. It then works through four phases: queued tsj import jobs, through
 * executeRequiredAsset and executeAssignments; source change events since lastSync, through
 * executeUpdateAsset and executeUpdateMetadata; an optional one-time expiration-date migration;
 * and a quota-limited lo-res to hi-res replacement. The caches, counters and the stop flag are
 * shared by these helpers and reset or rebuilt at the start of each run.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.ZipArchiveReader;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.sears.XinetImportJobCodec;

import jakarta.xml.bind.DatatypeConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * reads asset import jobs and Xinet database asynchronously and imports data and images into LAGO
 */
public class XinetSyncWorker2 extends Thread{
	
    /**
     * Supplies the session id, user, media manager, access serializer and executor name, and
     * receives every log line and progress state this worker produces.
     */
    private final XinetSyncMgr mgr;
	/**
	 * Opened lazily by verifyXinetConnection and closed at the end of each completed executeSync;
	 * a closed connection fails the isValid test, so the next run opens a fresh one.
	 */
	private Connection xinetCon = null;
	/**
	 * These four connection settings stay null until executeSync reads them from central
	 * configuration, so verifyXinetConnection must not run before that step.
	 */
	private String xinetConnectionUrl = null;
	private String xinetDriverClass = null;
	private String xinetUser = null;
	private String xinetPassword = null;

	/**
	 * Used only to start the workflow of a newly imported asset, at the status held in staKeyObj.
	 */
	private IWorkflow wfMgr = null;
	private WorkplanMgr wpMgr = null;
	/**
	 * Key of the configured target asset type; every new import is created with this type, and its
	 * assigned generic properties decide which source keywords are transferred.
	 */
	BtyKeyObj btyKeyObj = null;
	/**
	 * First status of the configured workplan, used as the starting status of each new asset's
	 * workflow.
	 */
	StaKeyObj staKeyObj = null;
	/**
	 * Generic properties assigned to the target asset type; a source keyword is only transferred
	 * when its name equals one of these property names.
	 */
	PtyData[] assetPropTypes = null;
	
	/**
	 * Checked by run and by the loops in executeSync between items; set by stopWorking or by
	 * executeSync when a required setting or scan fails, which ends the run loop for good.
	 */
	private boolean stop = false;
	
	/**
	 * Field initializers run before this body, so the intervalMinutes assigned here is not reset
	 * by the initializer further down; both managers and the registrator are bound to the media
	 * manager's session id.
	 */
	public XinetSyncWorker2(XinetSyncMgr mgr, ImageRightsChecker imageRightsChecker, int intervalMinutes) throws ComoException{
		
		this.mgr = mgr;
		this.intervalMinutes = intervalMinutes;
		this.wfMgr = new StatelessWorkflowSyncMgr(this.mgr.getUser(), this.mgr.getMediaMgr().getSid());	
		this.wpMgr = new WorkplanMgr(this.mgr.getMediaMgr().getSid());
        this.processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_XINET, this.mgr.getMediaMgr().getSid());
		this.setName("XinetSyncWorker2");
	}

	/**
	 * Builds the resource key by prefixing "MediaXinetRes.", so getRes("pause") looks up
	 * "MediaXinetRes.pause".
	 */
	private String getRes(String name){
		return MediaXinetRes.getString("MediaXinetRes." + name); //$NON-NLS-1$	
	}
	
	/**
	 * Registers the process once, then loops until stop is set; each pass sends a heartbeat, waits
	 * one second, shows the pause state and syncs when due. Unregistering happens only after the
	 * loop ends.
	 */
	@Override
	public void run(){
		
        this.processRegistrator.register();
		
		while (!this.stop) {
			
			try {
				
	            // let our host application know that we are still alive
	            this.processRegistrator.update();
	            // An interrupt is only logged here; it does not end the thread, because only the
	            // stop flag leaves the loop.
	            try{
					sleep(1000);
				}
				catch(InterruptedException ie){
					mgr.log("Sleeping XinetSyncWorker thread has been interrupted"); //$NON-NLS-1$
					mgr.log(ie);
				}
				
				// The pause state is set on every pass and is overwritten by the progress states
				// executeSync sets while a run is active.
				mgr.changeState(getRes("pause")); //$NON-NLS-1$
				
				// isSyncDue reads central configuration at most once a minute, so polling it every
				// second stays cheap.
				if(isSyncDue()){
					executeSync();
				}

			}
			catch(Throwable t){
				mgr.log("synchronization run abnormally terminated due to exception"); //$NON-NLS-1$
				mgr.log(t);
			}
		}
		
		// Reached only after stop is set, either by stopWorking or by a configuration or scan
		// error inside executeSync.
		mgr.changeState(getRes("stopped")); //$NON-NLS-1$
		mgr.done();
		this.processRegistrator.unregister();
	}
		
	/**
	 * One row of the change query: the file id and the event type masked to its low 8 bits,
	 * matched against the XINET_* constants.
	 */
	private class XinetChange{
		
		public long fileId;
		public long changeType;
		
		public XinetChange(long fileId, long changeType){
			this.fileId = fileId;
			this.changeType = changeType;
		}
	}
	
    // keep data of assets known to LAGO right at hand
    private class ImportedAsset{

        /**
         * Source FileID, the same value stored as text in bld.bldvf10c and used as the key of
         * importedAssets.
         */
        public long fileID;
        public int bldkeyi;
        /**
         * Taken from bid.bidmfud by the scan of existing assets; entries added for fresh imports
         * during a run get the current time instead.
         */
        public Date bidmfud;

        public ImportedAsset(long fileID, int bldkeyi, Date bidmfud){

            this.fileID = fileID;
            this.bldkeyi = bldkeyi;
            this.bidmfud = bidmfud;
        }
    }
    
    /**
     * A local asset still flagged lo-res (bldvf9c set), paired with its source FileID for the
     * hi-res replacement phase.
     */
    private class LowResAsset{

        public int bldkeyi;
        public long fileId;

        public LowResAsset(int bldkeyi, long fileId){

            this.bldkeyi = bldkeyi;
            this.fileId = fileId;
        }
    }
    
	/**
	 * Rebuilt at each run from the source keyword table; the list order also sets the column order
	 * of the field query in executeUpdateMetadata, so column k+1 belongs to entry k.
	 */
	private ArrayList<XinetKeywordDef> keywordDefs = new ArrayList<>();
	/**
	 * Keyed by source FileID; rebuilt from the local database at the start of each run and
	 * extended by executeRequiredAsset, so files imported earlier in the same run are found again
	 * without a second import.
	 */
	private Hashtable<Long,ImportedAsset> importedAssets = new Hashtable<>();
	/**
	 * Minutes that must pass after lastSync before the next run; 15 gives a gap of 15 * 60 * 1000
	 * = 900000 ms in isSyncDue.
	 */
	private int intervalMinutes = 0;
	
	/**
	 * Time of the last configuration read in isSyncDue; reads happen at most every 60000 ms.
	 */
	private Date lastDueTest = null;
	/**
	 * Parsed from the XinetLastSync setting and replaced by the start time of each completed run;
	 * while null, the change-event phase is skipped.
	 */
	private Date lastSync = null;
	
	/**
	 * These settings are static, so they are shared by all instances, yet executeSync writes them
	 * through this on each run.
	 */
	private static String assetTypeName = null;
	private static String assetWorkplanName = null;
	private static String keywordFilter = null;
	/**
	 * Prefix to which getDownloadUrl appends path, slash and file name for lo-res downloads; each
	 * run replaces it from XinetLoresBaseUrl or stops before any download happens.
	 */
	private static String XinetLoResBaseUrl = "http://where.ever.you.are/webnative/getimage?-fpo+"; //$NON-NLS-1$
	/**
	 * Hi-res counterpart of the lo-res prefix, replaced from XinetHiresBaseUrl each run; imports
	 * and updates request hi-res URLs.
	 */
	private static String XinetHiResBaseUrl = "http://where.ever.you.are/webnative/getimage?-high+"; //$NON-NLS-1$
    /**
     * Zero turns off the hi-res replacement phase and makes imports request only the FPO
     * rendition; a positive value caps how many lo-res assets are replaced per run.
     */
    private static int XinetHiResMigrationQuota = 0;
	
    /**
     * Counts each logged problem of the current run; reset in executeSync and reported in the
     * closing statistics.
     */
    private int errorsInThisRun;
    /**
     * Set by executeRequiredAsset when a file-name lookup fails with an exception, and reset
     * before each job; it keeps that job's tsj row for a later run.
     */
    private boolean lookupFailed;
	private int importedAssetsCount;
	private int updatedAssetsCount;
	private int updatedMetadataCount;
	
	/**
	 * These codes are compared with the masked EventType, and the same numbers appear literally in
	 * the IN list of CMD_CHANGED_SINCE, so both must change together.
	 */
	private static final int XINET_FILE_CREATED = 3;
    private static final int XINET_FILE_MODIFIED = 7;
    private static final int XINET_METADATA_CHANGED = 31;
    private static final int XINET_METADATA_CREATED = 44;
	
    /**
     * Fetches only import jobs of the asset import type, oldest first by tsjstpd, so jobs are
     * applied in the order they were queued.
     */
    private static final String CMD_GET_JOBS = 
        "SELECT tsjkeyi, tsjmemb FROM tsj WHERE tsjtyps = " + TransferServerJobTypeEnum.SEARS_XINET_ASSET_IMPORT.value +
        " ORDER BY tsjstpd";					
    
	/**
	 * Ends with "TStamp >= " so that the caller appends the last sync time in seconds, then the
	 * keyword filter and the ORDER BY.
	 */
	private static final String CMD_CHANGED_SINCE = 
        "SELECT distinct event.FileID, (EventType & 255) " + 
        "FROM event, keyword1, file " + 
        "WHERE event.FileID = keyword1.FileID " +
        "AND (EventType & 255) in (3,7,31,44) " + 
        "AND event.FileID = file.FileID " + 
        "AND file.Online = 1 " +
        "AND file.Dir = 0 " +
        "AND event.TStamp >= ";
	
	// 3: item (file or directory) created within Xinet
	// 7: item (file or directory) modified, any keyword assignment, image update
	// 31: metadata table changed (keyword assignment, new image only), ONGOING event
	// 44: metadata table initially created (item created in file system)
	
	private static final String CMD_KEYWORDS = 
		"SELECT keywordID, Name, Type FROM keyword"; //$NON-NLS-1$
	 
	/**
	 * Second precision only: the milliseconds of a run's start time are dropped when the value is
	 * stored, which suits the whole-second TStamp comparison.
	 */
	private static final String LAST_SYNC_FORMAT = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$

	// selects all online files (no directories) that have keyword data
	private static final String CMD_INITIAL_IMPORT = 
		"SELECT distinct file.FileID " + 
        "FROM file, keyword1 " + 
        "WHERE file.FileID = keyword1.FileID " +
        "AND file.Online = 1 " +
        "AND file.Dir = 0";
			
	// create Xinet master database connection, replacing a broken one
	private void verifyXinetConnection() throws Exception{
		
		// A connection that fails isValid within 5 seconds, or that throws while being tested, is
		// dropped here, so the null check below opens a replacement.
		try{
			
			if(this.xinetCon != null && !this.xinetCon.isValid(5)){
				
				mgr.log("Xinet database connection broken, discard it"); //$NON-NLS-1$
				this.xinetCon = null;
			}
		}
		catch(SQLException se){
			
			mgr.log("exception encountered when testing for broken Xinet database connection"); //$NON-NLS-1$
			mgr.log(se);
			mgr.log("discard Xinet database connection"); //$NON-NLS-1$
			this.xinetCon = null;
		}
		
		// Loads the driver class by name before asking DriverManager for a connection; a null
		// driver class or URL makes this throw, which callers log or pass to run.
		if(this.xinetCon == null){
			
			mgr.log("create new Xinet database connection"); //$NON-NLS-1$
			Class.forName(this.xinetDriverClass).newInstance();
			this.xinetCon = DriverManager.getConnection(this.xinetConnectionUrl, this.xinetUser, this.xinetPassword);
		}
	}
	
	/**
	 * Returns true when no last-sync value is stored, or when the known lastSync is more than
	 * intervalMinutes old. Central configuration is re-read at most every 60 seconds; between
	 * reads the in-memory lastSync, which executeSync also updates, is used. Example: with
	 * intervalMinutes 10 and lastSync 11 minutes ago, 660000 ms exceeds 600000 ms and the sync is
	 * due.
	 */
	private boolean isSyncDue(){
		
		if(lastDueTest == null || lastDueTest.getTime() < new Date().getTime() - 60000){
			
			lastDueTest = new Date();
			
			try{
				
 				CentralConfigAccessor cca = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
		        String value = cca.getValue("LAGO", "Assets", "XinetLastSync"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		        
		        // An empty or missing value returns true at once without touching lastSync;
		        // lastDueTest is already set, so the next read waits another minute.
		        if(value != null && value.length() > 0){
		        	
		        	lastSync = new SimpleDateFormat(LAST_SYNC_FORMAT).parse(value);
		        }
		        else{
		        
		        	// no last sync info there yet
		        	return true;
		        }
			}
			catch(ComoException ce){
				mgr.log("can't read timestamp of last sync from database:"); //$NON-NLS-1$
				mgr.log(ce);
			}
			catch(ParseException pe){
				mgr.log("can't read timestamp of last sync from database:"); //$NON-NLS-1$
				mgr.log(pe);
			}
		}
		
		return lastSync == null || lastSync.getTime() < new Date().getTime() - intervalMinutes * 60 * 1000;
	}
	
	/**
	 * Links a source keyword column (read as Field plus keywordID) to the generic property of the
	 * same name; type selects the conversion in executeUpdateMetadata.
	 */
	private class XinetKeywordDef{
		
		public long keywordID;
		public String name;
		public long type;
		public int ptykeyi;
		
		public XinetKeywordDef(long keywordID, String name, long type, int ptykeyi){
			
			this.keywordID = keywordID;
			this.name = name;
			this.type = type;
			this.ptykeyi = ptykeyi;
		}
	}
	
	/**
	 * A queued tsj row: its key, used to delete the row once handled, and the decoded payload
	 * holding the article keys and the required asset file names.
	 */
	private class AssetJob{
		
		public int tsjkeyi;
		public XinetImportJobCodec codec;
		
		public AssetJob(int tsjkeyi, XinetImportJobCodec codec){
			
			this.tsjkeyi = tsjkeyi;
			this.codec = codec;
		}
	}
	
	/**
	 * One complete synchronization run. A missing or invalid required setting, a failed scan of
	 * existing assets or a failed job read sets stop and returns early, which also ends the run
	 * thread; those early returns leave lastSync and the stored timestamp unchanged. A normal run
	 * ends by closing the source connection, logging statistics and storing its start time as
	 * XinetLastSync.
	 */
	private void executeSync() throws Exception{
		
		String cmd = null;
		
		mgr.log("--- start synchronization ---"); //$NON-NLS-1$
		CentralConfigAccessor cca = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
        
		// determine asset type
        String value = cca.getValue("LAGO", "Assets", "XinetAssetType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if(value != null && value.length() > 0){
        	
        	mgr.log("asset type name read from central configuration: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        	this.assetTypeName = value;
        	
        	// There is no break, so when several media types share the configured name, the last
        	// match wins.
        	MediaType[] mediaTypes = this.mgr.getMediaMgr().getMediaTypeMgr().getMediaTypes(true);
			for(MediaType mt : mediaTypes){
				
				if(mt.getMediaTypeData().getBtybezc().equals(assetTypeName)){
					this.btyKeyObj = mt.getMediaTypeDataKey();
				}
			}
			
			if(this.btyKeyObj == null){
				
	        	mgr.log("*** ERROR: target asset type '" + this.assetTypeName + "' not found in database"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	            mgr.log("synchronization stopped"); //$NON-NLS-1$
				this.stop = true;
				return;
			}
        	mgr.log("key for target asset type '" + this.assetTypeName + "' is btykeyi=" + this.btyKeyObj.getBtykeyi()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			
			// The SQLAccess is closed when the block ends; the loaded property list drives the
			// keyword matching further down.
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
				GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
				this.assetPropTypes = loader.getAssignedProperties(null, GenericPropertyMasterEnum.AssetType, this.btyKeyObj.getBtykeyi());
			}
	    	mgr.log("the " + this.assetPropTypes.length + " generic properties assigned to the target asset type are:"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for(PtyData ptyData : this.assetPropTypes){
		    	mgr.log(ptyData.getPtybezc());
			}
        }
        else{
        	
        	mgr.log("*** ERROR: no target asset type name found in central configuration"); //$NON-NLS-1$
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }
	        
        // determine workplan for new assets
        value = cca.getValue("LAGO", "Assets", "XinetWorkplan"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if(value != null && value.length() > 0){
        	
        	mgr.log("asset workplan name read from central configuration: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        	this.assetWorkplanName = value;

        	AbpKeyObj abpKeyObj = null;
        	// The loop ends at the first workplan that has the object type of assets and the
        	// configured name; workplans of other types are skipped even when their names match.
        	AbpData[] abpDataArr = this.wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, null, new CltKeyObj[0]);
        	for(int wp=0; abpKeyObj == null && wp<abpDataArr.length; wp++){
        		
        		if(abpDataArr[wp].getAbptyps() != LagoDbObjType.DBOBJTYPE_BLD.value) continue; 
        		if(abpDataArr[wp].getAbpbezc().equals(this.assetWorkplanName)){
        			
        			abpKeyObj = abpDataArr[wp].createKeyObj();
        		}
        	}
        	
        	if(abpKeyObj == null){
        		
	        	mgr.log("*** ERROR: can't find workplan '" + this.assetWorkplanName + "' in LAGO database"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	            mgr.log("synchronization stopped"); //$NON-NLS-1$
        		this.stop = true;
        		return;
        	}
        	mgr.log("key for workplan '" + this.assetWorkplanName + "' is abpkeyi=" + abpKeyObj.getAbpkeyi()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        	
        	this.staKeyObj = null;
        	StaData[] staDataArr = this.wpMgr.getWorkplanStatuses(abpKeyObj);
        	// The first entry returned by getWorkplanStatuses is taken as the start status; a
        	// workplan without statuses stops synchronization.
        	if(staDataArr.length > 0){
        		
        		this.staKeyObj = staDataArr[0].createKeyObj();
	        	mgr.log("first status of workplan '" + this.assetWorkplanName + "' has stakeyi=" + this.staKeyObj.getStakeys()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        	}
        	else{
        		
	        	mgr.log("*** ERROR: workplan '" + this.assetWorkplanName + "' must have at least one status"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	            mgr.log("synchronization stopped"); //$NON-NLS-1$
        		this.stop = true;
        		return;
        	}
        }
        else{
        	
        	mgr.log("*** ERROR: no asset workplan name found in central configuration"); //$NON-NLS-1$
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }
        
        // determine keyword filter
        value = cca.getValue("LAGO", "Assets", "XinetKeywordFilter"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if(value != null && value.length() > 0){
        	
        	mgr.log("Keyword filter: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        	// Appended verbatim after " AND " in the change query, so it must be a valid SQL
        	// condition over the event, keyword1 or file columns.
        	this.keywordFilter = value;
        }
        else{
        	
        	mgr.log("*** ERROR: no keyword filter found in central configuration"); //$NON-NLS-1$
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }
        
        // determine lores base URL
        value = cca.getValue("LAGO", "Assets", "XinetLoresBaseUrl"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if(value != null && value.length() > 0){
        	
        	mgr.log("Lores base URL: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        	this.XinetLoResBaseUrl = value;
        }
        else{
        	
        	mgr.log("*** ERROR: no lores base URL found in central configuration"); //$NON-NLS-1$
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }
        
        // determine hires base URL
        value = cca.getValue("LAGO", "Assets", "XinetHiresBaseUrl"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if(value != null && value.length() > 0){
        	
        	mgr.log("Hires base URL: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        	this.XinetHiResBaseUrl = value;
        }
        else{
        	
        	mgr.log("*** ERROR: no hires base URL found in central configuration"); //$NON-NLS-1$
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }
        
        // determine hi-res migration quota
        value = cca.getValue("LAGO", "Assets", "XinetHiResMigrationQuota"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        if(value != null && value.length() > 0){
        	
        	mgr.log("hi-res migration quota: '" + value + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            // A non-numeric quota becomes 0, which disables the hi-res phase and makes new imports
            // request the FPO rendition only.
            try{
            	
            	this.XinetHiResMigrationQuota = Integer.parseInt(value);
            }
            catch(NumberFormatException nfe){
            	
            	this.XinetHiResMigrationQuota = 0;
            	mgr.log("*** WARNING: hi-res migration quota '" + value + "' is not numeric, no migration will be performed");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        	
        }
        else{
        	
        	// Applied only when the setting is absent: the quota 25 is written back, so this
        	// branch does not repeat on later runs, and every imported asset is flagged lo-res so
        	// the hi-res phase replaces up to 25 of them per run.
        	mgr.log("no hi-res migration quota found in central configuration: migration quota will be set to 25; all assets imported from Xinet will be marked as being lo-res"); //$NON-NLS-1$
        	
        	try{
        		
        		cca.setIntValue("LAGO", "Assets", "XinetHiResMigrationQuota", 25); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		this.XinetHiResMigrationQuota = 25;
        	}
        	catch(Exception e){
        		
        		mgr.log("*** ERROR: can't set hi-res migration quota due to exception:"); //$NON-NLS-1$
        		mgr.log(e);
        	}

        	try(SQLAccess lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())){
        		
	        	// Assets with bldvf10c set are the ones created from the source system, since the
	        	// scan of imported assets reads that column back as the source FileID.
	        	cmd = "UPDATE bld SET bldvf9c = 'lo-res' WHERE bldvf10c IS NOT NULL"; //$NON-NLS-1$
	        	mgr.log(cmd);
	        	lagoSqlAcc.compile(cmd);
	        	lagoSqlAcc.execute();
        	}
        	catch(Exception e){
        		
        		mgr.log("*** ERROR: can't mark imported assets as being lo-res due to exception:"); //$NON-NLS-1$
        		mgr.log(e);
        	}
        }
        
        mgr.changeState(getRes("setup")); //$NON-NLS-1$
		
		cca = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
		xinetDriverClass = cca.getValue("LAGO", "Assets", "XinetDbDriverClass"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		xinetConnectionUrl = cca.getValue("LAGO", "Assets", "XinetDbConnectionUrl"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		xinetUser = cca.getValue("LAGO", "Assets", "XinetDbUser"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		xinetPassword = cca.getValue("LAGO", "Assets", "XinetDbPassword"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		mgr.log("Xinet database connection URL: " + xinetConnectionUrl); //$NON-NLS-1$
		mgr.log("Xinet database driver class: " + xinetDriverClass); //$NON-NLS-1$
		mgr.log("Xinet database user: " + xinetUser); //$NON-NLS-1$
		// The password is read from configuration but never written to the log.
		mgr.log("Xinet database password: ********"); //$NON-NLS-1$

		// Cleared before reloading so definitions from a previous run, or keywords whose property
		// was unassigned, do not remain.
		this.keywordDefs.clear();
		
		verifyXinetConnection();
		
		cmd = CMD_KEYWORDS;
		mgr.log(cmd);
		try(Statement statement = this.xinetCon.createStatement(); ResultSet resultSet = statement.executeQuery(cmd)){
			
			while(resultSet.next()){
				
				long keywordID = resultSet.getLong(1);
				String name = resultSet.getString(2);
				long type = resultSet.getLong(3);
				
				// Zero means no generic property of the target asset type has the keyword's exact
				// name; the first property with that name supplies the key.
				int ptykeyi = 0;
				for(PtyData ptyData : this.assetPropTypes){
					
					if(ptyData.getPtybezc().equals(name)){
						
						ptykeyi = ptyData.getPtykeyi();
						break;
					}
				}
				
				// if no generic property is assigned to the current keyword, exclude it
				// from further processing
				if(ptykeyi > 0) this.keywordDefs.add(new XinetKeywordDef(keywordID, name, type, ptykeyi));
			}
		}
		
		mgr.changeState(getRes("scan")); //$NON-NLS-1$
		
		// Taken before any scanning, so changes made while this run is busy get a TStamp at or
		// after this time and are picked up by the next run's >= comparison.
		Date newLastSync = new Date();
		this.errorsInThisRun = 0;
        this.importedAssetsCount = 0;
        this.updatedAssetsCount = 0;
        this.updatedMetadataCount = 0;
		
        /*
         * Here begins a series of steps that the synchronizer moves through at every run
         * 
         * the first step analyzes which Xinet assets are already imported into LAGO
         * 
         */
        
		
        mgr.changeState(getRes("detectImported")); //$NON-NLS-1$
        mgr.log("scan LAGO database for already imported assets"); //$NON-NLS-1$
        
        // Each row maps the FileID text in bldvf10c to the local key and bid date; a non-numeric
        // bldvf10c is skipped silently, and for a FileID on several rows the last row fetched
        // wins.
        this.importedAssets.clear();
        try(SQLAccess lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {

        	cmd = "SELECT DISTINCT bldvf10c, bldkeyi, bidmfud FROM bld, bid WHERE bldbidkeyi = bidkeyi AND bldvf10c IS NOT NULL"; //$NON-NLS-1$
        	mgr.log(cmd);
        	lagoSqlAcc.compile(cmd);
        	lagoSqlAcc.execute();
        	
        	while(lagoSqlAcc.fetch()){
        		
        		try{
        			
        			long fileID = Long.parseLong(lagoSqlAcc.getStringValue(0)); 
	        		importedAssets.put(fileID, new XinetSyncWorker2.ImportedAsset(fileID, lagoSqlAcc.getLongValue(1), lagoSqlAcc.getDateValue(2)));
        		}
        		catch(NumberFormatException e){}
        	}
        	
        	lagoSqlAcc.endSelect();
        	
        }
        catch(Exception e){
        	
        	mgr.log("*** ERROR can't determine already imported assets due to exception:"); //$NON-NLS-1$
        	mgr.log(e);
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }

        /*
         * one-time migration of expiration dates from Xinet to LAGO, requested via central configuration
         * 
         */
        
        value = cca.getValue("LAGO", "Assets", "XinetMigrateExpirationDates"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Only "y" or "Y" triggers the migration; on success the setting is set to "n", so it runs
        // once, while an exception leaves it unchanged and the migration is tried again next run.
        if(value != null && (value.equals("y") || value.equals("Y"))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        	
            mgr.changeState(getRes("migrateExpirationDates")); //$NON-NLS-1$

            try {

            	try(SQLAccess lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())){

                    // Bind indexes are zero-based, so bind(0) fills :1 with the expiration date
                    // and bind(1) fills :2 with the asset key.
                    cmd = "UPDATE bld SET bldused = :1 WHERE bldkeyi = :2"; //$NON-NLS-1$
                    mgr.log(cmd);
                    lagoSqlAcc.compile(cmd);

	            	Iterator<ImportedAsset> iter = this.importedAssets.values().iterator();
	            	ImportedAsset ia = null;
	            	Calendar expiredDate = null;
	            	
	        		while(iter.hasNext()){
	        			
	        			ia = iter.next();
	        			
	        			expiredDate = this.getXinetExpirationDate(ia.fileID);
	            		// Files without an expiration date, or whose lookup failed, are skipped
	            		// and keep their current local date.
	            		if(expiredDate == null) continue;
	            		
	                    lagoSqlAcc.bind(0,expiredDate.getTime());
	                    lagoSqlAcc.bind(1,ia.bldkeyi);
	                    mgr.log("migrate expiration date from Xinet file id: " + ia.fileID + " to LAGO asset key: " + ia.bldkeyi); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	                    
	                    lagoSqlAcc.execute();
	                }

                    cca.setValue("LAGO", "Assets", "XinetMigrateExpirationDates", "n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		}

            } catch (Exception e) {
            	
            	mgr.log("*** ERROR while migrating expiration dates due to exception:"); //$NON-NLS-1$
            	mgr.log(e);
            	mgr.log("migration of expiration dates stopped, but sync will continue"); //$NON-NLS-1$
            }
        }
		
        /*
         * this is the most essential step of the synchronization
         * 
         * the following code analyzes the already imported assets and makes sure that the asset relations
         * requested by the import jobs are in a consistent state: 
         * 
         * in order to do that it identifies what assets for a given article are required and 
         * which requests are still open; then it decides how to react upon them
         * 
         */

        ArrayList<XinetSyncWorker2.AssetJob> assetJobs = new ArrayList<>();
        mgr.changeState(getRes("detectRequirements")); //$NON-NLS-1$
        mgr.log("scan LAGO database for required file names"); //$NON-NLS-1$
		try(SQLAccess lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
        	cmd = XinetSyncWorker2.CMD_GET_JOBS;
        	mgr.log(cmd);
        	lagoSqlAcc.compile(cmd);
        	lagoSqlAcc.execute();
        	
        	while(lagoSqlAcc.fetch()){
        		
        		// Each blob is decoded by the codec into the article keys and asset file names; an
        		// exception while reading or decoding any job stops synchronization.
        		int tsjkeyi = lagoSqlAcc.getLongValue(0);
        		byte[] tsjmemb = lagoSqlAcc.getBlobValue(1);
        		XinetImportJobCodec codec = new XinetImportJobCodec();
        		codec.setBytes(tsjmemb);
        		assetJobs.add(new XinetSyncWorker2.AssetJob(tsjkeyi, codec));
        	}
        	
        	lagoSqlAcc.endSelect();
        	
        }
        catch(Exception e){
        	
        	mgr.log("*** ERROR can't determine required file names due to exception:"); //$NON-NLS-1$
        	mgr.log(e);
            mgr.log("synchronization stopped"); //$NON-NLS-1$
        	this.stop = true;
        	return;
        }

        mgr.log(assetJobs.size() + " jobs found in TSJ table"); //$NON-NLS-1$
        
        // total counts the file names of all jobs for the progress display; two jobs with 3 and 4
        // names give total 7, and current climbs from 1 to 7.
        int current = 0;
        int total = 0;
        
        for(XinetSyncWorker2.AssetJob j:assetJobs){
        	
        	total += j.codec.assetFileNames.size();
        }

        // stop is checked between jobs only; the file names of the job in progress are all handled
        // first.
        for(int i=0;!this.stop && i<assetJobs.size();i++){
        	
        	XinetSyncWorker2.AssetJob job = assetJobs.get(i);
        	
        	mgr.log("test files required for article (" + job.codec.artkeyi + "," + job.codec.artkavkeyi + "), "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
        	
        	ArrayList<BldKeyObj> assetsToAssign = new ArrayList<>();
        	this.lookupFailed = false;
        	for(String fileName : job.codec.assetFileNames){
        		
	        	current++;
	        	mgr.changeState(getRes("processRequirements") + " (" + current + " / " + total + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	        	
	        	BldKeyObj bldKeyObj = executeRequiredAsset(fileName);
	        	// Files that are unknown, expired or failed to import return null and are left
	        	// out, and a repeated file keeps only its first position, which BldKeyObj equality
	        	// decides; the list order becomes the assignment order.
	        	if(bldKeyObj != null && !assetsToAssign.contains(bldKeyObj)) assetsToAssign.add(bldKeyObj);
        	}
        	
        	// executeAssignments is not called when a lookup failed; the tsj row is deleted only
        	// after the assignments succeeded, so any other outcome keeps the job for the next
        	// run.
        	if(!this.lookupFailed && executeAssignments(job.codec.artkeyi, assetsToAssign)){
        		
        		try(SQLAccess lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
	            	cmd = "DELETE FROM tsj WHERE tsjkeyi = " + job.tsjkeyi; //$NON-NLS-1$
	            	mgr.log(cmd);
	            	lagoSqlAcc.compile(cmd);
	            	lagoSqlAcc.execute();
	        	}
	        	catch(Exception e){
	        		
	        		mgr.log("*** ERROR can't delete TSJ entry due to exception:"); //$NON-NLS-1$
	        		mgr.log(e);
	        	}
        	}
        }
		
        
		/*
		 * once LAGO knows what assets it has these assets must be kept 
		 * in sync with what changes might occur on the Xinet side.
		 * 
		 * the first step is to ask Xinet for update requests which
		 * have taken place since the time of our last synchronization attempt
		 * 
		 */

        if(!this.stop && this.lastSync != null){

            mgr.changeState(getRes("detectXinetUpdates")); //$NON-NLS-1$
            mgr.log("scan Xinet database for changes since " + new SimpleDateFormat(LAST_SYNC_FORMAT).format( this.lastSync )); //$NON-NLS-1$

            // Xinet event stamps are compared in whole seconds, so the millisecond time is divided
            // by 1000. For example, a lastSync of 90500 ms yields "event.TStamp >= 90".
            cmd = CMD_CHANGED_SINCE + this.lastSync.getTime() / 1000;
            
            // add server side data filter
            cmd = cmd + " AND " + this.keywordFilter; //$NON-NLS-1$
            
            // The finished statement reads: change columns, joins and filters, "event.TStamp >=
            // <seconds> AND <keyword filter> ORDER BY event.TStamp".
            cmd = cmd
                + " ORDER BY event.TStamp";
            
            mgr.log(cmd);

            verifyXinetConnection();
            
            /*
            * a "modified" event triggers an update of the asset image,
            * metadata events trigger an update of the asset metadata
            */

            ArrayList<XinetChange> xinetChanges = new ArrayList<>();
            // All change rows are read into memory first, so this result set is closed before the
            // update helpers run their own queries on the same connection.
            try (Statement statement = this.xinetCon.createStatement(); ResultSet resultSet = statement.executeQuery(cmd)) {
                while (resultSet.next()) {
                    xinetChanges.add(new XinetChange(resultSet.getLong(1), resultSet.getLong(2)));
                }
            }

            total = xinetChanges.size();
            current = 0;

            for (int i = 0; !this.stop && i < xinetChanges.size(); i++) {

                XinetChange xc = xinetChanges.get(i);

                current++;
                mgr.changeState(getRes("processXinetUpdates") + " (" + current + " / " + total + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

                // Events for files that have never been imported are ignored; new files enter only
                // through import jobs, and create events are selected but trigger nothing here.
                if (this.importedAssets.containsKey(xc.fileId)) {

                    // Because the query is DISTINCT on file and event type, one file can yield
                    // both a modified and a metadata event in one run, and each is applied.
                    if (xc.changeType == XINET_FILE_MODIFIED) {

                        executeUpdateAsset(xc.fileId);

                    } else if (xc.changeType == XINET_METADATA_CHANGED || xc.changeType == XINET_METADATA_CREATED) {

                        executeUpdateMetadata(xc.fileId);
                    }
                }

            }
        }

        /*
         * Hi-res synchronization
         * 
         * assets marked as lo-res (bldvf9c set) are replaced with their hi-res
         * counterparts, at most as many per run as the migration quota allows
         * 
         */

        if (!this.stop && this.XinetHiResMigrationQuota > 0) {

            mgr.log("scan LAGO database for lo-res assets to be replaced with hi-res data"); //$NON-NLS-1$

            ArrayList<XinetSyncWorker2.LowResAsset> lowResAssets = new ArrayList<>();

            try (SQLAccess lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
                cmd = "SELECT bldkeyi, bldvf10c FROM bld WHERE bldvf9c IS NOT NULL AND bldvf10c IS NOT NULL"; //$NON-NLS-1$
                mgr.log(cmd);

                try {
                    lagoSqlAcc.compile(cmd);
                    lagoSqlAcc.execute();

                    total = 0;
                    // Collection stops once total reaches the quota; rows with a non-numeric
                    // bldvf10c are skipped without counting, so with quota 25 at most 25 assets
                    // are collected.
                    while (lagoSqlAcc.fetch() && total < this.XinetHiResMigrationQuota) {
                        int bldkeyi = lagoSqlAcc.getLongValue(0);
                        String fileIdStr = lagoSqlAcc.getStringValue(1);
                        try {
                            long fileId = Long.parseLong(fileIdStr);
                            lowResAssets.add(new LowResAsset(bldkeyi, fileId));
                            total++;
                        } catch (NumberFormatException e) {
                        }
                    }

                    lagoSqlAcc.endSelect();
                } catch (Exception e) {
                    mgr.log("*** ERROR can't scan LAGO database for lo-res assets due to exception:"); //$NON-NLS-1$
                    mgr.log(e);
                    errorsInThisRun++;
                }

                // total now holds the number actually collected, which can be below the quota, so
                // the progress reads current / collected.
                current = 0;
                for (int i = 0; !this.stop && i < lowResAssets.size(); i++) {

                    LowResAsset lowResAsset = lowResAssets.get(i);

                    current++;
                    mgr.changeState(getRes("replaceLoRes") + " (" + current + " / " + total + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

                    // try to replace the current lo-res asset by a hi-res one
                    if (this.executeUpdateAsset(lowResAsset.fileId)) {

                        try {
                            cmd = "UPDATE bld SET bldvf9c = '' WHERE bldkeyi = " + lowResAsset.bldkeyi; //$NON-NLS-1$
                            mgr.log(cmd);
                            // The same SQLAccess is reused after endSelect for the per-asset
                            // updates and is closed when the outer try block ends.
                            lagoSqlAcc.compile(cmd);
                            lagoSqlAcc.execute();
                        } catch (Exception e) {
                            mgr.log("*** ERROR can't mark a LAGO asset as being hi-res due to exception:"); //$NON-NLS-1$
                            mgr.log(e);
                            errorsInThisRun++;
                        }
                    }
                }
            }
        }
        // Reached only by a run that did not return early; the in-memory lastSync delays the next
        // run by the full interval even before the stored value is re-read.
        this.lastSync = newLastSync;
		this.xinetCon.close();
		mgr.log(""); //$NON-NLS-1$
		
		// A manual stop still logs the statistics and stores the timestamp, so changes already
		// handled are not fetched again.
		if(this.stop){
			
			mgr.log("synchronization manually stopped"); //$NON-NLS-1$
		}
		mgr.log("statistics: "); //$NON-NLS-1$
		mgr.log("        problems: " + errorsInThisRun); //$NON-NLS-1$
		mgr.log(""); //$NON-NLS-1$
		mgr.log(" assets imported: " + this.importedAssetsCount); //$NON-NLS-1$
		mgr.log("  assets updated: " + this.updatedAssetsCount); //$NON-NLS-1$
		mgr.log("metadata updated: " + this.updatedMetadataCount); //$NON-NLS-1$
		mgr.log(""); //$NON-NLS-1$
		
		// post last sync to central config
		cca.setValue("LAGO",  "Assets", "XinetLastSync", new SimpleDateFormat(XinetSyncWorker2.LAST_SYNC_FORMAT).format( newLastSync ));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		mgr.log("--- end synchronization ---"); //$NON-NLS-1$
		mgr.log(""); //$NON-NLS-1$
	}

    /**
     * Reads keyword1.field172 as text and parses it by fixed positions in the form yyyy-MM-dd
     * HH:mm:ss: year from chars 0-3, month 5-6 (minus 1 because Calendar months start at 0), day
     * 8-9, hour 11-12, minute 14-15, second 17-18. It returns null when the file has no row or the
     * field is empty, and also after any exception, which is logged and counted.
     */
    private Calendar getXinetExpirationDate(long xinetFileId){

        Calendar result = null;
        
        try{

            verifyXinetConnection();

            String cmd = "SELECT keyword1.field172 FROM keyword1 WHERE keyword1.fileId = " + xinetFileId;

            mgr.log(cmd);
            try (Statement statement = this.xinetCon.createStatement(); ResultSet resultSet = statement.executeQuery(cmd)) {
                if (resultSet.next()) {
                    String endDate = resultSet.getString(1);
                    if ((endDate != null) && (endDate.length() > 0)) {
                        Calendar expiredDate = Calendar.getInstance();
                        expiredDate.set(Integer.parseInt(endDate.substring(0, 4)), Integer.parseInt(endDate.substring(5, 7)) - 1, Integer.parseInt(endDate.substring(8, 10)),
                                Integer.parseInt(endDate.substring(11, 13)), Integer.parseInt(endDate.substring(14, 16)), Integer.parseInt(endDate.substring(17, 19)));
                        result = expiredDate;
                    }
                }
            }
        }
        catch(Exception e){

            mgr.log("*** ERROR can't determine if Xinet file has expired due to exception:"); //$NON-NLS-1$
            mgr.log(e);
            this.errorsInThisRun++;
        }
        return result;
    }

	/**
	 * A file counts as expired when its expiration date is at or before now; a missing date or a
	 * failed lookup counts as not expired.
	 */
	private boolean hasXinetFileExpired(long xinetFileId){

	    Calendar expiredDate = getXinetExpirationDate(xinetFileId);
	    
	    if(expiredDate != null){
	        
	        Calendar now = Calendar.getInstance();
	        return expiredDate.compareTo(now) <= 0;
	    }
	    else{
	        
	        return false;
	    }
	}
	
	/**
	 * Returns the Xinet FileID, -1 for an unknown name, -2 when the file has expired, or -3 for a
	 * failed lookup.
	 */
	private long getXinetFileIdForFileName(String fileName){
		
		// -1: file name unknown in Xinet, -2: file expired in Xinet, -3: lookup failed
		long result = -1;
		
		try{

			verifyXinetConnection();
			
			String cmd = "SELECT file.FileID, keyword1.field172 FROM file, keyword1 WHERE file.UTF8Name = ?" + 
			    " AND keyword1.fileId = file.FileID";
			
			mgr.log(cmd);
			try (PreparedStatement statement = this.xinetCon.prepareStatement(cmd)) {
				statement.setString(1, fileName);
				try (ResultSet resultSet = statement.executeQuery()) {
	                if (resultSet.next()) {
	                    result = resultSet.getLong(1);
	                    String endDate = resultSet.getString(2);
	                    if ((endDate != null) && (endDate.length() > 0)) {
	                        Calendar now = Calendar.getInstance();
	                        Calendar expiredDate = Calendar.getInstance();
	                        expiredDate.set(Integer.parseInt(endDate.substring(0, 4)), Integer.parseInt(endDate.substring(5, 7)) - 1, Integer.parseInt(endDate.substring(8, 10)),
	                                Integer.parseInt(endDate.substring(11, 13)), Integer.parseInt(endDate.substring(14, 16)), Integer.parseInt(endDate.substring(17, 19)));
	
	                        // The expiration date is parsed the same way as in
	                        // getXinetExpirationDate; a date at or before now turns the found
	                        // FileID into -2.
	                        if (expiredDate.compareTo(now) <= 0) {
	                            result = -2;
	                        }
	                    }
	                }
				}
            }
		}
		catch(Exception e){
			
			mgr.log("*** ERROR can't determine Xinet file id for file name due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			this.errorsInThisRun++;
			// Errors, including a driver failure or an unparsable date, produce -3 so the caller
			// can keep the job instead of treating the file as absent.
			result = -3;
		}

		return result;
	}

	/*
	 * returns the download URL for an asset in Xinet
	 */
	private String getDownloadUrl(long xinetFileID, boolean hiRes) throws Exception{

		String result = null;
		
		verifyXinetConnection();

		String cmd = "SELECT path.Path, file.UTF8Name" +
			" FROM path, file" +
			" WHERE path.PathID = file.PathID" +
			" AND file.FileID = " + xinetFileID;
		
		mgr.log(cmd);
		try (Statement statement = this.xinetCon.createStatement(); ResultSet resultSet = statement.executeQuery(cmd)) {
            if (resultSet.next()) {
                result = ((hiRes) ? this.XinetHiResBaseUrl : this.XinetLoResBaseUrl) + resultSet.getString(1) + "/" + resultSet.getString(2);
            }
        }
		
		if(result == null || result.isEmpty()){
			
			throw new ComoException("no path found for Xinet FileID: " + xinetFileID, ErrorType.INCONSISTENT_DATA);
		}
		
		return result;
	}
	
	/**
	 * Downloads the URL into a new temporary file and returns that file, possibly renamed or
	 * replaced by an extracted ZIP entry; the caller owns and deletes the returned file.
	 * Exceptions reach the caller, which logs them.
	 */
	private File downloadFile(String url) throws Exception{
		
		File tempFile = null;
		
		mgr.log("download file from url: " + url); //$NON-NLS-1$

        HttpURLConnection connection = null;
        URL theURL = null;
        
        theURL = new URL(url);        

		// TLS 1.2 context using the default trust store
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with a null KeyStore makes the factory use the JVM's default trust store;
		// the resulting TLS 1.2 socket factory is attached only to https connections.
		tmf.init((KeyStore) null);
		SSLContext sslContext = SSLContext.getInstance("TLSv1.2"); //$NON-NLS-1$
		sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
		SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

		// open URL connection instead of doing it by the URL method in order
		// to be able to use HTTP authentication
		connection = (HttpURLConnection) theURL.openConnection();
		
		if(url.toLowerCase().startsWith("https:")){ //$NON-NLS-1$
			
			((HttpsURLConnection)connection).setSSLSocketFactory(sslSocketFactory);
		}
		
        // The server may compress the body; the stream below is wrapped in GZIPInputStream only
        // when the response declares gzip content encoding.
        connection.setRequestProperty("Accept-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // User info embedded in the URL, in user:password form, is sent as an HTTP Basic
        // Authorization header.
        if(theURL.getUserInfo() != null){
			
			String basicAuth = "Basic " + DatatypeConverter.printBase64Binary(theURL.getUserInfo().getBytes()); //$NON-NLS-1$
			connection.setRequestProperty("Authorization", basicAuth); //$NON-NLS-1$
        }

		// The temporary name has no extension; FileMgr.setExtension then returns the renamed file,
		// and the new name decides whether the ZIP branch runs.
		tempFile = File.createTempFile("xinet-", ""); //$NON-NLS-1$ //$NON-NLS-2$
		mgr.log("to temporary file: " + tempFile.getAbsolutePath()); //$NON-NLS-1$
		try (InputStream is = "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream(); FileOutputStream fos = new FileOutputStream(tempFile)){ //$NON-NLS-1$
			
			// Copies in 8 KB chunks until read returns -1, so files of any size stream to disk
			// without being held in memory.
			byte[] byteBuf = new byte[8192];
			int nBytesRead = 0;

			while ((nBytesRead = is.read(byteBuf, 0, byteBuf.length)) != -1) {
				fos.write(byteBuf, 0, nBytesRead);
			}
			
			fos.flush();
		}
		mgr.log("file downloaded, " + tempFile.length() + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$

		tempFile = FileMgr.setExtension(tempFile);
		mgr.log("temporary file renamed to: " + tempFile.getName()); //$NON-NLS-1$

		// LAGO expects assets as single files, so if the incoming file is a zipped archive
		// it must be unpacked first
		if(tempFile.getName().endsWith(".zip")){ //$NON-NLS-1$
			
			try(ZipArchiveReader zar = new ZipArchiveReader(tempFile)){
				
				String[] entries = zar.getEntries();
				File newTempFile = new File(tempFile.getParentFile(), entries[0]);
				
				// An archive must hold exactly one entry, because the asset is imported as a
				// single file.
				if(entries.length != 1){
					
					IOException ioe = new IOException("ZIP file contains " + entries.length + " entries, expected 1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					ioe.fillInStackTrace();
					throw ioe;
				}
				
				String baseDirPath = tempFile.getParentFile().getCanonicalPath();
				// Comparing canonical paths rejects an entry name that resolves outside the
				// temporary directory, for example one containing "../", before anything is
				// extracted.
				if(!newTempFile.getCanonicalPath().startsWith(baseDirPath + File.separator)){
					
					throw new IOException("ZIP entry " + entries[0] + " lies outside of " + baseDirPath); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				mgr.log("extract " + entries[0] + " to " + newTempFile.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
				zar.extract(entries[0], newTempFile);
			    zar.close();
			    
				mgr.log("done"); //$NON-NLS-1$
				
				// The archive is deleted once its entry is extracted; a failed delete is counted
				// as a problem but the extracted file is still returned.
				if(tempFile.delete()){
					mgr.log("successfully deleted " + tempFile.getPath()); //$NON-NLS-1$
				}
				else{
					
					mgr.log("*** ERROR failed to delete " + tempFile.getPath()); //$NON-NLS-1$
					this.errorsInThisRun++;
				}
				
				tempFile = newTempFile;
			}
		}
		else if(tempFile.length() < 500){
		
			byte[] bytes;
			try (FileInputStream fis = new FileInputStream(tempFile)){
				bytes = new byte[(int)tempFile.length()];
				fis.read(bytes);
			}

			// Upper-casing makes the "<HTML>" and "<!DOCTYPE HTML" prefix test case-insensitive.
			String str = new String(bytes, "US-ASCII").toUpperCase(); //$NON-NLS-1$
			
			if(str.startsWith("<HTML>") || str.startsWith("<!DOCTYPE HTML")){ //$NON-NLS-1$ //$NON-NLS-2$
				
				// The non-greedy pattern strips each tag separately, and line breaks become spaces
				// so the page text is logged on one line.
				str = str.replaceAll("<.{1,}?>", ""); //$NON-NLS-1$ //$NON-NLS-2$
				str = str.replace("\r", " "); //$NON-NLS-1$ //$NON-NLS-2$
				str = str.replace("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
				
				mgr.log("*** WARNING downloaded file seems to be HTML saying:"); //$NON-NLS-1$
				mgr.log(str);
			}
		
		}
		
		return tempFile;
	}
	
	/**
	 * Returns the local key for a required file name: the cached key when the file was imported
	 * before, a new key after download, import and workflow start, or null when the file is
	 * unknown, expired, failed or was rolled back. Only a failed lookup also sets lookupFailed.
	 */
	private BldKeyObj executeRequiredAsset(String fileName){
		
		mgr.log(""); //$NON-NLS-1$		
		mgr.log("required file detected: " + fileName); //$NON-NLS-1$
		
		long xinetFileId = getXinetFileIdForFileName(fileName);
		// A failed lookup marks the current job, so that it is kept for a later run.
		if(xinetFileId == -3){
			
			this.lookupFailed = true;
			return null;
		}
		// Unknown and expired files are skipped without marking the job, so the job can still
		// complete with the remaining assets.
		if(xinetFileId == -1){
			
			mgr.log("*** WARNING file name '" + fileName + "' not known in Xinet, skipped"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		}
		else if(xinetFileId == -2){
		    
	          mgr.log("*** WARNING file '" + fileName + "' expired in Xinet, skipped"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	          return null;
		}

		ImportedAsset importedAsset = this.importedAssets.get(xinetFileId);
		
		if(importedAsset != null){

			mgr.log("file name '" + fileName + "' (Xinet FileId: " + xinetFileId + ") already imported as LAGO asset " + importedAsset.bldkeyi); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			return new BldKeyObj(importedAsset.bldkeyi);
		}
		
		mgr.log("file name '" + fileName + "' (Xinet FileId: " + xinetFileId + ") missing from LAGO, import it"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		String url = null;
		try{
			
			// New imports always use the hi-res URL; onlyFPO below decides what the import keeps.
			url = getDownloadUrl(xinetFileId, true);
		}
		catch(Exception e){
			
			mgr.log("*** ERROR import failed, can't retrieve Xinet file path due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			this.errorsInThisRun++;
			return null;
		}
		
		File tempFile = null;
		try{
			
			tempFile = downloadFile(url);
		}
		catch(Exception e){
			
			mgr.log("*** ERROR import failed, can't get file due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			if(tempFile != null && tempFile.exists()){
				
				if(tempFile.delete()){
					mgr.log("successfully deleted " + tempFile.getPath()); //$NON-NLS-1$
				}
				else{
					
					mgr.log("*** ERROR failed to delete " + tempFile.getPath()); //$NON-NLS-1$
					this.errorsInThisRun++;
				}
			}
			this.errorsInThisRun++;
			return null;
		}
		
		// Names come from the URL's last segment: ".../img/cat.tif" yields enforcedFilename
		// "cat.tif" and enforcedName "cat"; pos > 0 keeps a name such as ".tif" whole instead of
		// making it empty.
		int pos = url.lastIndexOf('/');
		String xinetFilename = url.substring(pos+1);
		String xinetFilenameWithoutExt = xinetFilename;
		pos = xinetFilename.lastIndexOf('.');
		if(pos > 0) xinetFilenameWithoutExt = xinetFilename.substring(0, pos);
		
		MediaMgr.ImportData impData = this.mgr.getMediaMgr().createImportData();
		impData.file = tempFile;
		impData.user = this.mgr.getUser();
		impData.typeKey = this.btyKeyObj;
		impData.field10 = "" + xinetFileId; //$NON-NLS-1$
		impData.enforcedFilename = xinetFilename;
		impData.enforcedName = xinetFilenameWithoutExt;
		// With quota 0 there is no hi-res phase, so imports request only the FPO rendition.
		impData.onlyFPO = (this.XinetHiResMigrationQuota == 0);
		
		// import the data new into LAGO database
		BldKeyObj bldKeyObj = null;
        AccessSerializer as = null;
        String exName = null;
        boolean bAccessAllowed = true;
		try{

            // let's ask what we are allowed to do at first
            as = this.mgr.getAccessSerializer();
            exName = this.mgr.getExecutorName();
            
            // Without a serializer or executor name, access counts as granted. Otherwise the
            // request repeats until it is granted or stop is set; if stop ends the wait,
            // bAccessAllowed stays false and the import is skipped without an error.
            if ((as != null) && (exName != null)) {
                bAccessAllowed = false;
                while (!bAccessAllowed && !this.stop) {
                    try {
                        bAccessAllowed = as.requestAccess(exName);
                    } catch (ComoException ce) {
                        this.mgr.log(getRes("ERROR") + "  " + getRes("reason")); //$NON-NLS-1$ //$NON-NLS-2$
                        this.mgr.log(ce);
                    }
                }
            }

            if (bAccessAllowed) {
        
            	bldKeyObj = this.mgr.getMediaMgr().importMedium(impData);
            	mgr.log("file imported in LAGO database, new key: " + bldKeyObj.getBldkeyi()); //$NON-NLS-1$
            }
        }
        catch(Exception e){
        	
			mgr.log("*** ERROR import failed, can't import new asset into LAGO database due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			this.errorsInThisRun++;
        }
        finally {
            // endAccess is called only when access was granted.
            if ((as != null) && (exName != null) && bAccessAllowed) {
                as.endAccess(exName);
            }
        }
        
        // start the workflow for the new asset
        
        if(bldKeyObj != null){

        	try{

                // A workflow failure removes the fresh asset physically; bldKeyObj becomes null
                // only when that delete succeeds, otherwise the asset still counts as imported
                // below.
                wfMgr.initWorkflow(new BldKeyObj[]{bldKeyObj}, LagoDbObjType.DBOBJTYPE_BLD, this.staKeyObj, null, null);
                mgr.log("workflow for new asset initiated"); //$NON-NLS-1$
        	}
        	catch(Exception e){
        		
        		mgr.log("*** ERROR import failed, can't initiate workflow for new asset due to exception:"); //$NON-NLS-1$
        		mgr.log(e);
        		this.errorsInThisRun++;
        		
        		// a new asset must not exist without a workflow,
        		// so remove it from the database again
        		
        		try{
        			
            		mgr.log("remove new asset from LAGO database"); //$NON-NLS-1$
            		this.mgr.getMediaMgr().deleteMediumPhysically(bldKeyObj);
            		mgr.log("new asset successfully removed from LAGO database"); //$NON-NLS-1$
            		bldKeyObj = null;
        		}
        		catch(Exception e2){
        			
        			mgr.log("*** ERROR can't remove new asset from LAGO database due to exception:"); //$NON-NLS-1$
        			mgr.log(e2);
        			this.errorsInThisRun++;
        		}
        	}
        }
		
		if(bldKeyObj != null){

			this.importedAssetsCount++;
		}
		
		if(bldKeyObj != null){
			
			// keep this information at hand for future processing
			this.importedAssets.put(xinetFileId, new ImportedAsset(xinetFileId, bldKeyObj.getBldkeyi(), new Date()));
		}
		
		// if there is still information to be transferred from Xinet to LAGO, do it now
		
		if(bldKeyObj != null){
			
			// Copies the expiration date and keyword values to the new asset right away; its
			// result is not checked here because the asset itself already exists.
			executeUpdateMetadata(xinetFileId);
		}		
		
		// The downloaded file is deleted after import whether or not the import succeeded.
		if(tempFile != null && tempFile.exists()){
			
			if(tempFile.delete()){
				mgr.log("successfully deleted " + tempFile.getPath()); //$NON-NLS-1$
			}
			else{
				
				mgr.log("*** ERROR failed to delete " + tempFile.getPath()); //$NON-NLS-1$
				this.errorsInThisRun++;
			}
		}
		
		return bldKeyObj;
	}
	
	/**
	 * Makes the article's asset assignments equal the required list, in order. Current rows are
	 * sorted by boznums then bldkeyi; numbered rows come first and rows numbered 0 follow, ordered
	 * by key. Any difference rewrites everything with numbers 1..n. Example: required [5, 9] and
	 * current rows (9, 1), (5, 2) give current [9, 5], so both rows are replaced by 5 as 1 and 9
	 * as 2. An empty required list removes all assignments. Errors return false, which keeps the
	 * job queued.
	 */
	private boolean executeAssignments(int artKey, ArrayList<BldKeyObj> bldKeys){
		
		StringBuilder buf = new StringBuilder();
		int i = 0;
		for(i = 0; i<bldKeys.size(); i++){
			
			if(buf.length() > 0) buf.append(", "); //$NON-NLS-1$
			buf.append("" + bldKeys.get(i).getBldkeyi()); //$NON-NLS-1$
		}
		mgr.log("assign assets " + buf.toString() + " to article " + artKey); //$NON-NLS-1$ //$NON-NLS-2$

		ArrayList<Integer> currentAssignments = new ArrayList<>();
		String cmd = null;
		SQLAccess lagoSqlAcc = null;
		
		try{
			
			lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid());
			
			// let's determine what we have
			
			try{
				
            	ArrayList<Integer> orderedAssignments = new ArrayList<>();
            	ArrayList<Integer> unorderedAssignments = new ArrayList<>();
            	cmd = "SELECT bozbldkeyi, boznums FROM boz WHERE bozobjkeyi = " + artKey + " AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " ORDER BY boznums, bozbldkeyi"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            	mgr.log(cmd);
            	lagoSqlAcc.compile(cmd);
            	lagoSqlAcc.execute();
            	
            	while(lagoSqlAcc.fetch()){
            		
            		if(lagoSqlAcc.getShortValue(1) == 0){
            			
            			unorderedAssignments.add(lagoSqlAcc.getLongValue(0));
            		}
            		else{
            			
            			orderedAssignments.add(lagoSqlAcc.getLongValue(0));
            		}
            	}

            	lagoSqlAcc.endSelect();
            	
            	// all ordered assets will be sorted in now a clean order of numbers
            	// all unordered assets (will have order number = 0) will be added at the end of the
            	// list, and in order of system ID for consistent sorting when re-tested
            	
            	currentAssignments.addAll(orderedAssignments);
            	currentAssignments.addAll(unorderedAssignments);
			}
			catch(Exception e){
				
				mgr.log("*** ERROR can't determine existing asset assignments for article " + artKey + " due to exception:"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				mgr.log(e);
				this.errorsInThisRun++;
				return false;
			}
			
			// now compare actual assignments against desired ones
			
			boolean equal = false;
			
			// Different sizes are unequal at once; only lists of the same size are compared
			// position by position below.
			if(currentAssignments.size() != bldKeys.size()){
				
				equal = false;
			}
			else{
				
				equal = true;
			}
			
			for(i = 0; equal && i<bldKeys.size(); i++){
				
				equal = (bldKeys.get(i).getBldkeyi() == currentAssignments.get(i).intValue());
			}
			
			// if they are not equal
			
			if(!equal){

				mgr.log("existing assignments differ from required assignments, re-create assignments"); //$NON-NLS-1$

            	// delete old assignments
                try {

                	// Deleting all rows before inserting keeps the numbering dense; if an insert
                	// fails, false is returned and the job is retried.
                	cmd = "DELETE FROM boz WHERE bozobjkeyi = " + artKey + " AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                	mgr.log(cmd);
                	lagoSqlAcc.compile(cmd);
                	lagoSqlAcc.execute();

	                // and create new assignments

	                
	                for(i=0; i<bldKeys.size(); i++){
	
	                	BozData bozData = new BozData();
	                	bozData.setBozbldkeyi(bldKeys.get(i).getBldkeyi());
	                	bozData.setBozobjkeyi(artKey);
	                	bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);
	                	bozData.setBoznums((short)(i+1));
	                	bozData.setBozctys((short)0);
	                	DataHandler.insRow(bozData, lagoSqlAcc, false);
	                }
            	}
            	catch(Exception e){
            		
    				mgr.log("*** ERROR can't re-create asset assignments for article " + artKey + " due to exception:"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    				mgr.log(e);
    				this.errorsInThisRun++;
    				return false;
            	}
			}
			else{
				
				mgr.log("asset assignments already up-to-date"); //$NON-NLS-1$
			}
		}
		catch(Exception e){
			
			mgr.log("*** ERROR can't ensure correct asset assignments for article " + artKey + " due to exception:"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			mgr.log(e);
			this.errorsInThisRun++;
			return false;
		}
		finally{
			
			// Runs on every path, including the early returns inside the try block, so the
			// statement is always handed back.
			if(lagoSqlAcc != null) DataSourceAccessHandler.closeStatement(lagoSqlAcc);
			lagoSqlAcc = null;
		}
		
		return true;
	}
	
	/**
	 * Replaces the stored file of an already imported asset with a fresh hi-res download from the
	 * source. It returns false when the file has expired (not counted as a problem), when the
	 * FileID is not cached, or when the URL, download, access or update fails; it returns true
	 * only when updateMedium completed.
	 */
	private boolean executeUpdateAsset(long xinetFileId){
		
		mgr.log(""); //$NON-NLS-1$
		mgr.log("update file, Xinet FileID: " + xinetFileId); //$NON-NLS-1$

		if(hasXinetFileExpired(xinetFileId)){

            mgr.log("*** WARNING update failed, Xinet file has expired"); //$NON-NLS-1$
            return false;
		}
		
		ImportedAsset ia = this.importedAssets.get(xinetFileId);
		if(ia == null){
			
			mgr.log("*** ERROR update failed, no LAGO asset known for Xinet FileID: " + xinetFileId); //$NON-NLS-1$
			this.errorsInThisRun++;
			return false;
		}
		
		mgr.log("Xinet fileId " + xinetFileId + " is LAGO asset " + ia.bldkeyi); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		String url = null;
		try{
			
			url = getDownloadUrl(xinetFileId, true);
		}
		catch(Exception e){
			
			mgr.log("*** ERROR update failed, can't retrieve Xinet file path due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			this.errorsInThisRun++;
			return false;
		}
		
		File tempFile = null;
		try{
			
			tempFile = downloadFile(url);
		}
		catch(Exception e){
			
			mgr.log("*** ERROR update failed, can't download file due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			if(tempFile != null){
				
				if(tempFile.delete()){
					mgr.log("successfully deleted " + tempFile.getPath()); //$NON-NLS-1$
				}
				else{
					
					mgr.log("*** ERROR failed to delete " + tempFile.getPath()); //$NON-NLS-1$
					this.errorsInThisRun++;
				}
			}
			this.errorsInThisRun++;
			return false;
		}
		
		MediaMgr.UpdateData updData = this.mgr.getMediaMgr().createUpdateData();
		updData.file = tempFile;
		updData.mediaKey = new BldKeyObj(ia.bldkeyi);
		updData.user = this.mgr.getUser();
		// Updates always store full data, unlike imports, which follow the migration quota.
		updData.onlyFPO = false;
		boolean updated = false;
		
        AccessSerializer as = null;
        String exName = null;
        boolean bAccessAllowed = true;
		try{

            // let's ask what we are allowed to do at first
            as = this.mgr.getAccessSerializer();
            exName = this.mgr.getExecutorName();
            
            // Same access handshake as for imports: without a serializer or executor name access
            // counts as granted, otherwise the loop retries until granted or stop is set.
            if ((as != null) && (exName != null)) {
                bAccessAllowed = false;
                while (!bAccessAllowed && !this.stop) {
                    try {
                        bAccessAllowed = as.requestAccess(exName);
                    } catch (ComoException ce) {
                        this.mgr.log(getRes("ERROR") + "  " + getRes("reason")); //$NON-NLS-1$ //$NON-NLS-2$
                        this.mgr.log(ce);
                    }
                }
            }

            if (bAccessAllowed) {
			
				// update the asset in LAGO database
	
				this.mgr.getMediaMgr().updateMedium(updData);
				mgr.log("asset " + ia.bldkeyi + " successfully updated in LAGO database"); //$NON-NLS-1$ //$NON-NLS-2$
				this.updatedAssetsCount++;
				updated = true;
            }
		}
		catch(Exception e){
			
			mgr.log("*** ERROR update failed, can't update file in LAGO database due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			this.errorsInThisRun++;
		}
		finally {
            if ((as != null) && (exName != null) && bAccessAllowed) {
                as.endAccess(exName);
            }
        }

		// The temporary file is removed whether or not the update succeeded.
		if(tempFile != null && tempFile.exists()){
			
			if(tempFile.delete()){
				mgr.log("successfully deleted " + tempFile.getPath()); //$NON-NLS-1$
			}
			else{
				
				mgr.log("*** ERROR failed to delete " + tempFile.getPath()); //$NON-NLS-1$
				this.errorsInThisRun++;
			}
		}

		// True only when access was granted and the LAGO update succeeded.
		return updated;
	}
	
	/**
	 * Copies metadata from the source to the cached local asset in two steps. First it aligns
	 * bldused with the source expiration date; when the source has no date, the default date is
	 * written instead. Then, unless the file has expired or no keyword is mapped, it reads the
	 * mapped Field columns and hands the converted values to the generic property creator. Any
	 * failure is logged and counted and returns false.
	 */
	private boolean executeUpdateMetadata(long xinetFileId){
		
		mgr.log(""); //$NON-NLS-1$
		mgr.log("update expiration date and generic properties from Xinet metadata, Xinet FileID: " + xinetFileId); //$NON-NLS-1$

		ImportedAsset ia = this.importedAssets.get(xinetFileId);
		if(ia == null){
			
			mgr.log("*** ERROR update failed, no LAGO asset known for Xinet FileID: " + xinetFileId); //$NON-NLS-1$
			this.errorsInThisRun++;
			return false;
		}
		
        // we need to migrate the expiration date from Xinet to LAGO at first       

        mgr.log("Xinet fileId " + xinetFileId + " is LAGO asset " + ia.bldkeyi); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        Calendar xinetExpiredDate = getXinetExpirationDate(xinetFileId);

        // it might be that the date was already set within LAGO
        
        SQLAccess lagoSqlAcc = null;
        try{
            
            Calendar lagoExpiredDate = null;
            lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid());
            
            String cmd = "SELECT bldused FROM bld WHERE bldkeyi = " + ia.bldkeyi; //$NON-NLS-1$
            lagoSqlAcc.compile(cmd);
            lagoSqlAcc.execute();            
            if(lagoSqlAcc.fetch()){
                Date date = lagoSqlAcc.getDateValue(0);
                // The library's default date counts as no date set, so the comparison below treats
                // such an asset as having no expiration date.
                if(date != null && !CMDate.isDefaultDate(date)){
                    lagoExpiredDate = Calendar.getInstance();
                    lagoExpiredDate.setTime(date);
                }
            }
            lagoSqlAcc.endSelect();
            
            // if there is no date in the Xinet file or the LAGO asset is set to another date,
            // then update the LAGO asset
            if((xinetExpiredDate == null && lagoExpiredDate != null) || (xinetExpiredDate != null && !xinetExpiredDate.equals(lagoExpiredDate))){

                Date date = null;
                if(xinetExpiredDate != null){
                    
                    date = xinetExpiredDate.getTime();
                }
                else{
                    
                    date = CMDate.getDefaultDate();
                }
                
                mgr.log("migrate expiration date from Xinet file id: " + xinetFileId + " to LAGO asset key: " + ia.bldkeyi); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                
                cmd = "UPDATE bld SET bldused = :1 WHERE bldkeyi = " + ia.bldkeyi; //$NON-NLS-1$
                mgr.log(cmd);
                lagoSqlAcc.compile(cmd);
                lagoSqlAcc.bind(0,date);
                lagoSqlAcc.execute();
            }
        }
        catch(Exception e){
            
            mgr.log("*** ERROR migrating expiration date failed due to exception:"); //$NON-NLS-1$
            mgr.log(e);
            this.errorsInThisRun++;
            return false;
        }
        finally {
            if(lagoSqlAcc != null) DataSourceAccessHandler.closeStatement(lagoSqlAcc);
        }

        // The expiration date is aligned first, so an expired file still receives its date even
        // though its keyword values are no longer transferred.
        if(hasXinetFileExpired(xinetFileId)){

            mgr.log("*** WARNING update failed, Xinet file has expired"); //$NON-NLS-1$
            return false;
        }

        if(this.keywordDefs.isEmpty()){
		    
		    mgr.log("no generic properties defined for target asset type"); //$NON-NLS-1$
		    return false;
		}
		
		// only request the Xinet fields that are mapped to generic properties
		StringBuilder xinetFieldList = new StringBuilder();

		// Builds "Field<id>" names in keywordDefs order; keyword ids 12 and 40 give
		// "Field12,Field40", read back as columns 1 and 2.
		for(XinetKeywordDef def : this.keywordDefs){
			
			if(xinetFieldList.length() > 0) xinetFieldList.append(',');
			xinetFieldList.append("Field" + def.keywordID);
		}
		
		ArrayList<PflData> newProps = new ArrayList<>();

		try{
	
			verifyXinetConnection();
	
			String cmd = "SELECT " +xinetFieldList.toString() + " FROM keyword1 WHERE FileID = " + xinetFileId;

			mgr.log(cmd);
			try (Statement statement = this.xinetCon.createStatement(); ResultSet resultSet = statement.executeQuery(cmd)) {
			
				// With no keyword row, newProps stays empty but the empty array is still passed to
				// the creator and the update is counted.
				if(resultSet.next()){
					
					StringBuilder msgBuf = new StringBuilder("transfer keywords to generic properties:"); //$NON-NLS-1$
					
					for(int k=0; k<this.keywordDefs.size(); k++){
						
						String genPropValue = null;
						XinetKeywordDef def = this.keywordDefs.get(k);
						
						if(def.type == XinetKeywordDataType.Boolean.getValue()){
							
							// getLong returns 0 for SQL NULL, so only a stored 1 gives "Yes" and
							// both 0 and NULL give "No".
							genPropValue = (resultSet.getLong(k+1) == 1L) ? "Yes" : "No";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
						else if(def.type == XinetKeywordDataType.Mystery.getValue() || 
								def.type == XinetKeywordDataType.Integer.getValue() || 
								def.type == XinetKeywordDataType.IntegerMap.getValue()){ 
							
							// These three type codes all become the decimal text of the number,
							// with NULL read as "0".
							genPropValue = "" + resultSet.getLong(k+1);  //$NON-NLS-1$
						}
						else if(def.type == XinetKeywordDataType.Text.getValue()){
							
							// A NULL text value stays null and is skipped below.
							genPropValue = resultSet.getString(k+1);
						}
						else if(def.type == XinetKeywordDataType.Timestamp.getValue()){
							
							Timestamp ts = resultSet.getTimestamp(k+1);
							// let's verify if we received a timestamp
							if(ts != null ) genPropValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts);  //$NON-NLS-1$
						}
	
						// Keywords with an unlisted type code, or with a NULL text or timestamp,
						// add no property value.
						if(genPropValue != null){
							
							PflData pflData = new PflData();
							pflData.setPflobjkeyi(ia.bldkeyi);
							pflData.setPfltyps(LagoDbObjType.DBOBJTYPE_BLD.value);
							pflData.setPflvarkeyi(0);
							pflData.setPflosckeyi(0);
							pflData.setPflptykeyi(def.ptykeyi);
							pflData.setPflfldc(genPropValue);
							
							newProps.add(pflData);
							
							msgBuf.append(" " + def.name + ": '" + genPropValue + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
	
					mgr.log(msgBuf.toString());
					
				}
				
				// All collected values are passed to the creator in one call for this asset.
				PflData[] pflDataArr = newProps.toArray(new PflData[newProps.size()]);
	            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
	                GenericPropertyCreator creator = new GenericPropertyCreator(sqlAcc);
	                creator.setGenericProperties(ia.bldkeyi, GenericPropertyOwnerEnum.Asset, 0, 0, pflDataArr);
	            }
	
				this.updatedMetadataCount++;
			}
		}
		catch(Exception e){
			
			mgr.log("*** ERROR updating metadata failed due to exception:"); //$NON-NLS-1$
			mgr.log(e);
			this.errorsInThisRun++;
			return false;
		}

		return true;
	}

    /**
     * Only sets the flag; the item being processed finishes first, and run then stores the stopped
     * state and unregisters.
     */
    public void stopWorking(){
		
		stop = true;
	}
	
    /**
     * Created in the constructor; run registers it on start, updates it on every one-second pass
     * and unregisters it after the loop ends.
     */
    AssetServerProcessRegistrator processRegistrator = null;

	/**
	 * Keyword type codes read from the keyword table's Type column; executeUpdateMetadata compares
	 * them with getValue to choose how a column is converted. The getEnum lookups fill the enums
	 * cache on first use and return null when no constant matches.
	 */
	private static enum XinetKeywordDataType{
		
		Mystery("Mystery", 3L), //$NON-NLS-1$
		Integer("Integer", 8L), //$NON-NLS-1$
		Timestamp("Timestamp", 12L), //$NON-NLS-1$
		Boolean("Boolean", 100L), //$NON-NLS-1$
		IntegerMap("IntegerMap", 105L), //$NON-NLS-1$
		Text("Text", 253L); //$NON-NLS-1$
		
		private final String name;
		private final long value;
		
		private XinetKeywordDataType(String name, long value){
			
			this.name = name;
			this.value = value;
		}
		
		public String getName(){
			return this.name;
		}

		public long getValue(){
			return this.value;
		}

		private static XinetKeywordDataType[] enums = null;
		
		public static XinetKeywordDataType getEnum(String name){
			
			if(enums == null) enums = values();
			
			for(XinetKeywordDataType e:enums){
				
				if(e.getName().equals(name)) return e;
			}
			
			return null;
		}
		
		public static XinetKeywordDataType getEnum(long value){
			
			if(enums == null) enums = values();
			
			for(XinetKeywordDataType e:enums){
				
				if(e.getValue() == value) return e;
			}
			
			return null;
		}
	}
}
