/*
 * Runs a background thread that copies image files and their keyword metadata from a source file
 * database, reached over JDBC, into the asset store, and links the new assets to article variants.
 * run polls once a second and asks isSyncDue whether the configured interval has passed since the
 * timestamp kept in central configuration; if so it calls executeSync. executeSync reads its
 * settings, builds per-run caches (keyword definitions, a KSN-to-file map, already imported
 * assets) and collects RequiredJob, UpdateJob and UpdateMetadataJob entries. It then dispatches
 * each job to its execute method, which downloads files through getDownloadUrl and downloadFile
 * and writes through the media manager. These methods share the caches, xinetCon and the run
 * counters, so they only work after executeSync has filled them.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.ZipArchiveReader;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.property.generic.GenericPropertyCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A single thread that runs sync passes until stopWorking or a configuration error sets stop.
 * State moves through "pause", "setup", "scan", a per-job progress text and finally "stopped" via
 * mgr.changeState, so a caller can watch progress.
 */
public class XinetSyncWorker extends Thread
{
    private final XinetSyncMgr mgr;
    /**
     * Opened lazily by verifyXinetConnection and closed at the end of each executeSync pass. The
     * next pass finds the closed connection invalid, because isValid returns false on a closed
     * JDBC connection, and so opens a fresh one.
     */
    private Connection xinetCon = null;
    /**
     * These four access values are reread from central configuration on every pass, before the
     * first verifyXinetConnection call that uses them.
     */
    private String xinetConnectionUrl = null;
    private String xinetDriverClass = null;
    private String xinetUser = null;
    private String xinetPassword = null;
    private IWorkflow wfMgr = null;
    private WorkplanMgr wpMgr = null;

    // these parameters filled in method 'executeSync'
    BtyKeyObj btyKeyObj = null;          // key of the LAGO asset type Xinet files will be imported as
    /**
     * Set to the first entry of the workplan's status list and passed to initWorkflow for every
     * newly imported asset.
     */
    StaKeyObj staKeyObj = null;          // key of the status for newly imported assets (first status of LAGO workplan)
    /**
     * Loaded fresh on each pass. Keywords whose name matches no entry here are never collected, so
     * their values are never copied.
     */
    PtyData[] assetPropTypes = null;     // property types assigned to the target asset type of Xinet imports

    /**
     * Set by stopWorking and by executeSync whenever a required setting or lookup fails. The run
     * loop, the job loop and both access wait loops test it, so a stop ends the current job list
     * early and ends the thread after the current pass.
     */
    private boolean stop = false;
    /**
     * Minimum gap, in minutes, between the stored last-sync time and now before isSyncDue reports
     * true.
     */
    private int intervalMinutes = 0;
    /**
     * Throttles reading the stored last-sync value to once a minute. A null value forces a read on
     * the first call.
     */
    private Date lastDueTest = null;
    /**
     * Parsed from the "XinetLastSync" configuration value, or set to the start time of the job
     * phase at the end of a pass. It stays null until a value exists, which both makes a sync due
     * and skips the change scan.
     */
    private Date lastSync = null;
    /**
     * These five counters are reset to zero just before the job loop and only printed in the
     * statistics block, so they describe one pass only.
     */
    private int errorsInThisRun;         // number of errors in current sync run
    private int processedInThisRun;      // number of jobs processed in current sync run
    private int importedAssetsCount;     // how many assets imported in current sync run
    private int updatedAssetsCount;      // how many assets updated in current sync run
    private int updatedMetadataCount;    // how many metadata items updated in current sync run

    /**
     * Maps the numeric Type column of the keyword table to the value kinds that
     * executeUpdateMetadataJob knows how to convert. Any other code leaves the keyword's value
     * unset.
     */
    private enum XinetKeywordDataType
    {
        Mystery     ("Mystery",      3L),
        Integer     ("Integer",      8L),
        Timestamp   ("Timestamp",   12L),
        Boolean     ("Boolean",    100L),
        IntegerMap  ("IntegerMap", 105L),
        Text        ("Text",       253L);

        // private fields
        private final String name;
        /**
         * Compared directly with XinetKeywordDef.type when choosing how to read a result column.
         */
        private final long value;

        // constructor
        XinetKeywordDataType(String name, long value)
        {
            this.name = name;
            this.value = value;
        }

        // getters
        public String getName()
        {
            return this.name;
        }
        public long getValue()
        {
            return this.value;
        }

        // helper methods
        private static XinetKeywordDataType[] enums = null; // must be declared after enum constants
        /**
         * Linear search over the cached values() array. It returns the first constant with an
         * equal name, or null if there is none, so callers must handle null.
         */
        public static XinetKeywordDataType getEnum(String name)
        {
            if (enums == null)
                enums = values();
            for (XinetKeywordDataType type : enums)
                if (type.getName().equals(name))
                    return type;
            return null;
        }
        /**
         * Same search keyed by the numeric code. For example, 100 returns Boolean, and a code not
         * in the table returns null.
         */
        public static XinetKeywordDataType getEnum(long value)
        {
            if (enums == null)
                enums = values();
            for (XinetKeywordDataType type : enums)
                if (type.getValue() == value)
                    return type;
            return null;
        }
    }

    /**
     * One collected keyword. keywordID becomes the column name Field<keywordID> in the per-file
     * keyword1 query, and ptykeyi names the property that receives the value.
     */
    private class XinetKeywordDef
    {
        public long keywordID;   // Xinet keyword ID
        public String name;      // Xinet keyword name
        public long type;        // Xinet keyword type (see XinetKeywordDataType)
        /**
         * Always greater than zero for stored entries, because executeSync only adds a keyword
         * after it finds a matching property type.
         */
        public int ptykeyi;      // LAGO property type key

        public XinetKeywordDef(long keywordID, String name, long type, int ptykeyi)
        {
            this.keywordID = keywordID;
            this.name = name;
            this.type = type;
            this.ptykeyi = ptykeyi;
        }
    }

    /**
     * Base for the job records that executeSync queues. The dispatcher switches on getJobType and
     * casts to the matching subclass, so every subclass must pass its own constant to this
     * constructor. ASSIGNMENT jobs are not queued; executeRequiredJob builds and runs them
     * directly.
     */
    private abstract class AbstractXinetJob
    {
        public static final int REQUIRED = 1;
        public static final int ASSIGNMENT = 2;
        public static final int UPDATE = 3;
        public static final int UPDATEMETADATA = 4;

        private int jobType; // field for polymorphism emulation

        public AbstractXinetJob(int jobType)
        {
            this.jobType = jobType;
        }

        public int getJobType()
        {
            return this.jobType;
        }
    }

    /**
     * Produced from a pair of file-name and default-KSN properties on one article variant.
     * fileName is matched against the file names in the KSN map, and artkeyi with artkavkeyi
     * identify the variant to link.
     */
    private class RequiredJob extends AbstractXinetJob
    {
        public String fileName;
        public int defaultKSN;
        public int artkeyi;
        public int artkavkeyi;

        public RequiredJob(String fileName, int defaultKSN, int artkeyi, int artkavkeyi)
        {
            super(REQUIRED);
            this.fileName = fileName;
            this.defaultKSN = defaultKSN;
            this.artkeyi = artkeyi;
            this.artkavkeyi = artkavkeyi;
        }
    }

    /**
     * Queued when a file-modified event is found for an already imported file. It re-downloads the
     * file and replaces the asset's content.
     */
    private class UpdateJob extends AbstractXinetJob
    {
        public long fileID;

        public UpdateJob(long fileId)
        {
            super(UPDATE);
            this.fileID = fileId;
        }
    }

    /**
     * Queued when a metadata-changed event is found for an already imported file. It is also run
     * directly after each new import.
     */
    private class UpdateMetadataJob extends AbstractXinetJob
    {
        public long fileID;

