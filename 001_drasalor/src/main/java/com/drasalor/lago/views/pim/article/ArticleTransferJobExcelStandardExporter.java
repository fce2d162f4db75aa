/*
 * Starts a transfer server job that exports the given articles with a named export configuration,
 * then follows that job on a background thread and offers a download link once it completes.
 * export splits the configuration string at "@", loads the configuration by the part before it,
 * starts the job and opens a progress dialog before spawning the thread. The thread polls the job
 * row once per second in waitForTransferJobDone, which smooths the reported percentage through
 * setProgress, and then builds the download URL with getTransferDownloadURL. The thread closes the
 * progress popup in a finally block.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobDataHandler;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobProgressMonitor;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobStarter;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.ExportArticlePropertiesResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleTransferJobExcelStandardExporter {

    /**
     * Used twice per export: once for the cursor that starts the job, and again inside the
     * background thread, which needs its own cursor because the first one is closed when export
     * returns.
     */
    private CMCursorFactory cursorFactory;
    private final ArticleViewModelDataProviderLFC dataProvider;
    private final AbstractSimpleDialog simpleDialog;
    private final ResourceMgr resourceManager;
    private final IMasterAccessor masterAccessor;

    /**
     * Separates the configuration name from the part handed to startUntJob, e.g. "CFG@abc" gives
     * "CFG" and "abc".
     */
    public static final String AT_SIGN = "@";
    private static final String EQUAL_SIGN = "=";
    private static final String AND_SIGN = "&";
    private static final String JOB_MESSAGE = "PIMProjectSelectedArticleExport";
    private static final String DOWNLOAD_LINK_SERVICE_ID_PARAMETER_NAME = "serviceId";
    private static final String DOWNLOAD_LINK_SERVICE_ID_PARAMETER_VALUE = "LagoFileDownloadService";
    private static final String DOWNLOAD_LINK_DOWNLOAD_TYPE_PARAMETER_NAME = "DOWNLOAD_TYPE";
    private static final String DOWNLOAD_LINK_TSJ_KEY_PARAMETER_NAME = "TSJ_KEY";
    private static final String DOWNLOAD_LINK_CHECK_FILE_AVAILABLE_PARAMETER_NAME = "CHECK_AVAIL";
    private static final String DOWNLOAD_LINK_TFJOB_PARAMETER_NAME = "TFJOB_ARC";
    /**
     * Milliseconds slept before each reload of the job row.
     */
    private static final int THREAD_SLEEP_TIME = 1000;

    public ArticleTransferJobExcelStandardExporter(CMCursorFactory cursorFactory,
            ArticleViewModelDataProviderLFC dataProvider, AbstractSimpleDialog dialog, ResourceMgr resourceManager,
            IMasterAccessor masterAccessor) {

        this.cursorFactory = cursorFactory;
        this.dataProvider = dataProvider;
        this.simpleDialog = dialog;
        this.resourceManager = resourceManager;
        this.masterAccessor = masterAccessor;
    }

    public void export(String configuration, List<ArtKeyObj> articles) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
            // Without an "@" the whole string is taken as the name and substringAfter yields an
            // empty string for the job starter.
            String untbezc = StringUtils.substringBefore(configuration, AT_SIGN);
            UntData untData = this.dataProvider.loadConfiguration(untbezc);
            // An unknown configuration is reported to the user and ends the export before any job
            // is created.
            if (untData == null) {
                String warning = this.resourceManager.getText(ViewsResId.Warning);
                String message = this.resourceManager.getText(ArticleListResId.NoArticleExportConfigurationFoundMessage);
                Logger.APPLICATION.error(message);
                this.simpleDialog.showMessage(warning, message, null);
                return;
            }
            TransferServerJobDataHandler dataHandler = new TransferServerJobDataHandler(sqlAcc);
            TransferServerJobStarter jobStarter = new TransferServerJobStarter(dataHandler, new DataSetLoader(sqlAcc));
            // The returned key is the only link between the started job and the polling thread
            // below.
            TsjKeyObj tsjKey = jobStarter.startUntJob(untData.createKeyObj(), this.masterAccessor.getUserName(),
                    StringUtils.substringAfter(configuration, AT_SIGN), JOB_MESSAGE, articles, null, null);

            IPopupProgressWindowView popup = this.simpleDialog.showProgressDialog(this.resourceManager.getText(ExportArticlePropertiesResId.ExportProperties),
                    this.resourceManager.getText(ExportArticlePropertiesResId.TaskName), null, null);
            // Runs after export has returned, so it cannot reuse sqlAcc; errors here only reach
            // the log, not a dialog.
            Runnable runnable = () -> {
                try (SQLAccess sqlAccess = this.cursorFactory.getCursor();) {
                    DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
                    TsjData transferServerJobData = (TsjData) dataSetLoader.load(tsjKey);
                    TransferServerJob job = new TransferServerJob(transferServerJobData);

                    ICMProgressMonitor progressLogger = new TransferServerJobProgressMonitor(this.cursorFactory, job);
                    waitForTransferJobDone(tsjKey, progressLogger, dataSetLoader);

                    this.simpleDialog.downloadLink(this.getTransferDownloadURL(tsjKey));

                } catch (ComoException | InterruptedException e) {
                    Logger.APPLICATION.error(e);
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                    return;
                } finally {
                    // Runs on every exit of the thread, so the dialog does not stay open after a
                    // failure.
                    popup.close();
                    popup.updateUI();
                }
            };

            // export returns right away; only errors raised before this point reach the catch
            // below.
            new Thread(runnable).start();
        } catch (ComoException e) {
            String warning = this.resourceManager.getText(ViewsResId.Warning);
            String message = this.resourceManager.getText(ArticleListResId.ArticleExportErrorMessage);
            Logger.APPLICATION.error(message, e);
            this.simpleDialog.showMessage(warning, message, null);
        }
    }

    /**
     * Synchronized on the exporter, so two exports started from the same instance follow their
     * jobs one after the other. Returns normally only when the job reaches COMPLETED or the thread
     * is interrupted.
     */
    private synchronized void waitForTransferJobDone(TsjKeyObj tsjKey, ICMProgressMonitor progressMonitor, DataSetLoader loader) throws InterruptedException, ComoException {
        try {
            int progress = 0;
            progressMonitor.beginTask("Exporting data of job: " + tsjKey.getTsjkeyi());
            // With 100 items, each value passed to worked is read as a percentage.
            progressMonitor.setItemCount(100);

            progressMonitor.worked(0);
            TsjData theJob;
            while (true) {
                // Sleeping first gives the server at least a second before the first status read.
                Thread.sleep(THREAD_SLEEP_TIME);
                theJob = (TsjData) loader.load(tsjKey);
                if (theJob == null) {
                    throw new ComoException("The job (id: " + tsjKey.getTsjkeyi() + ") can not be found in db.", ErrorType.DB_ENTRY_NOT_FOUND);
                }
                int newProgress = theJob.getTsjpros();
                // A reported value at or above the shown one is taken as is; a lower one goes
                // through setProgress, so the bar does not jump back to the server's smaller
                // figure.
                progress = progress > newProgress ? this.setProgress(progress, newProgress) : newProgress;
                progressMonitor.worked(progress);

                // A completed job is always reported with 100% progress
                if (theJob.getTsjstas() == TransferServerJobStatusEnum.COMPLETED.value) {
                    progressMonitor.worked(100);
                    break;
                } else if (theJob.getTsjstas() == TransferServerJobStatusEnum.FAILED.value
                        || theJob.getTsjstas() == TransferServerJobStatusEnum.INVALID_STATUS.value
                        || theJob.getTsjstas() == TransferServerJobStatusEnum.CANCELED.value
                        || theJob.getTsjstas() == TransferServerJobStatusEnum.CANCELLING.value
                        || theJob.getTsjstas() == TransferServerJobStatusEnum.DELETED.value
                        || theJob.getTsjstas() == TransferServerJobStatusEnum.DELETION_FAILED.value) {
                    throw new ComoException(
                            "The job is not processed by transfer server. Job status: " + TransferServerJobStatusEnum.getEnum(theJob.getTsjstas()),
                            ErrorType.UNDEFINED);
                }
            }
        } catch (InterruptedException e) {
            Logger.APPLICATION.error(e);
            progressMonitor.errorOccurred(e);
            // Restore interrupted state...
            Thread.currentThread().interrupt();
            return;
        } finally {
            // Ends the monitor task on completion, failure and interruption alike.
            progressMonitor.endTask();
        }
    }

    /**
     * Adds newProgress divided by the remaining gap, using integer division. Example: progress 90,
     * newProgress 50 gives 90 + 50/10 = 95; progress 60, newProgress 20 gives 60 + 0 = 60. When
     * the sum reaches 100 it falls back to half the server's gap, e.g. 98 and 90 give 143, then 98
     * + 10/2 = 103, and the final cap yields 99.
     */
    private synchronized int setProgress(int progress, int newProgress) {
        int oldProg = progress;
        try {
            progress = progress + newProgress / (100 - progress);
        } catch (ArithmeticException exception) {
            progress++;
        }
        if (progress >= 100) {
            progress = oldProg + Math.abs(100 - newProgress) / 2;
        }
        // Keeps the result at 99 or less whatever the inputs.
        if (progress >= 100) {
            progress = 99;
        }
        return progress;
    }

    /**
     * Produces the base URL followed by
     * "?serviceId=LagoFileDownloadService&DOWNLOAD_TYPE=TFJOB_ARC&TSJ_KEY=42&CHECK_AVAIL=n" for
     * job key 42.
     */
    private synchronized String getTransferDownloadURL(TsjKeyObj tsjKey) throws ComoException {
        String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
        // A null or blank base URL throws instead of producing a relative link.
        if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
            throw new ComoException("Lago message bus URL is not configured.", ErrorType.CONFIGURATION_ERROR);
        }
        StringBuilder stringBuf = new StringBuilder(lagoMessageBusUrl);
        stringBuf.append("?").append(DOWNLOAD_LINK_SERVICE_ID_PARAMETER_NAME).append(EQUAL_SIGN).append(DOWNLOAD_LINK_SERVICE_ID_PARAMETER_VALUE).append(AND_SIGN).append(
                DOWNLOAD_LINK_DOWNLOAD_TYPE_PARAMETER_NAME).append(EQUAL_SIGN).append(DOWNLOAD_LINK_TFJOB_PARAMETER_NAME).append(AND_SIGN).append(
                        DOWNLOAD_LINK_TSJ_KEY_PARAMETER_NAME).append(EQUAL_SIGN).append(tsjKey.getTsjkeyi()).append(AND_SIGN).append(
                                DOWNLOAD_LINK_CHECK_FILE_AVAILABLE_PARAMETER_NAME).append(EQUAL_SIGN).append("n");

        return stringBuf.toString();
    }
}
