/*
 * Runs as a background thread that, on a configured schedule, checks asset transfer jobs for each
 * target system and mails any findings. Each pass sleeps until the next scheduled minute and
 * reloads the last-report timestamp from central configuration. It then collects, for every
 * target, locally failed jobs since that timestamp, and polls the remote API for ready jobs that
 * carry a remote id, updating their local status. After the scan it stores the pass's database
 * date as the new timestamp and mails the collected items grouped by target. setProperties must be
 * called before the thread starts; stopReporting sets a flag that is checked between sleeps and
 * between jobs.
 */
package com.drasalor.lidl.lastreporter;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule2.Schedule;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.linkmodels.v3.AssetImportJobStatusApiModel;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LidlAssetSyncReporter extends Thread {
    
    /**
     * One pattern serves to write and parse the stored timestamp and to head the mail; it has
     * seconds precision, so the report date's milliseconds are dropped when it is stored.
     */
    private static final String LAST_REPORT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Step of the sleep loop, and so the longest delay before a stop request is noticed while
     * waiting.
     */
    private static final int SLEEP_MILLIS = 1000;
    /**
     * Prefix on error texts that came from the remote API, both in mail lines and in the failed
     * job's stored error.
     */
    public static final String REMOTE = "REMOTE: ";

    public static final String PROPKEY_ERROR_MARKER_FIELD = "ErrorMarkerField";
    public static final String PROPKEY_ERROR_MARKER_CONTENT = "ErrorMarkerContent";
    public static final String PROPKEY_MAIL_TO = "MailTo";
    public static final String PROPKEY_MAIL_FROM = "MailFrom";
    public static final String PROPKEY_TARGET_SYSTEMS = "TargetSystems";

    public static final String PROPKEY_SCHEDULE = "Schedule";

    private static final String DEFAULT_SCHEDULE = "0-6 /60";

    private static final String LINE_BREAK = "\n";
    private static final String DOUBLE_LINE_BREAK = "\n\n";
    private static final String MAIL_SUBJECT = "Lidl Asset Synchronisation Report";

    private static final String LOG_USER = "LAST-REPORTER";

    protected LMBContext context;

    /**
     * Set by stopReporting from another thread and polled by the reporting loop; startReporting
     * clears it on entry.
     */
    private boolean stopRequested;
    private String errorMarkerField;
    /**
     * Position of errorMarkerField within BldData, resolved once in setProperties and used by
     * setErrorMarker.
     */
    private int errorMarkerFieldIndex;
    private String errorMarkerContent;
    private Schedule schedule;
    private String mailFrom;
    private String mailTo;

    /**
     * Becomes true when the first report pass starts and false only after the loop ends; the
     * plugin waits on it when stopping.
     */
    private boolean running;
    /**
     * Loaded from central configuration at the start of every pass; null means first run, where
     * nothing is reported.
     */
    private Date lastReport;
    /**
     * Keyed by target system name from the TargetSystems property; a name listed twice keeps the
     * later entry.
     */
    private Map<String, TargetSystem> targetMap;

    /**
     * Recreated on each loop pass; used for errors that belong in the asset import log.
     */
    private AssetImportLogger logger;

    private final String id = this.getClass().getSimpleName() + " " + CMVersion.getAppVersion().major + "."
            + CMVersion.getAppVersion().minor + "." + CMVersion.getAppVersion().build + "."
            + CMVersion.getAppVersion().release;
    private String address;
    
    /**
     * One mail line: filename and message, tagged with the target system that sendMail groups by.
     */
    private class ReportItem {
        private String targetSystem;
        private String filename;
        private String message;
        public ReportItem(String targetSystem, String filename, String message) {
            this.targetSystem = targetSystem;
            this.filename = filename;
            this.message = message;
        }
        public String getTargetSystem() {
            return targetSystem;
        }
        public String getFilename() {
            return filename;
        }
        public String getMessage() {
            return message;
        }
    }


    public LidlAssetSyncReporter(LMBContext context) {
        super();
        this.context = context;
        this.stopRequested = false;
        this.running = false;

        try {
            this.address = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException e) {
            this.address = "unknown address";
        }

    }

    /**
     * Reads and checks configuration. An unknown marker field name or a target system that cannot
     * be built aborts with a ComoException, while a missing or invalid schedule falls back to the
     * default and empty mail addresses are only logged.
     */
    public void setProperties(CMProperties properties) throws ComoException {

        errorMarkerField = properties.getProperty(PROPKEY_ERROR_MARKER_FIELD).trim();
        errorMarkerContent = properties.getProperty(PROPKEY_ERROR_MARKER_CONTENT).trim();

        try {
            errorMarkerFieldIndex = BldData.findBldField(errorMarkerField);
        } catch (IllegalArgumentException iae) {
            throw new ComoException(
                    "The error marker field [" + errorMarkerField + "] is an invalid field name.",
                    ErrorType.INVALID_ARGUMENT);
        }

        String sch = properties.getProperty(PROPKEY_SCHEDULE);
        if (sch == null) {
            schedule = new Schedule(DEFAULT_SCHEDULE);
            Logger.APPLICATION.log("no schedule configured, defaulting to: " + DEFAULT_SCHEDULE);
        } else {
            schedule = new Schedule(sch);
            if (!schedule.isValid()) {
                schedule = new Schedule(DEFAULT_SCHEDULE);
                Logger.APPLICATION.log("invalid schedule: " + sch + ", defaulting to: " + DEFAULT_SCHEDULE);
            }
        }

        mailFrom = properties.getProperty(PROPKEY_MAIL_FROM);
        if (StringTools.isEmpty(mailFrom)) {
            Logger.APPLICATION.log("no valid mail sender configured");
        }

        mailTo = properties.getProperty(PROPKEY_MAIL_TO);
        if (StringTools.isEmpty(mailTo)) {
            Logger.APPLICATION.log("no valid mail recipient configured");
        }

        // Each listed name is built into a TargetSystem from the same properties; any failure
        // there is rethrown as INCONSISTENT_DATA naming the target.
        String[] targetSystems = StringTools.stringToArray(properties.getProperty(PROPKEY_TARGET_SYSTEMS));
        targetMap = new HashMap<String, TargetSystem>();
        for (String targetName : targetSystems) {
            try {
                TargetSystem targetSystem = new TargetSystem(targetName, properties, context.getPwCrypt());
                targetMap.put(targetName, targetSystem);
            } catch (Exception e) {
                throw new ComoException(
                        "can't create target system for name [" + targetName + "]",
                        ErrorType.INCONSISTENT_DATA);
            }
        }
    }

    public void run() {
        startReporting();
    }

    /**
     * Loops until stopped; every pass opens its own cursor, which try-with-resources closes at the
     * end of the pass, and a failure to get a cursor is logged before the loop continues.
     */
    public void startReporting() {

        stopRequested = false;
        while (!stopRequested) {
            try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

                logger = new AssetImportLogger(getCursorFactory(), LOG_USER);

                // der nächste Start muss genau um xx:xx:00.000 stattfinden, bei Bedarf also gleich noch eine Minute
                // addieren
                Calendar now = Calendar.getInstance();
                // Example: at 10:15:30.250 seconds and milliseconds are cleared and a minute is
                // added, giving 10:16:00.000; at exactly 10:15:00.000 the time is used as is.
                if (now.get(Calendar.SECOND) > 0 || now.get(Calendar.MILLISECOND) > 0) {
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MILLISECOND, 0);
                    now.add(Calendar.MINUTE, 1);
                }

                Date nextExecution = schedule.nextScheduledDate(now.getTime());
                Logger.APPLICATION.trace("start sleeping until " + nextExecution.toString());
                boolean interrupted = false;
                try {
                    // Sleeping in one-second steps rather than once lets a stop request end the
                    // wait within about a second.
                    while (!stopRequested && new Date().before(nextExecution)) {
                        Thread.sleep(SLEEP_MILLIS);
                    }
                } catch (InterruptedException ie) {
                    // An interrupt skips this pass but not the loop; the next pass computes a new
                    // execution time.
                    interrupted = true;
                    Logger.APPLICATION.info("sleeping interrupted. Exception message: " + ie.getMessage());
                }
                Logger.APPLICATION.trace("woke up from sleeping");

                // updateConfig loads lastReport before executeReporting, which relies on it; any
                // Throwable from either is logged so the thread keeps looping.
                if (!stopRequested && !interrupted) {
                    running = true;
                    try {
                        if (updateConfig(sqlAcc)) {
                            executeReporting(sqlAcc);
                        }
                    } catch (Throwable t) {
                        logger.log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "reporting interrupted", t);
                    }
                }

            } catch (ComoException ce) {
                Logger.APPLICATION.log("can't acquire database cursor:");
                Logger.APPLICATION.log(ce);
            }

        }
        running = false;

    }

    public void stopReporting() {
        stopRequested = true;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * One reporting pass. The report date comes from the database clock, not the JVM, and becomes
     * the next pass's lower bound for locally failed jobs. A ComoException from a row lookup,
     * failJob or finishJob leaves the method, so that pass writes no timestamp and sends no mail.
     */
    private void executeReporting(SQLAccess sqlAcc) throws ComoException {

        List<ReportItem> reportItems = new ArrayList<>();
        Date reportDate = sqlAcc.getCurrentDate();

        Logger.APPLICATION.trace(id + " on " + address + " executing a reporting run ...");

        // On the first run the loop is skipped but the timestamp below is still written, so the
        // second run has a baseline.
        if (lastReport != null) { // without a known last report date (first run) nothing is reported
            // loop target systems
            for (Map.Entry<String, TargetSystem> entry : targetMap.entrySet()) {

                if (stopRequested)
                    break;

                ApiClient client = new ApiClient(entry.getValue().getApiUrl(), entry.getValue().getApiUser(),
                        entry.getValue().getApiPassword());

                // find failed jobs (local status) since last run with no submitted ID
                List<TsjData> localJobs = findJobsLocallyFailedSince(entry.getKey(), lastReport, sqlAcc);
                for (TsjData tsjData : localJobs) {
                    if (stopRequested)
                        break;

                    String filename = null;
                    // The filename comes from the BldData row found by tsjlf1i, then the BidData
                    // row found by its bldbidkeyi; when a row is missing, the keys known so far
                    // are written out instead, e.g. bldkey 17 (probably deleted).
                    BldData bldData = DataSetTools.getRow(sqlAcc, new BldKeyObj(tsjData.getTsjlf1i()));
                    if (bldData != null) {
                        BidData bidData = DataSetTools.getRow(sqlAcc, new BidKeyObj(bldData.getBldbidkeyi()));
                        if (bidData != null) {
                            filename = bidData.getBidfnmc();
                        } else {
                            filename = "bldkey " + tsjData.getTsjlf1i() + ", bidkey " + bldData.getBldbidkeyi() + " (probably deleted)";
                        }
                    } else {
                        filename = "bldkey " + tsjData.getTsjlf1i() + " (probably deleted)";
                    }
                    // The job's stored error text is reported as is, without the REMOTE prefix.
                    reportItems.add(new ReportItem(entry.getKey(), filename, tsjData.getTsjerrc()));
                }

                
                if (stopRequested)
                    break;

                // find unfinished jobs (local status ready) with submitted ID
                localJobs = findUnfinishedJobs(entry.getKey(), sqlAcc);
                for (TsjData tsjData : localJobs) {

                    if (stopRequested)
                        break;

                    // asset related data for reporting
                    String filename = null;
                    BldData bldData = DataSetTools.getRow(sqlAcc, new BldKeyObj(tsjData.getTsjlf1i()));
                    if (bldData != null) {
                        BidData bidData = DataSetTools.getRow(sqlAcc, new BidKeyObj(bldData.getBldbidkeyi()));
                        if (bidData != null) {
                            filename = bidData.getBidfnmc();
                        } else {
                            filename = "bldkey " + tsjData.getTsjlf1i() + ", bidkey " + bldData.getBldbidkeyi() + " (probably deleted)";
                        }
                    } else {
                        filename = "bldkey " + tsjData.getTsjlf1i() + " (probably deleted)";
                    }

                    //get status from REST-API
                    AssetImportJobStatusApiModel model = null;
                    try {
                        // tsjtf2c serves as the remote job id here, as findUnfinishedJobs only
                        // returns jobs where it is non-empty. A request failure is logged and
                        // leaves model null, so the job stays ready and is polled again next pass.
                        model = client.getJobStatus(tsjData.getTsjtf2c());
                    } catch (Exception e) {
                        logger.log(filename, AilActEnum.NONE, AilMtyEnum.ERROR, "cannot get job status from remote API at " + entry.getValue().getApiUrl(), e);
                    }

                    // Status is matched by substring of the enum name. On FAILED the job is
                    // reported, stored as failed with the prefixed remote text, and its BldData
                    // row gets the error marker; since tsjtf2c stays set,
                    // findJobsLocallyFailedSince will not pick it up later.
                    if (model != null && model.getAssetImportJobStatus() != null && model.getAssetImportJobStatus().contains(TransferServerJobStatusEnum.FAILED.name())) {
                        reportItems.add(new ReportItem(entry.getKey(), filename, REMOTE + model.getAssetImportJobErrorText()));
                        failJob(tsjData.createKeyObj(), REMOTE + model.getAssetImportJobErrorText(), sqlAcc);
                        setErrorMarker(new BldKeyObj(tsjData.getTsjlf1i()), sqlAcc);
                    } else if (model != null && model.getAssetImportJobStatus() != null && model.getAssetImportJobStatus().contains(TransferServerJobStatusEnum.COMPLETED.name())) {
                        finishJob(tsjData.createKeyObj(), sqlAcc);
                        if (model.getAssetImportJobErrorText().length() > 0) {
                            reportItems.add(new ReportItem(entry.getKey(), filename, REMOTE + model.getAssetImportJobErrorText()));
                        }
                    }
                }
            }
        }

        // After a stop the timestamp is left unchanged, so the next run searches again from the
        // earlier report date; items already collected are still mailed.
        if (!stopRequested) {
            writeLastReport(reportDate, sqlAcc);
        }

        if (!reportItems.isEmpty()) {
            sendMail(reportItems, reportDate);
        }
    }

    /**
     * Builds a plain text body: the formatted report date, then a blank line and the target name
     * each time the target changes, then one filename: message line per item. Items arrive grouped
     * because executeReporting adds them target by target, so each target heads one block; e.g.
     * items A/f1, A/f2, B/f3 give headings A and B. A send failure is only logged.
     */
    private void sendMail(List<ReportItem> reportItems, Date reportDate) {

        StringBuilder body = new StringBuilder();
        body.append(new SimpleDateFormat(LAST_REPORT_FORMAT).format(reportDate));

        String currentTargetSystem = null;
        for (ReportItem item : reportItems) {

            String newTargetSystem = item.getTargetSystem();
            if (!newTargetSystem.equals(currentTargetSystem)) {
                body.append(DOUBLE_LINE_BREAK);
                body.append(newTargetSystem).append(LINE_BREAK);
                currentTargetSystem = newTargetSystem;
            }

            body.append(item.getFilename()).append(": ").append(item.getMessage()).append(LINE_BREAK);
        }

        Email email = new Email(new EmailAddress(mailFrom), MAIL_SUBJECT, body.toString());
        email.addReceiver(new EmailAddress(mailTo));

        EmailClient client = new EmailClient();
        if (!client.send(email)) {
            logger.log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "Can't send email: more details in LagoWebServices log");
        }
    }

    /**
     * The database query filters by target name, creation date at or after since, and FAILED
     * status; the stream then keeps only jobs with an empty tsjtf2c, i.e. failures that never got
     * a remote id.
     */
    private List<TsjData> findJobsLocallyFailedSince(String targetSystem, Date since, SQLAccess sqlAcc)
            throws ComoException {

        TsjData tsjData = new TsjData();
        tsjData.setTsjtf1c(targetSystem);
        tsjData.setTsjcred(since, ConditionEnum.GreaterOrEqual);
        tsjData.setTsjstas(TransferServerJobStatusEnum.FAILED.value);

        return DataSetTools
                .getRows(sqlAcc, TsjData.class, tsjData)
                .stream()
                .filter(tsj -> tsj.getTsjtf2c().length() == 0)
                .collect(Collectors.toList());
    }

    /**
     * All READY jobs of the target, whatever their age, kept only when tsjtf2c is set so they can
     * be polled remotely.
     */
    private List<TsjData> findUnfinishedJobs(String targetSystem, SQLAccess sqlAcc)
            throws ComoException {

        TsjData tsjData = new TsjData();
        tsjData.setTsjtf1c(targetSystem);
        tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);

        return DataSetTools
                .getRows(sqlAcc, TsjData.class, tsjData)
                .stream()
                .filter(tsj -> tsj.getTsjtf2c().length() > 0)
                .collect(Collectors.toList());
    }

    /**
     * Writes errorMarkerContent into the configured field of the asset's BldData row. An update
     * failure is not thrown: a filename is looked up for the log entry, errors in that lookup are
     * ignored, and the original update exception is logged.
     */
    private void setErrorMarker(BldKeyObj key, SQLAccess sqlAcc) {
        
        BldData bldData = new BldData();
        bldData.setBldkeyi(key.getBldkeyi());
        bldData.setStringField(errorMarkerFieldIndex, errorMarkerContent);

        try {
            DataSetTools.updRow(sqlAcc, bldData);
        } catch (ComoException ce) {
            String filename = null;
            try {
                bldData = DataSetTools.getRow(sqlAcc, key);
                if (bldData != null) {
                    BidData bidData = DataSetTools.getRow(sqlAcc, new BidKeyObj(bldData.getBldbidkeyi()));
                    if (bidData != null) {
                        filename = bidData.getBidfnmc();
                    } else {
                        filename = "bldkey " + key.getBldkeyi() + ", bidkey " + bldData.getBldbidkeyi() + " (probably deleted)";
                    }
                } else {
                    filename = "bldkey " + key.getBldkeyi() + " (probably deleted)";
                }                
            } catch (ComoException e) {}
            logger.log(filename, AilActEnum.NONE, AilMtyEnum.ERROR,
            		"cannot set error marker for asset with key " + key.getBldkeyi(), ce);
        }
    }

    /**
     * Reloads the job row, sets FAILED and the given error text, and writes it back; update
     * failures propagate to executeReporting.
     */
    private void failJob(TsjKeyObj localJobKey, String message, SQLAccess sqlAcc)
            throws ComoException {

        TsjData tsjData = DataSetTools.getRow(sqlAcc, localJobKey);
        tsjData.setTsjstas(TransferServerJobStatusEnum.FAILED.value);
        tsjData.setTsjerrc(message);
        DataSetTools.updRow(sqlAcc, tsjData);
    }

    /**
     * Same steps as failJob, setting COMPLETED and the database's current date as end date.
     */
    private void finishJob(TsjKeyObj localJobKey, SQLAccess sqlAcc)
            throws ComoException {

        TsjData tsjData = DataSetTools.getRow(sqlAcc, localJobKey);
        tsjData.setTsjstas(TransferServerJobStatusEnum.COMPLETED.value);
        tsjData.setTsjendd(sqlAcc.getCurrentDate());
        DataSetTools.updRow(sqlAcc, tsjData);
    }

    protected CMCursorFactory getCursorFactory() {
        return context;
    }


    /**
     * Reloads the last report date before each pass, so an edited central configuration value is
     * picked up. A missing, empty or unparseable value sets lastReport to null, which makes the
     * pass behave like a first run.
     */
    private boolean updateConfig(SQLAccess sqlAcc) throws ComoException {

        Logger.APPLICATION.trace("updating configuration data ...");
        final String configuration = "LAGO";
        final String section = "LidlAssetSync";
        boolean error = false;

        String lastReport = getCCValue(sqlAcc, configuration, section, "LastReport");
        
        Logger.APPLICATION.trace("last report from central config: [" + lastReport + "]");

        if (lastReport != null && lastReport.length() > 0) {
            try {
                this.lastReport = new SimpleDateFormat(LAST_REPORT_FORMAT).parse(lastReport);
            } catch (ParseException pe) {
                logger.log(null, AilActEnum.NONE, AilMtyEnum.WARNING,
                		"could not parse date of last report [" + lastReport + "]; will act like first report");
                this.lastReport = null;
            }
        } else {
            this.lastReport = null;
        }
        
        return !error;
    }

	/**
	 * Stores the date through the central config accessor, while updateConfig reads it back by
	 * direct query in getCCValue; configuration, section and tag must match in both places.
	 */
	private void writeLastReport(Date date, SQLAccess sqlAcc) throws ComoException {
		
        final String configuration = "LAGO";
        final String section = "LidlAssetSync";
        final String tag = "LastReport";

        IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)
                .getGlobalCentralConfigAccessor();

        String asString = new SimpleDateFormat(LAST_REPORT_FORMAT).format(date);
        Logger.APPLICATION.trace("writing last report: " + asString);
        
        ccAcc.setValue(configuration, section, tag, asString);		
	}

    /**
     * Reads one value from the cnf table by configuration, section and tag, taking the first
     * fetched row. No row or a null column gives an empty string, never null.
     */
    private String getCCValue(SQLAccess sqlAcc, String configuration, String section, String tag)
            throws ComoException {

        StringBuilder sb = new StringBuilder("SELECT cnfvalc FROM cnf")
                .append(" WHERE cnfnamc = '").append(configuration).append("'")
                .append(" AND cnfsecc = '").append(section).append("'")
                .append(" AND cnftagc = '").append(tag).append("'");
        sqlAcc.compile(sb.toString());
        sqlAcc.execute();

        String value = null;
        if (sqlAcc.fetch()) {
            value = sqlAcc.getStringValue(0);
        }
        sqlAcc.endSelect();

        if (value == null) {
            value = "";
        }
        return value;
    }

}
