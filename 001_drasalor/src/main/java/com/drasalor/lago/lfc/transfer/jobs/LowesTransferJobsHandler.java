/*
 * Creates transfer-server export jobs and reports on them. It resolves an export configuration
 * from a document, catalog or article key, stores the job through the job starter, and hands back
 * a task id whose progress a background thread feeds by polling the job row until it finishes.
 * Each public entry point opens its own cursor from the shared factory, and each worker thread
 * opens a separate one. The central configuration behind the master accessor supplies the
 * file-access delay and the web service dispatcher, which fetches final pricing data and submits
 * the exported file's name with credentials.
 */
package com.drasalor.lago.lfc.transfer.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobDataHandler;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobStarter;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTaskLoader;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lowes.webservices.LowesExportAuthentificationResponse;
import com.drasalor.lowes.webservices.LowesExportTypes;
import com.drasalor.lowes.webservices.LowesFinalPricingResponse;
import com.drasalor.lowes.webservices.LowesWebServiceDispatcher;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.task.WsTaskStatusLog;

import java.util.List;

public class LowesTransferJobsHandler {
    /**
     * Source of every database cursor here; each caller closes the cursor it takes with
     * try-with-resources.
     */
    private final CMCursorFactory cursorFactory;
    /**
     * Gives access to the global central configuration, read for the file-access delay and to
     * obtain the web service dispatcher.
     */
    private final IMasterAccessor masterAccessor;
    public LowesTransferJobsHandler(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
    }
    /**
     * Picks the server name a new job is addressed to, in three tiers: the first registered
     * transfer process, then the first task server name that is longer than one character and is
     * not the literal text "null" or "(null)", and finally the fixed default "TransferServer".
     */
    private String getTransferServerName() throws ComoException {
        ProcessRegistrationTools procTools = new ProcessRegistrationTools( new LFCProcessRegistrationDataAccessor(this.cursorFactory));
        ProcessRegistrationData[] procData = procTools.getProcessList(ApplicationId.LAGOSERVER_TRANSFER);
        if (procData != null && procData.length > 0) {
            return procData[0].getEprbezc();
        }
        // Reached only when no process registration exists; the cursor is closed whichever way
        // this block ends.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            TransferServerTaskLoader grabber = new TransferServerTaskLoader(sqlAcc);
            TscData[] tscDatas = grabber.getAllTransferServerTasks();
            if (tscDatas != null) {
                for (TscData t : tscDatas) {
                    String serverName = t.getTscsnmc();
                    if (serverName != null && serverName.length() > 1 && !serverName.equals("(null)") &&
                            !serverName.equals("null"))
                        return serverName;
                }
            }
            return "TransferServer";
        }
    }

    /**
     * Starts an article-based job on the given server, with a fixed job type and the article keys
     * as payload; unlike the document variant it does not look up the server name itself.
     */
    private TsjKeyObj saveExportJob(String userName, UntKeyObj untKey, List<ArtKeyObj> artKeys, SQLAccess sqlAcc, IDataSetLoader loader, String serverName) throws ComoException {
        TransferServerJobStarter jobStarter = new TransferServerJobStarter(new TransferServerJobDataHandler(sqlAcc), loader);
        return jobStarter.startUntJob(untKey, userName, serverName, "MerchPlanningArticleExport", artKeys, null, null);
    }

    /**
     * Starts a catalog-based job. With documents, the page range spans the lowest start page to
     * the highest end page and the catalog comes from the first document, so katKey2 is ignored;
     * without documents the range is null and katKey2 is used. Example: documents covering pages
     * 3–5 and 1–2 give range 1..5.
     */
    private TsjKeyObj saveExportJob(String userName, UntKeyObj untKey, DokData[] documents, KatKeyObj katKey2, DataSetLoader loader, SQLAccess sqlAcc) throws ComoException {
        TransferServerJobStarter jobStarter = new TransferServerJobStarter(new TransferServerJobDataHandler(sqlAcc), loader);
        // Start at the extremes so the first document always replaces both bounds.
        int fromPage = Integer.MAX_VALUE;
        int toPage = 0;
        PageRange pageRange;
        KatKeyObj katKey;
        if (documents != null && documents.length > 0) {
            for (DokData d : documents) {
                if (d.getDoksnei() < fromPage) {
                    fromPage = d.getDoksnei();
                }
                if (d.getDoksnli() > toPage) {
                    toPage = d.getDoksnli();
                }
            }
            pageRange = new PageRange(fromPage, toPage);
            katKey = new KatKeyObj(documents[0].getDokkatkeyi());
        } else {
            pageRange = null;
            katKey = katKey2;
        }
        // Any failure while resolving the server name is logged and the job still starts,
        // addressed to the default name.
        String serverName = "TransferServer";
        try {
            serverName = getTransferServerName();
        } catch (Throwable t) {
            Logger.APPLICATION.error(t);
        }
        return jobStarter.startUntJob(untKey, katKey, pageRange, null, userName,
                serverName, "MerchPlanningLowesExport", null, null, null, null);
    }

    /**
     * Pause in milliseconds after a job completes, read from central configuration and falling
     * back to 500 when not configured.
     */
    private int getWaitForFileAccessDelay() throws ComoException {
        return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
                .getIntValue("LAGO", "ADEX", "WaitForFileAccessDelay", 500);
    }

    /**
     * Polls the job row every 500 ms and mirrors its progress on the monitor until the job
     * completes, disappears or reaches a failing, cancelled or deleted status; any other status
     * keeps the loop polling, so it only ends on one of those outcomes. Failures are reported
     * through the monitor, not thrown.
     */
    private void waitForJobDone(TsjKeyObj tsjKey, ICMProgressMonitor progressMonitor, DataSetLoader loader) throws InterruptedException, ComoException {
        long start = System.currentTimeMillis();
        int progress = 0;
        int waitForFileAccessDelay = this.getWaitForFileAccessDelay();
        progressMonitor.beginTask("Exporting data... [" + tsjKey.getTsjkeyi() + "]");
        progressMonitor.setItemCount(100);
        progressMonitor.worked(progress);
        int newProgress;
        int oldProg;
        while (true) {
            Thread.sleep(500);
            // The loader must stay usable for the whole wait, which is why callers pass one built
            // on their own cursor.
            TsjData theJob = (TsjData) loader.load(tsjKey);
            if (theJob == null){
                progressMonitor.errorOccurred(new ComoException("The job (id: " + tsjKey.getTsjkeyi() + ") can not be found in db.", ErrorType.DB_ENTRY_NOT_FOUND));
                return;
            }
            newProgress = theJob.getTsjpros();
            if (progress > newProgress) {
                // reported progress went below the shown one: keep advancing slowly, but stay below 100
                oldProg = progress;
                try {
                    // Integer division makes the step small or zero. Example: shown 90, reported
                    // 40 gives 40/10 = 4, so 94; shown 50, reported 30 gives 0, so it stays 50. If
                    // the shown value is exactly 100, the division by zero falls to the catch and
                    // adds 1.
                    progress += newProgress/(100-progress);
                }catch (ArithmeticException e){
                    progress += 1;
                }
                if (progress >= 100)
                    progress = oldProg + Math.abs(100-newProgress)/2;
                if (progress >= 100)
                    progress = 99;
            } else
                progress = newProgress;
            Logger.APPLICATION.trace(Integer.toString(progress));
            progressMonitor.worked(progress);
            // Completion is the only path that reaches endTask below; error paths return early
            // after reporting.
            if (theJob.getTsjstas() == TransferServerJobStatusEnum.COMPLETED.value) {
                // give the file system some time before the exported file is accessed
                Thread.sleep(waitForFileAccessDelay);
                progressMonitor.worked(100);
                progressMonitor.beginTask("Export Finished! [" + tsjKey.getTsjkeyi() + "]");
                break;
            } else if (theJob.getTsjstas() == TransferServerJobStatusEnum.FAILED.value ||
                    theJob.getTsjstas() == TransferServerJobStatusEnum.INVALID_STATUS.value ||
                    theJob.getTsjstas() == TransferServerJobStatusEnum.CANCELED.value ||
                    theJob.getTsjstas() == TransferServerJobStatusEnum.CANCELLING.value ||
                    theJob.getTsjstas() == TransferServerJobStatusEnum.DELETED.value ||
                    theJob.getTsjstas() == TransferServerJobStatusEnum.DELETION_FAILED.value){
                progressMonitor.errorOccurred(new ComoException(
                        "The job is not processed by transfer server. Job status: " + TransferServerJobStatusEnum.getEnum(theJob.getTsjstas()),
                        ErrorType.UNDEFINED));
                return;
            } else if (theJob.getTsjstas() == TransferServerJobStatusEnum.IN_WORK.value ||
                    theJob.getTsjstas() == TransferServerJobStatusEnum.NOT_READY.value) {
                Logger.APPLICATION.trace("Running job for " + (System.currentTimeMillis() - start) + " ms.");
            }
        }
        progressMonitor.endTask();
    }

    /**
     * Finds the export configuration by name within the given key type; a null result means no
     * such configuration exists for that type.
     */
    private UntData getUntKey(KtyKeyObj ktyKey, String untbezc, SQLAccess sqlAcc) throws ComoException {
        return com.drasalor.common.tools.datahandler.DataSetUtils.selectRow(UntData.class)
                .bind(new UntData[]{
                        new UntData.Builder()
                                .setUntbezc(untbezc)
                                .setUntktykeyi(ktyKey.getKtykeyi())
                                .build()}).execute(sqlAcc);
    }
    /**
     * Returns the new job key paired with the progress task id. If a ComoException occurs, it is
     * logged and the pair holds a null key and the message built so far. A missing configuration
     * raises a RuntimeException, which that handler does not catch, so it reaches the caller.
     */
    public Pair<TsjKeyObj, String> createLowesStdExportJob(String untbezc, KatKeyObj katKey, List<DokKeyObj> dokKeys, String sid, String userName){
        String resultMsg = "";

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            KtyKeyObj ktyKey;
            // The key type is resolved through the first document's catalog when documents are
            // given, otherwise straight from the catalog key.
            if (dokKeys != null && !dokKeys.isEmpty()){
                ktyKey = com.drasalor.common.tools.datahandler.DataSetUtils.selectRow(KtyKeyObj.class).bind(new DokKeyObj[]{dokKeys.get(0)})
                        .bind(new Class[]{KatData.class})
                        .bind(new Class[]{KtyData.class}).execute(sqlAcc);
            }else {
                ktyKey = com.drasalor.common.tools.datahandler.DataSetUtils.selectRow(KtyKeyObj.class).bind(new KatKeyObj[]{katKey})
                        .bind(new Class[]{KtyData.class}).execute(sqlAcc);
            }
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            UntData untData = getUntKey(ktyKey, untbezc, sqlAcc);
            if (untData == null) {
                throw new RuntimeException("Export configuration with the name " + untbezc + " can not be found.");
            }

            // An empty array, not null, so the job starter takes the no-documents branch with a
            // null page range.
            DokData[] dokDatas = new DokData[0];
            if (dokKeys != null && !dokKeys.isEmpty()) {
                dokDatas = loader.loadAll(dokKeys.toArray(new DokKeyObj[dokKeys.size()]), DokData.class);
            }
            TsjKeyObj tsjKey = saveExportJob(userName, untData.createKeyObj(), dokDatas, katKey, loader, sqlAcc);
            if (tsjKey != null) {
                resultMsg += "Transfer job (" + tsjKey.getTsjkeyi() + ") has been created.";
            }
            WsTaskStatusLog.WsTaskStausLogger wsTaskStausLogger = WsTaskStatusLog.createProgressLogger(sid);
            // The worker takes its own cursor because sqlAcc is closed as soon as this method
            // returns, while the polling goes on long after.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    ICMProgressMonitor progressLogger = wsTaskStausLogger.progressMonitor;
                    progressLogger.beginTask("Export is running...");
                    progressLogger.setItemCount(100);
                    try (SQLAccess sqlAccess = LowesTransferJobsHandler.this.cursorFactory.getCursor()) {
                        LowesTransferJobsHandler.this.waitForJobDone(tsjKey, progressLogger, new DataSetLoader(sqlAccess));
                    } catch (Exception e) {
                        // Any exception from polling, including interruption of the sleep, ends up
                        // on the task's progress monitor, not with the caller.
                        progressLogger.errorOccurred(e);
                    }
                }
            });
            worker.start();
            // The caller tracks the export through this task id, not through resultMsg.
            return new Pair<TsjKeyObj, String>(tsjKey, wsTaskStausLogger.taskId);
        }catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return new Pair<TsjKeyObj, String>(null, resultMsg);
    }

    /**
     * Same flow as the document export, but the key type is resolved through the first article's
     * catalog and the caller chooses the server name. Returns the progress task id on success, or
     * the message built so far after a logged ComoException.
     */
    public String createInstantJobWithProgress(String untbezc, String serverName, List<ArtKeyObj> artKeys,
                                               String sid, String userName) {
        String resultMsg = "";

        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            DataSetLoader loader = new DataSetLoader(sqlAcc);
            // Uses only the first article to find the key type, so all articles are expected to
            // share one.
            KtyKeyObj ktyKey = com.drasalor.common.tools.datahandler.DataSetUtils.selectRow(KtyKeyObj.class).bind(new ArtKeyObj[]{artKeys.get(0)})
                    .bind(new Class[]{KatData.class})
                    .bind(new Class[]{KtyData.class}).execute(sqlAcc);
            UntData untData = getUntKey(ktyKey, untbezc, sqlAcc);
            if (untData == null) {
                throw new RuntimeException("Export configuration with the name " + untbezc + " can not be found.");
            }

            TsjKeyObj tsjKey = saveExportJob(userName, untData.createKeyObj(), artKeys, sqlAcc, loader, serverName);
            if (tsjKey != null) {
                resultMsg += "Transfer job (" + tsjKey.getTsjkeyi() + ") has been created.";
            }
            WsTaskStatusLog.WsTaskStausLogger wsTaskStausLogger = WsTaskStatusLog.createProgressLogger(sid);
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    ICMProgressMonitor progressLogger = wsTaskStausLogger.progressMonitor;
                    progressLogger.beginTask("Export is running...");
                    progressLogger.setItemCount(100);
                    try (SQLAccess sqlAccess = LowesTransferJobsHandler.this.cursorFactory.getCursor()) {
                        LowesTransferJobsHandler.this.waitForJobDone(tsjKey, progressLogger, new DataSetLoader(sqlAccess));
                    } catch (Exception e) {
                        progressLogger.errorOccurred(e);
                    }
                }
            });
            worker.start();
            return wsTaskStausLogger.taskId;
        }catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return resultMsg;
    }

    /**
     * Loads the catalog row and asks the dispatcher for final pricing data using that catalog's
     * getKatinac value.
     */
    public LowesFinalPricingResponse getIPT_Info(KatKeyObj katKey) throws ComoException{
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            KatData katData = (KatData)DataSetTools.getRow(sqlAccess, katKey);
            IAccessor ccAcc = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            LowesWebServiceDispatcher dispatcher = LowesWebServiceDispatcher.getInstance(ccAcc);
            return dispatcher.getFinalPricingData(katData.getKatinac());
        }
    }


    /**
     * Variant for callers that already hold the catalog value; it needs no cursor.
     */
    public LowesFinalPricingResponse getIPT_Info(String katinac){
        IAccessor ccAcc = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
        LowesWebServiceDispatcher dispatcher = LowesWebServiceDispatcher.getInstance(ccAcc);
        return dispatcher.getFinalPricingData(katinac);
    }

    /**
     * Submits the job's exported file name with the given credentials and returns a readable
     * outcome. A missing job yields an explanatory message rather than an exception; null
     * credentials are sent as empty strings.
     */
    public String lowesWebserviceAuthentification(TsjKeyObj tsjKey, LowesExportTypes lowesExportType, String username,
            String password) throws ComoException {
        String resultMsg = "";
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
            IAccessor ccAcc = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            DataSetLoader loader = new DataSetLoader(sqlAccess);
            TsjData tsjData = (TsjData)loader.load(tsjKey);
            if (tsjData == null) {
                return "Transfer job " + tsjKey.getTsjkeyi() + " does not exist.";
            }
            String path = tsjData.getTsjtfpc();
            // get the filename for lowes web service
            StringBuilder fileName = new StringBuilder();
            // Scans backwards to the last slash or backslash, so both separator styles work.
            // Example: "/out/x/file.csv" gives "file.csv"; a path with no separator is used whole.
            for (int i = path.length() - 1; i >= 0; --i) {
                char currChar = path.charAt(i);
                if (currChar == '/' || currChar == '\\') break;
                fileName.insert(0, currChar);
            }
            LowesExportAuthentificationResponse addExportAuthentification = LowesWebServiceDispatcher.getInstance(ccAcc).authentificateExport(lowesExportType,  fileName.toString(),
                    username == null ? "" : username, password == null ? "" : password);
            StringBuilder resultMsgBuilder = new StringBuilder();
            // Empty error entries are skipped; each remaining one ends with a newline.
            for (String err : addExportAuthentification.getErrorMessages()) {
                if (!err.isEmpty()) {
                    resultMsgBuilder.append(err).append("\n");
                }
            }
            // On success the success note follows any error lines; on failure with no error text,
            // a generic message stands in so the result is never empty.
            if (addExportAuthentification.isSuccess()) {
                resultMsgBuilder.append("File has successfully been transmitted.");
            } else if (resultMsgBuilder.isEmpty()) {
                resultMsgBuilder.append("Finished unsuccessfully without error message.");
            }
            resultMsg = resultMsgBuilder.toString();
        }
        return resultMsg;
    }
}