        public UpdateMetadataJob(long fileId)
        {
            super(UPDATEMETADATA);
            this.fileID = fileId;
        }
    }

    /**
     * Links one asset (bldkeyi) to one article variant through MediaAssignmentCreator.
     */
    private class AssignmentJob extends AbstractXinetJob
    {
        public int bldkeyi;
        public int artkeyi;
        public int artkavkeyi;

        public AssignmentJob(int bldkeyi, int artkeyi, int artkavkeyi)
        {
            super(ASSIGNMENT);
            this.bldkeyi = bldkeyi;
            this.artkeyi = artkeyi;
            this.artkavkeyi = artkavkeyi;
        }
    }

    /**
     * Value type of importedAssets, keyed by fileID. Entries come from the scan of assets whose
     * field 10 parses as a number, and from successful imports during the pass.
     */
    private class ImportedAsset
    {
        public long fileID;              // Xinet's FileID
        public int bldkeyi;              // Media Manager's asset key
        public Date bidmfud;             // last update date

        public ImportedAsset(long fileID, int bldkeyi, Date bidmfud)
        {
            this.fileID = fileID;
            this.bldkeyi = bldkeyi;
            this.bidmfud = bidmfud;
        }
    }

    /**
     * Entry of ksnToXinetFiles. fileName is compared with RequiredJob.fileName using exact,
     * case-sensitive equals.
     */
    private class XinetFile
    {
        public long fileID;
        public String fileName;

        public XinetFile(long fileID, String fileName)
        {
            this.fileID = fileID;
            this.fileName = fileName;
        }
    }

    // data read at the beginning of the sync run
    private ArrayList<XinetKeywordDef> keywordDefs = new ArrayList<>();

    // data accumulated during the sync run
    private Hashtable<Long, ImportedAsset> importedAssets = new Hashtable<Long, ImportedAsset>();

    // cache to translate KSN into Xinet file IDs
    Hashtable<Integer, ArrayList<XinetFile>> ksnToXinetFiles = new Hashtable<>();

    // registers this worker as asset server process and keeps the registration updated
    AssetServerProcessRegistrator processRegistrator = null;

    //*** constants
    private static final String LAST_SYNC_FORMAT = "yyyy-MM-dd HH:mm:ss";
    //
    private static final String CMD_KEYWORDS = "SELECT keywordID, Name, Type FROM keyword";
    /**
     * Selects each online, non-directory file that has a keyword row, counted once per FileID.
     */
    private static final String CMD_INITIAL_IMPORT =  "SELECT distinct file.FileID FROM file, keyword1" +
                                               " WHERE file.FileID = keyword1.FileID AND file.Online = 1 AND file.Dir = 0";
    /**
     * Callers append a Unix time in seconds after ">=". "(EventType & 255)" keeps the low eight
     * bits of the event type, and the IN list matches the XINET_FILE_CREATED, XINET_FILE_MODIFIED
     * and XINET_METADATA_CHANGED codes. Only files that still have a keyword row and are online,
     * non-directory entries are returned.
     */
    private static final String CMD_CHANGED_SINCE = "SELECT distinct event.FileID, (EventType & 255)" +
                                               " FROM event, keyword1, file" +
                                               " WHERE event.FileID = keyword1.FileID AND (EventType & 255) in (3,7,31) AND event.FileID = file.FileID AND file.Online = 1 AND file.Dir = 0" +
                                               " AND event.TStamp >= ";
    /**
     * Overwritten from configuration on every pass before any job runs. Because the field is
     * static, every instance of this class shares the latest value.
     */
    private static String XinetLoResBaseUrl = "http://where.ever.you.are/webnative/getimage?-fpo+";
    private static String XinetHiResBaseUrl = "http://where.ever.you.are/webnative/getimage?-high+";
    //
    private static final int XINET_FILE_CREATED = 3;
    /**
     * Only MODIFIED and METADATA_CHANGED events produce jobs. CREATED events are returned by the
     * query but queue nothing.
     */
    private static final int XINET_FILE_MODIFIED = 7;
    private static final int XINET_METADATA_CHANGED = 31;
    /**
     * Static fields filled from configuration on each pass. keywordFilter is pasted as raw SQL
     * text after "AND" into both the KSN query and the change query.
     */
    private static String assetTypeName = null;
    private static String assetWorkplanName = null;
    private static String keywordFilter = null;

    /**
     * Builds the workflow, workplan and process-registration helpers from mgr's session id. mgr
     * must already hold its media manager and user, and the thread must be started with start()
     * for run to execute.
     */
    public XinetSyncWorker(XinetSyncMgr mgr, ImageRightsChecker imageRightsChecker, int intervalMinutes)
    {
        this.mgr = mgr;
        this.intervalMinutes = intervalMinutes;
        this.wfMgr = new StatelessWorkflowSyncMgr(this.mgr.getUser(), this.mgr.getMediaMgr().getSid());
        this.wpMgr = new WorkplanMgr(this.mgr.getMediaMgr().getSid());
        this.processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_XINET, this.mgr.getMediaMgr().getSid());
        this.setName("XinetSyncWorker");
    }

    /**
     * Looks up a localized text under the key "MediaXinetRes." plus resName.
     */
    private String getRes(String resName)
    {
        return MediaXinetRes.getString("MediaXinetRes." + resName);
    }

    @Override
    public void run()
    {
        this.processRegistrator.register();
        while (!this.stop)
        {
            try
            {
                this.processRegistrator.update();
                try
                {
                    // wait some time to avoid intensive loop
                    Thread.sleep(1000);
                }
                catch (InterruptedException ie)
                {
                    this.mgr.log("Sleeping XinetSyncWorker thread has been interrupted");
                    this.mgr.log(ie);
                }

                // set "pause" state so we can see when the worker finishes after issuing "stop" command
                this.mgr.changeState(this.getRes("pause"));

                // test for sync due
                if (this.isSyncDue())
                    this.executeSync(); // run now
            }
            catch (Throwable t)
            {
                this.mgr.log("synchronization run abnormally terminated due to exception");
                this.mgr.log(t);
            }
        }
        // on explicit or unexpected stop
        this.mgr.changeState(this.getRes("stopped"));
        this.mgr.done();
        this.processRegistrator.unregister();
    }

    /**
     * Only sets the flag. The worker notices it at its next check, which can be after the current
     * job finishes.
     */
    public void stopWorking()
    {
        this.stop = true;
    }

    /**
     * Keeps xinetCon usable. An existing connection that fails a 5-second isValid check, or that
     * throws while being checked, is dropped. A new one is then opened from the configured driver
     * class, URL, user and password. A failure to load the driver or to connect is thrown to the
     * caller.
     */
    private void verifyXinetConnection() throws Exception
    {
        // test for broken xinetCon
        try
        {
            if (this.xinetCon != null)
            {
                if (!this.xinetCon.isValid(5)) // seconds
                {
                    this.mgr.log("Xinet database connection broken, discard it");
                    this.xinetCon = null; // garbage collector will remove it
                }
            }
        }
        catch (SQLException se)
        {
            this.mgr.log("exception encountered when testing for broken Xinet database connection");
            this.mgr.log(se);
            this.mgr.log("discard Xinet database connection");
            this.xinetCon = null; // garbage collector will remove it
        }
        // create new connection if necessary
        if (this.xinetCon == null)
        {
            this.mgr.log("create new Xinet database connection");
            // Loads and instantiates the configured driver class so that DriverManager can find
            // it. A null or unknown class name throws here.
            Class.forName(xinetDriverClass).newInstance();
            this.xinetCon = DriverManager.getConnection(this.xinetConnectionUrl, this.xinetUser, this.xinetPassword);
        }
    }

    /**
     * Reads the stored last-sync time at most once every 60 seconds and otherwise reuses the
     * cached lastSync. A missing or empty stored value returns true at once. A read or parse error
     * is logged and leaves the previous lastSync in place.
     */
    private boolean isSyncDue()
    {
        // query timestamp of last sync only once every 60 seconds
        if (this.lastDueTest == null || this.lastDueTest.getTime() < new Date().getTime() - 60000)
        {
            this.lastDueTest = new Date();
            try
            {
                CentralConfigAccessor cca = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
                String value = cca.getValue("LAGO", "Assets", "XinetLastSync");
                if (value == null || value.length() <= 0)
                    return true;
                this.lastSync = new SimpleDateFormat(LAST_SYNC_FORMAT).parse(value);
            }
            catch (ComoException ce)
            {
                this.mgr.log("can't read timestamp of last sync from database:");
                this.mgr.log(ce);
            }
            catch (ParseException pe)
            {
                this.mgr.log("can't read timestamp of last sync from database:");
                this.mgr.log(pe);
            }
        }
        // Due when no sync time is known, or when it is older than the interval. Example:
        // intervalMinutes 15 gives 900,000 ms; with lastSync at 10:00:00 the check turns true for
        // any time after 10:15:00.
        return (this.lastSync == null || this.lastSync.getTime() < new Date().getTime() - this.intervalMinutes * 60 * 1000);
    }

    /**
     * One sync pass in fixed order: read settings and resolve keys, read keyword definitions, map
     * KSNs to files, load already imported assets, collect jobs, run them, then store the new sync
     * time. Each setup step that fails sets stop and returns before anything is written, so the
     * stored sync time is only advanced by a pass that reaches the end.
     */
    private void executeSync() throws Exception
    {
        this.mgr.log("--- start synchronization ---");
        // first let's show what we are about to do:
        CentralConfigAccessor cca = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
        // read target asset type from central configuration
        String value = cca.getValue("LAGO", "Assets", "XinetAssetType");
        if (value == null || value.length() <= 0)
        {
            this.mgr.log("*** ERROR: no target asset type name found in central configuration");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("asset type name read from central configuration: '" + value + "'");
        // The loop has no break, so if several media types share this name the last match wins.
        assetTypeName = value;
        // retrieve data for target asset type
        MediaType[] mediaTypes = this.mgr.getMediaMgr().getMediaTypeMgr().getMediaTypes(true);
        for (MediaType mt : mediaTypes)
            if (mt.getMediaTypeData().getBtybezc().equals(assetTypeName))
                this.btyKeyObj = mt.getMediaTypeDataKey();
        if (this.btyKeyObj == null)
        {
            this.mgr.log("*** ERROR: target asset type '" + assetTypeName + "' not found in database");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("key for target asset type '" + assetTypeName + "' is btykeyi=" + this.btyKeyObj.getBtykeyi());
        // retrieve property types assigned to target asset type
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid()))
        {
            GenericPropertyLoader loader = new GenericPropertyLoader(sqlAcc);
            // Properties assigned to the target asset type. They decide which source keywords are
            // collected a few lines below.
            this.assetPropTypes = loader.getAssignedProperties(null, GenericPropertyMasterEnum.AssetType, this.btyKeyObj.getBtykeyi());
        }
        this.mgr.log("the " + this.assetPropTypes.length + " generic properties assigned to the target asset type are:");
        for (PtyData ptyData : this.assetPropTypes)
            this.mgr.log(ptyData.getPtybezc());
        // read assets workplan from central configuration
        value = cca.getValue("LAGO", "Assets", "XinetWorkplan");
        if (value == null || value.length() <= 0)
        {
            this.mgr.log("*** ERROR: no asset workplan name found in central configuration");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("asset workplan name read from central configuration: '" + value + "'");
        assetWorkplanName = value;
        // retrieve data for assets workplan
        AbpKeyObj abpKeyObj = null;
        AbpData[] abpDataArr = this.wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, null, new CltKeyObj[0]);
        // Stops at the first workplan of asset object type whose name matches exactly.
        for (int wp = 0; abpKeyObj == null && wp < abpDataArr.length; wp++)
            if (abpDataArr[wp].getAbptyps() == LagoDbObjType.DBOBJTYPE_BLD.value)
            {
                if (abpDataArr[wp].getAbpbezc().equals(assetWorkplanName))
                    abpKeyObj = abpDataArr[wp].createKeyObj();
            }
        if (abpKeyObj == null)
        {
            this.mgr.log("*** ERROR: can't find workplan '" + assetWorkplanName + "' in LAGO database");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("key for workplan '" + assetWorkplanName + "' is abpkeyi=" + abpKeyObj.getAbpkeyi());
        // retrieve first status of assets workplan
        this.staKeyObj = null;
        StaData[] staDataArr = this.wpMgr.getWorkplanStatuses(abpKeyObj);
        if (staDataArr.length <= 0)
        {
            this.mgr.log("*** ERROR: workplan '" + assetWorkplanName + "' must have at least one status");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        // Index 0 is taken as the first status. The check above guarantees at least one entry.
        this.staKeyObj = staDataArr[0].createKeyObj();
        this.mgr.log("first status of workplan '" + assetWorkplanName + "' has stakeyi=" + this.staKeyObj.getStakeys());
        // read keyword filter from central configuration
        value = cca.getValue("LAGO", "Assets", "XinetKeywordFilter");
        if (value == null || value.length() <= 0)
        {
            this.mgr.log("*** ERROR: no keyword filter found in central configuration");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("Keyword filter: '" + value + "'");
        keywordFilter = value;

        // read Xinet lores base URL from central configuration
        value = cca.getValue("LAGO", "Assets", "XinetLoresBaseUrl");
        if (value == null || value.length() <= 0)
        {
            this.mgr.log("*** ERROR: no lores base URL found in central configuration");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("Lores base URL: '" + value + "'");
        XinetLoResBaseUrl = value;

        // read Xinet hires base URL from central configuration
        value = cca.getValue("LAGO", "Assets", "XinetHiresBaseUrl");
        if (value == null || value.length() <= 0)
        {
            this.mgr.log("*** ERROR: no hires base URL found in central configuration");
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        this.mgr.log("Hires base URL: '" + value + "'");
        XinetHiResBaseUrl = value;

        // let's hope everything above is right and continue with our main job:
        this.mgr.changeState(this.getRes("setup"));

        // read access data for Xinet database from central configuration
        cca = new CentralConfigAccessor(this.mgr.getMediaMgr().getSid());
        this.xinetDriverClass = cca.getValue("LAGO", "Assets", "XinetDbDriverClass");
        this.xinetConnectionUrl = cca.getValue("LAGO", "Assets", "XinetDbConnectionUrl");
        this.xinetUser = cca.getValue("LAGO", "Assets", "XinetDbUser");
        this.xinetPassword = cca.getValue("LAGO", "Assets", "XinetDbPassword");
        this.mgr.log("Xinet database connection URL: "   + this.xinetConnectionUrl);
        this.mgr.log("Xinet database driver class: "     + this.xinetDriverClass);
        this.mgr.log("Xinet database user: "             + this.xinetUser);
        this.mgr.log("Xinet database password: "         + (this.xinetPassword == null ? "null" : "********"));

        /* JDBC prefixes:
            jdbc:mysql://   <host>[:<port>]/<database>
            jdbc:db2://     <host>[:<port>]/<database>
            jdbc:oracle:    <driver type>[:<host>]:<port>:<database> // standard connection type: thin, alternatives oci, http
            jdbc:sqlserver: <host>[:<port>]
            jdbc:h2:        [tcp|ssl]:[//]<localhost>][/<databaseName>
         */

        // read keyword definitions:
        // - only keywords with a property type of same name assigned to the target asset type are collected
        this.keywordDefs.clear();
        // Rebuilt on every pass. Each keyword row is kept only if some assigned property type has
        // exactly the same name. Example: a keyword "Photographer" is collected only when the
        // asset type has a property named "Photographer", and that property's key is stored with
        // it.
        this.verifyXinetConnection();
        this.mgr.log(CMD_KEYWORDS);
        try (Statement statement = this.xinetCon.createStatement();)
        {
            try (ResultSet resultSet = statement.executeQuery(CMD_KEYWORDS);)
            {
                while (resultSet.next())
                {
                    long keywordID = resultSet.getLong(1);
                    String name = resultSet.getString(2);
                    long type = resultSet.getLong(3);
                    // search for property type accessible with same name as current Xinet keyword
                    int ptykeyi = 0;
                    for (PtyData ptyData : this.assetPropTypes)
                    {
                        if (ptyData.getPtybezc().equals(name))
                        {
                            ptykeyi = ptyData.getPtykeyi();
                            break;
                        }
                    }
                    if (ptykeyi > 0) // don't collect keywords if not present as property type of target asset type
                        this.keywordDefs.add(new XinetKeywordDef(keywordID, name, type, ptykeyi));
                }
            }
        }

        //
        // create mapping from KSN to Xinet FileID
        //
        this.mgr.changeState(this.getRes("scan"));
        this.ksnToXinetFiles.clear();
        this.mgr.log("");
        this.mgr.log("create mapping from KSN to Xinet files");
        // keyword1.field199 is read as the KSN. Files are grouped by that number so that
        // executeRequiredJob can find all candidates for a default KSN with one map lookup.
        String cmd =    "SELECT file.fileID, file.fileName, keyword1.field199 FROM file, keyword1"
                     + " WHERE file.FileID = keyword1.FileID AND file.Online = 1 AND file.Dir = 0 AND "
                     + keywordFilter;
        this.verifyXinetConnection();
        this.mgr.log(cmd);
        try (Statement statement = this.xinetCon.createStatement();)
        {
            try (ResultSet resultSet = statement.executeQuery(cmd);)
            {
                while (resultSet.next())
                {
                    long fileID = resultSet.getLong(1);
                    String fileName = resultSet.getString(2);
                    String ksnStr = resultSet.getString(3);
                    // -1 marks "no usable KSN". A null or non-numeric value is skipped, and so is
                    // a stored "-1".
                    int ksn = -1;
                    try
                    {
                        if (ksnStr != null) // missing KSN stays -1
                            ksn = Integer.parseInt(ksnStr);
                    }
                    catch (NumberFormatException e)
                    {
                        // invalid KSN stays -1
                    }
                    if (ksn != -1) // skip missing or invalid KSN
                    {
                        ArrayList<XinetFile> list = this.ksnToXinetFiles.get(ksn);
                        if (list == null)
                        {
                            list = new ArrayList<XinetFile>();
                            this.ksnToXinetFiles.put(ksn, list);
                        }
                        list.add(new XinetFile(fileID, fileName));
                    }
                }
            }
        }

        // One variable is reused for two separate LAGO queries. Each query's finally closes the
        // statement it created.
        SQLAccess lagoSqlAcc = null; // access object for LAGO database (reused below)

        // scan LAGO database for assets already imported from Xinet
        this.mgr.log("");
        this.mgr.log("scan LAGO database for already imported assets");
        this.importedAssets.clear();
        try
        {
            lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid());
            // bldvf10c holds the source FileID that executeRequiredJob writes into impData.field10
            // on import, so this join recovers which source files already exist as assets.
            cmd = "SELECT DISTINCT bldvf10c, bldkeyi, bidmfud FROM bld, bid WHERE bldbidkeyi = bidkeyi";// just want to join bld and bid to know new import asset or not
            this.mgr.log(cmd);
            lagoSqlAcc.compile(cmd);
            lagoSqlAcc.execute();
            while (lagoSqlAcc.fetch())
            {
                try
                {
                    // Long.parseLong throws NumberFormatException for null or non-numeric text, so
                    // assets without a numeric field 10 are not counted as imported.
                    long fileID = Long.parseLong(lagoSqlAcc.getStringValue(0));
                    this.importedAssets.put(fileID, new ImportedAsset(fileID, lagoSqlAcc.getLongValue(1), lagoSqlAcc.getDateValue(2)));
                }
                catch (NumberFormatException e)
                {
                    // skip assets whose field 10 holds no Xinet FileID
                }
            }
            lagoSqlAcc.endSelect();
        }
        catch (Exception e)
        {
            this.mgr.log("*** ERROR can't determine already imported assets due to exception:");
            this.mgr.log(e);
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        finally
        {
            if (lagoSqlAcc != null)
                DataSourceAccessHandler.closeStatement(lagoSqlAcc);
        }

        // collect required files and assignments and update from changes
        ArrayList<AbstractXinetJob> xinetJobs = new ArrayList<>();
        //
        // collect required files defined in the LAGO database by properties 'IMImageFileName' and 'IMDefaultKSN'
        //
        this.mgr.log("");
        this.mgr.log("scan LAGO database for required file names and default KSNs in open projects");
        try
        {
            lagoSqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid());
            // Pairs the 'IMImageFileName' and 'IMDefaultKSN' property rows that belong to the same
            // object, object type and variant, limited to variants whose kat row has katspes = 0.
            // Each result row becomes one RequiredJob.
            cmd =    "SELECT /*+ Ordered */ DISTINCT pfl1.pflfldc, pfl2.pflfldc, pfl1.pflobjkeyi, pfl1.pflvarkeyi"
                  + " FROM pty pty1, pty pty2, pfl pfl1, kav, kat, pfl pfl2"
                  + " WHERE pty1.ptybezc = 'IMImageFileName' AND pty2.ptybezc = 'IMDefaultKSN'"
                  + " AND pfl1.pflptykeyi = pty1.ptykeyi AND kavkeyi = pfl1.pflvarkeyi AND katkeyi = kavkatkeyi AND katspes = 0"
                  + " AND pfl2.pflobjkeyi = pfl1.pflobjkeyi AND pfl2.pfltyps = pfl1.pfltyps AND pfl2.pflvarkeyi = pfl1.pflvarkeyi AND pfl2.pflptykeyi = pty2.ptykeyi";
            this.mgr.log(cmd);
            lagoSqlAcc.compile(cmd);
            lagoSqlAcc.execute();
            while (lagoSqlAcc.fetch())
            {
                String fileName = lagoSqlAcc.getStringValue(0);
                String defaultKSN = lagoSqlAcc.getStringValue(1);
                int artkeyi = lagoSqlAcc.getLongValue(2); // article key
                int artkavkeyi = lagoSqlAcc.getLongValue(3); // article variant key
                //
                int ksn = -1;
                try
                {
                    // A null or non-numeric KSN throws here and logs a warning. A literal "-1"
                    // parses but is still dropped by the check below.
                    ksn = Integer.parseInt(defaultKSN);
                }
                catch (NumberFormatException nfe)
                {
                    this.mgr.log("*** WARNING invalid default KSN found: '" + defaultKSN + "', file requirements will be ignored");
                }
                if (ksn != -1)
                    xinetJobs.add(new RequiredJob(fileName, ksn, artkeyi, artkavkeyi));
            }
            lagoSqlAcc.endSelect();
        }
        catch (Exception e)
        {
            this.mgr.log("*** ERROR can't determine required file names and default KSNs due to exception:");
            this.mgr.log(e);
            this.mgr.log("synchronization stopped");
            this.stop = true;
            return;
        }
        finally
        {
            if (lagoSqlAcc != null)
                DataSourceAccessHandler.closeStatement(lagoSqlAcc);
        }

        //
        // collect updates from alterations in the Xinet database
        //
        if (this.lastSync != null) // there can be no changes if no previous sync date
        {
            this.mgr.log("");
            this.mgr.log("scan Xinet database for changes since " + new SimpleDateFormat(LAST_SYNC_FORMAT).format(this.lastSync));
            // Whole seconds only, so the milliseconds are dropped; for example 90,500 ms gives 90.
            // The '>=' includes events stamped in that exact second.
            cmd =   CMD_CHANGED_SINCE + (this.lastSync.getTime() / 1000); // Unix time starts in 1970 - Java's time is milliseconds, but we need seconds
            // The same filter used for the KSN map limits the events, and ordering by TStamp
            // queues jobs in event order.
            cmd += " AND " + keywordFilter;
            cmd += " ORDER BY event.TStamp";
            this.verifyXinetConnection();
            try (Statement statement = this.xinetCon.createStatement();)
            {
                try (ResultSet resultSet = statement.executeQuery(cmd);)
                {
                    while (resultSet.next())
                    {
                        long fileID = resultSet.getLong(1);
                        long changeType = resultSet.getLong(2);
                        // file has already been imported?
                        if (this.importedAssets.containsKey(fileID))
                        {
                            // based on modification type are certain jobs necessary
                            if (changeType == XINET_FILE_MODIFIED)
                            {
                                // test if already queued for updating
                                boolean addIt = true;
                                // Linear scan against already queued jobs, so a file gets at most
                                // one UpdateJob however many modify events it has. The metadata
                                // branch below does the same for UpdateMetadataJob.
                                for (int jobIdx = 0; addIt && jobIdx < xinetJobs.size(); jobIdx++)
                                {
                                    AbstractXinetJob existingJob = xinetJobs.get(jobIdx);
                                    if (existingJob.getJobType() == AbstractXinetJob.UPDATE && ((UpdateJob)existingJob).fileID == fileID)
                                        addIt = false;
                                }
                                if (addIt)
                                    xinetJobs.add(new UpdateJob(fileID));
                            }
                            else if (changeType == XINET_METADATA_CHANGED)
                            {
                                // test if already queued for updating
                                boolean addIt = true;
                                for (int jobIdx = 0; addIt && jobIdx < xinetJobs.size(); jobIdx++)
                                {
                                    AbstractXinetJob existingJob = xinetJobs.get(jobIdx);
                                    if (existingJob.getJobType() == AbstractXinetJob.UPDATEMETADATA && ((UpdateMetadataJob)existingJob).fileID == fileID)
                                        addIt = false;
                                }
                                if (addIt)
                                    xinetJobs.add(new UpdateMetadataJob(fileID));
                            }
                        }
                    }
                }
            }
        }
        // Taken after the change scan but before the jobs run. It is stored as the next run's
        // lower bound only after all jobs finish.
        Date newLastSync = new Date(); // to save at the end of the synchronization back into the database

        //
        // run all collected required and update jobs
        //
        this.mgr.log(xinetJobs.size() + " jobs for synchronization found");
        this.errorsInThisRun = 0;
        this.processedInThisRun = 0;
        this.importedAssetsCount = 0;
        this.updatedAssetsCount = 0;
        this.updatedMetadataCount = 0;
        // processedInThisRun counts jobs started. After a stop it can be lower than
        // xinetJobs.size(), which the statistics then show.
        for (int i = 0; !this.stop && i < xinetJobs.size(); i++)
        {
            AbstractXinetJob abstractJob = xinetJobs.get(i);
            this.processedInThisRun++;
            this.mgr.changeState("job " + (i + 1) + " of " + xinetJobs.size() + ", " + this.errorsInThisRun + " problems");
            //
            if (abstractJob.getJobType() == AbstractXinetJob.REQUIRED)
            {
                RequiredJob job = (RequiredJob)abstractJob;
                // Required jobs come first in the list because they were collected before the
                // change scan, so their imports and importedAssets entries exist before update
                // jobs run.
                this.executeRequiredJob(job);
            }
            else if (abstractJob.getJobType() == AbstractXinetJob.UPDATE)
            {
                UpdateJob job = (UpdateJob)abstractJob;
                this.executeUpdateJob(job);
            }
            else if (abstractJob.getJobType() == AbstractXinetJob.UPDATEMETADATA)
            {
                UpdateMetadataJob job = (UpdateMetadataJob)abstractJob;
                this.executeUpdateMetadataJob(job);
            }
        }

        //
        // clean up
        //
        this.lastSync = newLastSync;
        // Closed after every pass. The next pass's verifyXinetConnection sees it as invalid and
        // reconnects.
        this.xinetCon.close();

        //
        // statistics
        //
        this.mgr.log("");
        // Printed whenever stop is set at this point, which here means a stop issued while jobs
        // were running.
        if (this.stop == true)
            this.mgr.log("synchronization manually stopped");
        this.mgr.log("statistics: ");
        this.mgr.log(" jobs to process: " + xinetJobs.size());
        this.mgr.log("       processed: " + this.processedInThisRun);
        this.mgr.log("        problems: " + this.errorsInThisRun);
        this.mgr.log("");
        this.mgr.log(" assets imported: " + this.importedAssetsCount);
        this.mgr.log("  assets updated: " + this.updatedAssetsCount);
        this.mgr.log("metadata updated: " + this.updatedMetadataCount);
        this.mgr.log("");

        // write timestamp of this sync back into the database
        cca.setValue("LAGO", "Assets", "XinetLastSync", new SimpleDateFormat(LAST_SYNC_FORMAT).format(newLastSync));
        //
        this.mgr.log("--- end synchronization ---");
        this.mgr.log("");
    }

    /**
     * Builds the URL as base plus path plus "/" plus UTF8Name. Example: base B, path "/vol/img",
     * name "a.tif" gives B + "/vol/img/a.tif". hiRes picks the hi-res base. When no row exists for
     * the FileID a ComoException with INCONSISTENT_DATA is thrown instead of returning null.
     */
    private String getDownloadUrl(long xinetFileID, boolean hiRes) throws Exception
    {
        // read path, filename from DB
        String result = null;
        this.verifyXinetConnection();
        String cmd = "SELECT path.Path, file.UTF8Name FROM path, file WHERE path.PathID = file.PathID AND file.FileID = " + xinetFileID;
        this.mgr.log(cmd);
        try (Statement statement = this.xinetCon.createStatement();)
        {
            try (ResultSet resultSet = statement.executeQuery(cmd);)
            {
                if (resultSet.next()) // exist
                    result = (hiRes ? XinetHiResBaseUrl : XinetLoResBaseUrl) + resultSet.getString(1) + "/" + resultSet.getString(2);
            }
        }
        if (result != null && !result.isEmpty())
            return result;
        throw new ComoException("no path found for Xinet FileID: " + xinetFileID, ErrorType.INCONSISTENT_DATA);
    }


    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. A separator is
     * appended so that folder "/tmp/a" does not accept the file "/tmp/ab/x": its base becomes
     * "/tmp/a/".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException
    {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Downloads url into a new temp file, asking for gzip and unpacking it when the server answers
     * with gzip. The file is then given an extension by FileMgr.setExtension. A .zip result is
     * replaced by its single entry. A small non-zip result is checked for an HTML error page,
     * which is only logged. The returned file is the caller's to delete. hiRes is not read in this
     * method.
     */
    private File downloadFile(String url, boolean hiRes) throws Exception
    {
        this.mgr.log("download file from url: " + url);
        HttpURLConnection connection = null;
        URL theURL = new URL(url);
        //
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        //
        connection = (HttpURLConnection) theURL.openConnection();
        // Only https URLs have an HttpsURLConnection, so the cast and factory apply to them alone.
        // Plain http connections keep their defaults.
        if (url.toLowerCase().startsWith("https:"))
            ((HttpsURLConnection)connection).setSSLSocketFactory(sslSocketFactory);
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // try base64 encoded authorization credentials if user info available
        if (theURL.getUserInfo() != null)
        {
            String basicAuth = "Basic " + DatatypeConverter.printBase64Binary(theURL.getUserInfo().getBytes());
            connection.setRequestProperty("Authorization", basicAuth);
        }

        // create a temporary file
        File tempFile = File.createTempFile("xinet-", "");
        this.mgr.log("to temporary file: " + tempFile.getAbsolutePath());

        // download url to file
        try (InputStream is = "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream();
               FileOutputStream fos = new FileOutputStream(tempFile))
        {
            byte[] byteBuf = new byte[8192];
            int nBytesRead = 0;
            while ((nBytesRead = is.read(byteBuf, 0, byteBuf.length)) != -1)
                fos.write(byteBuf, 0, nBytesRead);
            fos.flush();
        }
        this.mgr.log("file downloaded, " + tempFile.length() + " bytes");

        // rename the temporary file to its correct extension
        tempFile = FileMgr.setExtension(tempFile);
        this.mgr.log("temporary file renamed to: " + tempFile.getName());

        // if the file is a zip file, extract it and delete original
        if (tempFile.getName().endsWith(".zip"))
        {
            // Exactly one entry is accepted, and it must resolve inside the temp file's folder
            // before it is extracted next to the archive. The archive is then deleted and the
            // extracted file returned in its place.
            try (ZipArchiveReader zar = new ZipArchiveReader(tempFile))
            {
                String[] entries = zar.getEntries();
                File newTempFile = new File(tempFile.getParentFile(), entries[0]);
                if (entries.length != 1)
                {
                    IOException ioe = new IOException("ZIP file contains " + entries.length + " entries, expected 1");
                    ioe.fillInStackTrace();
                    throw ioe;
                }
                if (!isInsideFolder(tempFile.getParentFile(), newTempFile))
                    throw new IOException("ZIP entry " + entries[0] + " resolves outside of " + tempFile.getParentFile().getPath());
                this.mgr.log("extract " + entries[0] + " to " + newTempFile.getPath());
                zar.extract(entries[0], newTempFile);
                zar.close();
                this.mgr.log("done");
                //
                if (tempFile.delete())
                    this.mgr.log("successfully deleted " + tempFile.getPath());
                else
                    this.mgr.log("*** ERROR failed to delete " + tempFile.getPath());
                //
                tempFile = newTempFile;
            }
        }
        else // test the file if it is valid and contains not HTML with important error message saying, for example: <H1>401 Authorization Required</H1>
        {
            // Files under 500 bytes are read whole and checked for an HTML start. Larger files,
            // and small files that are not HTML, pass unchanged.
            if (tempFile.length() < 500) // only small files are checked for an HTML error page
            {
                byte[] bytes = null;
                try (FileInputStream fis = new FileInputStream(tempFile))
                {
                    bytes = new byte[(int) tempFile.length()];
                    fis.read(bytes);
                }
                String str = new String(bytes, "US-ASCII").toUpperCase();
                if (str.startsWith("<HTML>") || str.startsWith("<!DOCTYPE HTML"))
                {
                    // The reluctant pattern removes each tag separately. Line breaks become spaces
                    // so the text logs on one line.
                    str = str.replaceAll("<.{1,}?>", "");
                    str = str.replace("\r", " ");
                    str = str.replace("\n", " ");
                    this.mgr.log("*** WARNING downloaded file seems to be HTML saying:");
                    this.mgr.log(str);
                }
            }
        }
        return tempFile;
    }

    /**
     * Resolves one required file. It looks up all files for the job's default KSN, puts the file
     * whose name matches first, then appends every file for that KSN. Each file that already
     * exists as an asset is assigned to the article variant. Each missing one is downloaded,
     * imported, put into the workflow, registered, filled with metadata, assigned and cleaned up.
     * Failures are counted in errorsInThisRun and the loop moves to the next file.
     */
    private void executeRequiredJob(RequiredJob job)
    {
        this.mgr.log("");
        this.mgr.log("detected required file(s), file name: " + job.fileName + ", default KSN: " + job.defaultKSN);
        // Example: KSN 42 maps to files A(1,"x.tif") and B(2,"y.tif") and the job asks for
        // "y.tif". The list becomes [B, A, B]. If B is imported newly at index 0, step 9 ends the
        // loop. Otherwise A and then B are handled in turn.
        ArrayList<XinetFile> requiredFiles = new ArrayList<XinetFile>(); // will contain all Xinet files with given file name + all Xinet files with given default KSN
        // get all files in Xinet database with default ksn defined by job
        ArrayList<XinetFile> allForKSN = this.ksnToXinetFiles.get(job.defaultKSN);
        // test for file(s) in Xinet DB with given KSN
        if (allForKSN == null)
        {
            this.mgr.log("no Xinet IDs known for KSN " + job.defaultKSN + ", skip this job");
            return;
        }
        // search for Xinet file having same name as the requirement of the LAGO archive position
        for (int fileIdx = 0; fileIdx < allForKSN.size(); fileIdx++)
        {
            XinetFile xinetFile = allForKSN.get(fileIdx);
            if (xinetFile.fileName.equals(job.fileName))
            {
                requiredFiles.add(xinetFile);
                this.mgr.log("file name found, Xinet ID is: " + xinetFile.fileID);
                // Only the first file with the matching name in the KSN list is taken.
                break; // there may be only one file with same filename
            }
        }
        //
        boolean fileNameFound = (requiredFiles.size() > 0);
        if (!fileNameFound)
            this.mgr.log("file name not found");
        //
        StringBuilder buf = new StringBuilder();
        for (XinetFile x : allForKSN)
        {
            if (buf.length() > 0)
                buf.append(", ");
            buf.append(x.fileID);
            requiredFiles.add(x);
        }
        this.mgr.log("Xinet IDs for default KSN " + job.defaultKSN + " are: " + buf.toString());
        //
        for (int fileIdx = 0; fileIdx < requiredFiles.size(); fileIdx++)
        {
            XinetFile xinetFile = requiredFiles.get(fileIdx);
            // Xinet fileId has been imported into LAGO database?
            ImportedAsset ia = this.importedAssets.get(xinetFile.fileID);
            if (ia != null)
            {
                // asset already exist so just simply execute assignment job
                this.mgr.log("Xinet FileID " + xinetFile.fileID + " already imported into LAGO as asset " + ia.bldkeyi);
                // An existing asset is only linked. Its content and metadata are left unchanged.
                this.executeAssignmentJob(new AssignmentJob(ia.bldkeyi, job.artkeyi, job.artkavkeyi));
            }
            else
            {
                this.mgr.log("Xinet FileID " + xinetFile.fileID + " missing from LAGO; import it now");
                // download file from Xinet
                // 1. get download URL or absolute path
                String url = null;
                try
                {
                    url = this.getDownloadUrl(xinetFile.fileID, true);
                }
                catch (Exception e)
                {
                    this.mgr.log("*** ERROR import failed, can't retrieve Xinet file path due to exception:");
                    this.mgr.log(e);
                    this.errorsInThisRun++;
                    // continue with next missing file
                    continue;
                }
                // 2. download picture
                File tempFile = null;
                try
                {
                    tempFile = this.downloadFile(url, true);
                }
                catch (Exception e)
                {
                    this.mgr.log("*** ERROR import failed, can't get file due to exception:");
                    this.mgr.log(e);
                    if (tempFile != null && tempFile.exists())
                    {
                        if (tempFile.delete())
                            this.mgr.log("successfully deleted " + tempFile.getPath());
                        else
                            this.mgr.log("*** ERROR failed to delete " + tempFile.getPath());
                    }
                    this.errorsInThisRun++;
                    // continue with next missing file
                    continue;
                }
                // Takes the name after the last slash of the URL, and that name without its last
                // extension. Example: ".../img/photo.tif" gives "photo.tif" and "photo". With pos
                // > 0, a name such as ".hidden" keeps its full text as the name.
                int pos = url.lastIndexOf('/');
                String xinetFilename = url.substring(pos + 1); // skip slash
                String xinetFilenameWithoutExt = xinetFilename;
                pos = xinetFilename.lastIndexOf('.');
                if (pos > 0)
                    xinetFilenameWithoutExt = xinetFilename.substring(0, pos);
                // 3. import into LAGO database
                MediaMgr.ImportData impData = this.mgr.getMediaMgr().createImportData();
                impData.file = tempFile;
                impData.user = this.mgr.getUser();
                impData.typeKey = this.btyKeyObj;
                // Stores the source FileID in field 10. The imported-asset scan in executeSync
                // reads it back from bldvf10c on later passes.
                impData.field10 = "" + xinetFile.fileID;
                impData.enforcedFilename = xinetFilename;
                impData.enforcedName = xinetFilenameWithoutExt;
                impData.onlyFPO = true;
                BldKeyObj bldKeyObj = null;
                //
                AccessSerializer as = null;
                String exName = null;
                boolean bAccessAllowed = true;
                try
                {
                    as = this.mgr.getAccessSerializer();
                    exName = this.mgr.getExecutorName();

                    // Without a serializer or executor name the import runs at once. Otherwise
                    // requestAccess is retried until it is granted or stop is set; if stop wins,
                    // the import is skipped without counting an error. endAccess runs in the
                    // finally whenever access was granted.
                    if (as != null && exName != null)
                    {
                        bAccessAllowed = false;
                        while (!bAccessAllowed && !this.stop)
                        {
                            try
                            {
                                bAccessAllowed = as.requestAccess(exName);
                            }
                            catch (ComoException ce)
                            {
                                this.mgr.log(this.getRes("ERROR") + "  " + this.getRes("reason"));
                                this.mgr.log(ce);
                            }
                        }
                    }
                    // Reached with bAccessAllowed false only after a stop during the wait. The
                    // import is then skipped, bldKeyObj stays null and steps 4 to 8 do nothing.
                    if (bAccessAllowed)
                    {
                        bldKeyObj = this.mgr.getMediaMgr().importMedium(impData);
                        this.mgr.log("file imported in LAGO database, new key: " + bldKeyObj.getBldkeyi());
                    }
                }
                catch (ComoException ce)
                {
                    this.mgr.log("*** ERROR import failed, can't import new asset into LAGO database due to exception:");
                    this.mgr.log(ce);
                    this.errorsInThisRun++;
                    // do not continue here! Cleanup has to be done in any case
                }
                finally
                {
                    // Releases access only when it was requested and granted, so each successful
                    // requestAccess is matched by one endAccess even if the import throws.
                    if (as != null && exName != null && bAccessAllowed)
                        as.endAccess(exName);
                }
                // 4. initiate workflow
                if (bldKeyObj != null)
                {
                    try
                    {
                        // Puts the new asset into the first status of the configured workplan. If
                        // this fails, the asset is deleted physically and bldKeyObj becomes null,
                        // so it is neither counted, registered, filled with metadata nor assigned.
                        this.wfMgr.initWorkflow(new BldKeyObj[] { bldKeyObj }, LagoDbObjType.DBOBJTYPE_BLD, this.staKeyObj, null, null);
                        this.mgr.log("workflow for new asset initiated");
                    }
                    catch (ComoException ce)
                    {
                        this.mgr.log("*** ERROR import failed, can't initiate workflow for new asset due to exception:");
                        this.mgr.log(ce);
                        this.errorsInThisRun++;
                        // but keep on cleaning up
                        try
                        {
                            this.mgr.log("remove new asset from LAGO database");
                            this.mgr.getMediaMgr().deleteMediumPhysically(bldKeyObj);
                            this.mgr.log("new asset successfully removed from LAGO database");
                            // set 'new asset' reference to null as there is no asset anymore
                            bldKeyObj = null;
                        }
                        catch (ComoException ce2)
                        {
                            this.mgr.log("*** ERROR can't remove new asset from LAGO database due to exception:");
                            this.mgr.log(ce2);
                            // do not repeat error handling here
                        }
                    }
                }
                if (bldKeyObj != null)
                    this.importedAssetsCount++;
                // 5. register imported file so assignment can be found
                if (bldKeyObj != null)
                    this.importedAssets.put(xinetFile.fileID, new ImportedAsset(xinetFile.fileID, bldKeyObj.getBldkeyi(), new Date()));
                // 6. copy metadata to generic properties
                if (bldKeyObj != null)
                    this.executeUpdateMetadataJob(new UpdateMetadataJob(xinetFile.fileID));
                // 7. perform assignment
                if (bldKeyObj != null)
                    this.executeAssignmentJob(new AssignmentJob(bldKeyObj.getBldkeyi(), job.artkeyi, job.artkavkeyi));
                // 8. point to the temporary file name with the asset key appended
                if (tempFile != null && bldKeyObj != null)
                {
                    // Builds the temp file name with "_i-" plus the new asset key before the
                    // extension. Example: "xinet-123.tif" with key 987 becomes
                    // "xinet-123_i-987.tif". The delete below then targets that name, and only if
                    // it exists.
                    File dir = tempFile.getParentFile();
                    String name = tempFile.getName();
                    String ext = "";
                    pos = name.lastIndexOf('.');
                    if (pos > 0)
                    {
                        ext = name.substring(pos);
                        name = name.substring(0, pos);
                    }
                    name += "_i-" + bldKeyObj.getBldkeyi();
                    tempFile = new File(dir, name + ext);
                }
                //
                if (tempFile != null && tempFile.exists())
                {
                    if (tempFile.delete())
                        this.mgr.log("successfully deleted " + tempFile.getPath());
                    else
                        this.mgr.log("*** ERROR failed to delete " + tempFile.getPath());
                }

                // 9. stop here if a file with given file name has been found
                if (fileNameFound && fileIdx == 0 && bldKeyObj != null)
                    break;
            }
        } //for (int fileIdx = 0; ........)
    } //private void executeRequiredJob(RequiredJob job)

    /**
     * Creates the link between asset and article variant with a new SQLAccess that the
     * try-with-resources closes. A ComoException is logged as a warning and counted as an error;
     * nothing is rethrown.
     */
    private void executeAssignmentJob(AssignmentJob job)
    {
        this.mgr.log("");
        this.mgr.log("create assignment (BOZ) for asset (bldkeyi=" + job.bldkeyi + ") and article (artkeyi=" + job.artkeyi + ", artkavkeyi=" + job.artkavkeyi + ")");
        try
        {
            ArtKeyObj artKeyObj = new ArtKeyObj(job.artkeyi, job.artkavkeyi);
            ArtKeyObj[] artKeyArr = { artKeyObj };
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid()))
            {
                MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
                creator.assignByArtKeys(job.bldkeyi, artKeyArr);
            }
            this.mgr.log("assignment created");
        }
        catch (ComoException ce)
        {
            this.mgr.log("*** WARNING can't create assignment due to exception:");
            this.mgr.log(ce);
            this.errorsInThisRun++;
        }
    }

    /**
     * Replaces the content of an already imported asset. It finds the asset through
     * importedAssets, downloads the hi-res file, calls updateMedium under the same access
     * serialization as imports, and deletes the temp file afterwards. A missing asset, path or
     * download counts one error and returns.
     */
    private void executeUpdateJob(UpdateJob job)
    {
        this.mgr.log("");
        this.mgr.log("update file, Xinet FileID: " + job.fileID);
        // LAGO asset found in DB?
        ImportedAsset ia = this.importedAssets.get(job.fileID);
        if (ia != null)
        {
            this.mgr.log("Xinet fileId " + job.fileID + " is LAGO asset " + ia.bldkeyi);
        }
        else
        {
            this.mgr.log("*** ERROR update failed, no LAGO asset known for Xinet FileID: " + job.fileID);
            this.errorsInThisRun++;
            return;
        }
        // 1. get Xinet file URL
        String url = null;
        try
        {
            url = this.getDownloadUrl(job.fileID, true);
        }
        catch (Exception e)
        {
            this.mgr.log("*** ERROR update failed, can't retrieve Xinet file path due to exception:");
            this.mgr.log(e);
            this.errorsInThisRun++;
            return;
        }
        // 2. download file
        File tempFile = null;
        try
        {
            tempFile = this.downloadFile(url, true);
        }
        catch (Exception e)
        {
            this.mgr.log("*** ERROR update failed, can't download file due to exception:");
            this.mgr.log(e);
            if (tempFile != null)
            {
                if (tempFile.delete())
                    this.mgr.log("successfully deleted " + tempFile.getPath());
                else
                    this.mgr.log("*** ERROR failed to delete " + tempFile.getPath());
            }
            this.errorsInThisRun++;
            return;
        }
        // 3. update LAGO asset with file
        MediaMgr.UpdateData updData = this.mgr.getMediaMgr().createUpdateData();
        updData.file = tempFile;
        updData.mediaKey = new BldKeyObj(ia.bldkeyi);
        updData.user = this.mgr.getUser();
        updData.onlyFPO = true;
        //
        AccessSerializer as = null;
        String exName = null;
        // Starts true so the update runs at once when no serializer or executor name is available.
        // It is set false only when access must be requested.
        boolean bAccessAllowed = true;
        try {
            as = this.mgr.getAccessSerializer();
            exName = this.mgr.getExecutorName();

            if (as != null && exName != null)
            {
                bAccessAllowed = false;
                // Retries until access is granted or stop is set. A ComoException from
                // requestAccess is logged and the request repeated at once.
                while (!bAccessAllowed && !this.stop)
                {
                    try
                    {
                        bAccessAllowed = as.requestAccess(exName);
                    }
                    catch (ComoException ce)
                    {
                        this.mgr.log(this.getRes("ERROR") + "  " + this.getRes("reason"));
                        this.mgr.log(ce);
                    }
                }
            }
            if (bAccessAllowed)
            {
                this.mgr.getMediaMgr().updateMedium(updData);
                this.mgr.log("asset " + ia.bldkeyi + " successfully updated in LAGO database");
                this.updatedAssetsCount++;
            }
        }
        catch (ComoException ce)
        {
            this.mgr.log("*** ERROR update failed, can't update file in LAGO database due to exception:");
            this.mgr.log(ce);
            this.errorsInThisRun++;
        }
        finally
        {
            if (as != null && exName != null && bAccessAllowed)
                as.endAccess(exName);
        }
        // 4. remove temporary file
        if (tempFile != null && tempFile.exists())
        {
            if (tempFile.delete())
                this.mgr.log("successfully deleted " + tempFile.getPath());
            else
                this.mgr.log("*** ERROR failed to delete " + tempFile.getPath());
        }
    }

    /**
     * Copies the current keyword values of one file into the asset's generic properties. It
     * queries the Field<keywordID> columns of keyword1 in the same order as keywordDefs, converts
     * each value by its type code, and passes the non-null results to setGenericProperties in one
     * call. It counts one metadata update per call that reaches that point, and counts an error
     * for an unknown asset or any exception.
     */
    private void executeUpdateMetadataJob(UpdateMetadataJob job)
    {
        this.mgr.log("");
        this.mgr.log("update generic properties from Xinet metadata, Xinet FileID: " + job.fileID);
        // LAGO asset found in DB?
        ImportedAsset ia = this.importedAssets.get(job.fileID);
        if (ia != null)
        {
            this.mgr.log("Xinet fileId " + job.fileID + " is LAGO asset " + ia.bldkeyi);
        }
        else
        {
            this.mgr.log("*** ERROR update failed, no LAGO asset known for Xinet FileID: " + job.fileID);
            this.errorsInThisRun++;
            return;
        }
        // copy all keywords to assigned generic properties
        if (this.keywordDefs.isEmpty())
        {
            this.mgr.log("no generic properties defined for target asset type");
            return;
        }

        // create list of Xinet keywords to be read from the database
        StringBuilder xinetFieldList = new StringBuilder();
        // Example: keyword IDs 5 and 12 give "Field5,Field12". Column k+1 of the result then
        // belongs to keywordDefs.get(k).
        for (XinetKeywordDef def : this.keywordDefs)
        {
            if (xinetFieldList.length() > 0)
                xinetFieldList.append(',');
            xinetFieldList.append("Field" + def.keywordID);
        }
        // create list for generic property values to be set
        ArrayList<PflData> newProps = new ArrayList<>();
        //
        try
        {
            //
            this.verifyXinetConnection();
            String cmd = "SELECT " + xinetFieldList.toString() + " FROM keyword1 WHERE FileID = " + job.fileID;
            this.mgr.log(cmd);
            try (Statement statement = this.xinetCon.createStatement();)
            {
                try (ResultSet resultSet = statement.executeQuery(cmd);)
                {
                    if (resultSet.next())
                    {
                        StringBuilder msgBuf = new StringBuilder("transfer keywords to generic properties:");
                        for (int k = 0; k < this.keywordDefs.size(); k++)
                        {
                            String genPropValue = null;
                            XinetKeywordDef def = this.keywordDefs.get(k);
                            // Boolean: 1 gives "Yes"; any other value gives "No". SQL NULL also
                            // gives "No", because getLong returns 0 for NULL. For the same reason,
                            // the integer types below turn NULL into "0".
                            if (def.type == XinetKeywordDataType.Boolean.getValue())
                            {
                                genPropValue = (resultSet.getLong(k+1) == 1 ? "Yes" : "No");
                            }
                            else if (def.type == XinetKeywordDataType.Mystery.getValue() ||
                                     def.type == XinetKeywordDataType.Integer.getValue() ||
                                     def.type == XinetKeywordDataType.IntegerMap.getValue())
                            {
                                genPropValue = "" + resultSet.getLong(k+1);
                            }
                            else if (def.type == XinetKeywordDataType.Text.getValue())
                            {
                                // Text can be null and is then skipped. A Timestamp NULL is
                                // skipped too, and a set one is formatted like the last-sync
                                // value, for example "2020-01-31 08:05:00".
                                genPropValue = resultSet.getString(k+1);
                            }
                            else if (def.type == XinetKeywordDataType.Timestamp.getValue())
                            {
                                Timestamp ts = resultSet.getTimestamp(k+1);
                                if (ts != null)
                                    genPropValue = new SimpleDateFormat(LAST_SYNC_FORMAT).format(ts);
                            }
                            // skip values that are null
                            if(genPropValue != null)
                            {
                                // if ordinary value add item to newProps's list
                                PflData pflData = new PflData();
                                pflData.setPflobjkeyi(ia.bldkeyi);
                                pflData.setPfltyps(LagoDbObjType.DBOBJTYPE_BLD.value);
                                // Variant and the osc key are set to 0, matching the 0, 0 passed
                                // to setGenericProperties below, so the values belong to the asset
                                // itself.
                                pflData.setPflvarkeyi(0);
                                pflData.setPflosckeyi(0);
                                pflData.setPflptykeyi(def.ptykeyi);
                                pflData.setPflfldc(genPropValue);
                                newProps.add(pflData);
                                msgBuf.append(" " + def.name + ": '" + genPropValue + "'");
                            }
                        }
                        this.mgr.log(msgBuf.toString());
                    }
                    // copy values gathered in above list to Media Manager's generic properties for asset
                    PflData[] pflDataArr = newProps.toArray(new PflData[newProps.size()]);
                    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid()))
                    {
                        GenericPropertyCreator creator = new GenericPropertyCreator(sqlAcc);
                        creator.setGenericProperties(ia.bldkeyi, GenericPropertyOwnerEnum.Asset, 0, 0, pflDataArr);
                    }
                    this.updatedMetadataCount++;
                } //try (ResultSet resultSet = statement.executeQuery(cmd);)
            }// try (Statement statement = this.xinetCon.createStatement();)
        } //try
        catch (Exception e)
        {
            this.mgr.log("*** ERROR updating metadata failed due to exception:");
            this.mgr.log(e);
            this.errorsInThisRun++;
        }
    }
}
