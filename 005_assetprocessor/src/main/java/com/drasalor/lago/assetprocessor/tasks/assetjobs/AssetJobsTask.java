/*
 * Runs image-processing jobs from the media job table, one at a time. execute reloads the
 * configuration, registers the process and then loops until stop is set. On each pass it waits for
 * the active time slot and, every tenth pass, resets jobs that have been in work longer than
 * maxRuntimeSeconds. It then claims one job and reads the hi-res file of the job's asset. AI and
 * PDF files are turned into PNG, the job instructions are applied and the result is stored as a
 * TYPE_MEDJOB file. Status, version, error code and text are written back to the job. When no job
 * is pending it sleeps pauseSeconds in one-second steps, and it unregisters once the loop ends.
 */
package com.drasalor.lago.assetprocessor.tasks.assetjobs;

import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.lago.assetprocessor.tasks.Task;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.DateMgr;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Grabs, prepares, and executes the next free asset job. Sleeps when no job is
 * pending and waits outside the configured active time slot.
 */

public class AssetJobsTask extends Task {

    private static final String NAME = "AssetJobsTask";
    /**
     * Stuck-job checks run on the 10th, 20th, 30th pass and so on; the counter rises once per grab
     * attempt, not per finished job.
     */
    private static final int RESET_STUCK_JOBS_FREQUENCY = 10;


    /**
     * Values written to mjberri: 201 when the job's asset cannot be found, 202 when processing
     * throws; success writes 0.
     */
    private static final int ERROR_IMGNOTFOUND = 201;
    private static final int ERROR_EXCEPTION = 202;

    /**
     * Passed to every logger call; nothing in this class assigns it, so it stays NONE.
     */
    private AilActEnum action = AilActEnum.NONE;
    /**
     * Seconds a job may stay in work before resetStuckAssetJobs resets it; 0, the default or a
     * configured 0, turns the reset off.
     */
    private int maxRuntimeSeconds = 0;

    public AssetJobsTask() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public AstTaskEnum getType() {
        return AstTaskEnum.ASSET_JOBS;
    }

    @Override
    public void stop() {
        // Only sets the flag. A job already being processed runs to its end, and the pause loop
        // notices the flag within about one second.
        this.stop = true;
    }

    /**
     * Returns "" for null; otherwise cuts the text to the length of media job field 6, so with a
     * field length of 100 a 150-character message keeps its first 100 characters.
     */
    private String truncateErrorText(String text) {
        if (text == null) {
            return "";
        }
        else {
            // 6 is the error text field of the media job record
            int maxLen = MjbData.getMjbFieldLength(6);
            if (text.length() > maxLen) {
                return text.substring(0, maxLen);
            } else {
                return text;
            }
        }
    }

    @Override
    protected void execute() {
        // Without an environment there is no session, logger or file manager to work with, so the
        // run ends at once.
        if (this.env == null) {
            return;
        }

        // Reading the configuration first sets logPrefix, pause, inactive window and max runtime
        // from the current definition before the registrator below is built with that prefix.
        reloadConfiguration();

        AssetServerProcessRegistrator assetServerProcessRegistrator = new AssetServerProcessRegistrator(ApplicationId.LAGO_ASSET_PROCESSOR_MEDIAJOBS_TASK, this.logPrefix, this.env.getSessionId());
        assetServerProcessRegistrator.register();

        int resetTrigger = 0;
        // Clearing the flag here keeps an earlier stop request from ending a new run straight
        // away.
        this.stop = false;
        while(!this.stop) {
            // When this returns false no job is grabbed in this pass and the loop tries again.
            if (waitForActiveTimeSlot(assetServerProcessRegistrator)) {
                assetServerProcessRegistrator.update();
                MjbKeyObj jobKey = null;
                // grab
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId())) {
                    resetTrigger++;
                    if (resetTrigger == RESET_STUCK_JOBS_FREQUENCY) {
                        resetStuckAssetJobs();
                        resetTrigger = 0;
                    }

                    MediaJobTools tools = new MediaJobTools(sqlAcc);
                    // grab yields the key of a claimed job, or null when none is pending; on a
                    // ComoException jobKey stays null as well, so the task falls through to the
                    // pause branch.
                    jobKey = tools.grab();
                } catch (ComoException ce) {
                    this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
                            this.logPrefix + "encountered exception when grabbing pending asset job",
                            ce);
                }

                if (jobKey != null) {
                    MjbData data = null;
                    // execute
                    try {
                        // The job is read on its own connection, which is closed before the long
                        // conversion starts.
                        MjbData[] dataArr = new MjbData[] {};
                        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId())) {
                            MediaJobTools tools = new MediaJobTools(sqlAcc);
                            dataArr = tools.get(new MjbKeyObj[]{jobKey});
                        }
                        data = dataArr[0];
                        // Status fields are set on a clone rather than on the object that get
                        // returned.
                        data = data.clone();

                        // get asset for this job
                        BldKeyObj theKey = new BldKeyObj(data.getMjbbldkeyi());
                        // Evicting the cached asset first makes getMedia load its current record
                        // rather than a stale cached one.
                        ManagerCache.getInstance().evict(theKey);
                        BldKeyObj[] bldKeyArr = new BldKeyObj[] {theKey};
                        BldData[] bldDataArr = this.env.getMediaMgr().getMedia(bldKeyArr);

                        this.env.getLogger().log(null, this.action, AilMtyEnum.INFO,
                                this.logPrefix + "grabbed asset job " + jobKey.getMjbkeyi());

                        // An empty result means the asset no longer exists, and the job is marked
                        // failed with code 201.
                        if (bldDataArr.length > 0) {
                            BidData bidData = this.env.getMediaMgr().getBidData(new BidKeyObj(bldDataArr[0].getBldbidkeyi()));

                            this.env.getLogger().log(null, this.action, AilMtyEnum.INFO,
                                    this.logPrefix + "start asset job " + data.getMjbkeyi() + ", " +
                                            " asset " + data.getMjbbldkeyi() + ", asset file " + bldDataArr[0].getBldbidkeyi());

                            // get image
                            File source = this.env.getFileMgr().getCache().getFile(FileTypes.TYPE_HIRES.name,
                                    bidData.getBidkeyi(), bidData.getBidvnrs());
                            // The cached hi-res copy is used when present; otherwise the file is
                            // fetched through the file manager.
                            if (!source.exists()) {
                                source = this.env.getFileMgr().getFile(FileTypes.TYPE_HIRES.name,
                                        bidData.getBidkeyi(), bidData.getBidvnrs());
                            }

                            // execute job and write results to the cache folder
                            File target = this.env.getFileMgr().getCache().getFile(FileTypes.TYPE_MEDJOB.name,
                                    jobKey.getMjbkeyi(), 0);
                            // A result left under the exact target name by an earlier run is
                            // removed before the converter writes a new one.
                            if (target.exists()) {
                                target.delete();
                            }

                            IExternalImageConverter converter = ExternalImageConverterFactory.createExternalImageConverter(getCentralConfigImageSection());

                            File newFile = source;
                            // Only AI and PDF sources are rasterised to PNG first, at the
                            // configured density (default 300); every other type goes to the
                            // converter unchanged.
                            if (bidData.getBidftyc().equals("AI") || bidData.getBidftyc().equals("PDF")) {
                                newFile = converter.convertAi2Png(source, getConfiguredDensityForPreviewGeneration());
                            }

                            converter.processWithInstructions(newFile, target, data.getMjbinsc());
                            // the converter may append a suffix to the target name, so pick the actual result file
                            File folder = target.getParentFile();
                            // The first file whose name starts with the target name wins; if none
                            // matches, target keeps its original path. If the folder cannot be
                            // listed, listFiles gives null and the job ends in the failure handler
                            // with code 202.
                            File[] files = folder.listFiles();
                            for (int i = 0; i < files.length; ++i) {
                                if (files[i].getName().startsWith(target.getName())) {
                                    target = files[i];
                                    break;
                                }
                            }

                            // save results to storage
                            boolean exists = this.env.getFileMgr().existFile(FileTypes.TYPE_MEDJOB.name, jobKey.getMjbkeyi());
                            this.env.getFileMgr().putFile(target, FileTypes.TYPE_MEDJOB.name, jobKey.getMjbkeyi(), 0, exists, false);

                            // update data to success
                            data.setMjbexed(new Date());
                            data.setMjbstas(MediaJobStatusEnum.MJB_DONE.value);
                            // Recording the asset file version the job was run against ties the
                            // result to that version.
                            data.setMjbbvns(bidData.getBidvnrs());
                            data.setMjberri(0);
                            data.setMjbetxc("");
                            updateAssetJob(data);

                            this.env.getLogger().log(null, this.action, AilMtyEnum.INFO,
                                    this.logPrefix + "finish asset job " + data.getMjbkeyi() + ", no error");

                        } else {
                            String msg = "The asset job references a non-existing asset.";
                            // update data to error
                            data.setMjbexed(new Date());
                            data.setMjbstas(MediaJobStatusEnum.MJB_FAILED.value);
                            data.setMjberri(ERROR_IMGNOTFOUND);
                            data.setMjbetxc(truncateErrorText(msg));
                            updateAssetJob(data);

                            this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
                                    this.logPrefix + "finish asset job " + data.getMjbkeyi() + " with error: " + msg);
                        }
                    } catch (Throwable ce) {
                        boolean ignore = false;
                        if (ce instanceof LFSException) {
                            LFSException le = (LFSException)ce;
                            // An LFSException with error code 12 is neither logged nor written
                            // back, so the job keeps whatever status it already had.
                            if (le.getLfsError() == 12) {
                                ignore = true;
                            }
                        }
                        if (!ignore) {
                            String errMsg = "encountered exception when executing asset job";
                            this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
                                    this.logPrefix + errMsg, ce);

                            // If the failure came before the job record was read, data is still
                            // null, and the failure is only logged.
                            if (data != null) {
                                // update data to error
                                data.setMjbexed(new Date());
                                data.setMjbstas(MediaJobStatusEnum.MJB_FAILED.value);
                                data.setMjberri(ERROR_EXCEPTION);
                                data.setMjbetxc(truncateErrorText(errMsg + " " + ce.toString()));
                                updateAssetJob(data);

                                this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
                                        this.logPrefix + "finish asset job " + data.getMjbkeyi() + " with error: " + errMsg,
                                        ce);
                            }
                        }
                    }
                } else {
                    assetServerProcessRegistrator.updateWithStatusChange(
                            ProcessRegistrationFlagsEnum.PROCESS_ALIVE,
                            "status update",
                            "",
                            this.logPrefix + "no pending asset job, sleep for " + this.pauseSeconds + " seconds");

                    // sleep in one second steps so that a stop request is noticed quickly
                    int countDown = this.pauseSeconds;
                    // With a pauseSeconds of 30 the task sleeps at most 30 one-second steps; 0
                    // skips the pause. An interrupt is only logged and the countdown goes on.
                    while (countDown > 0  && !this.stop) {
                        try {
                            countDown--;
                            Thread.sleep(1000); // means +/- 1 second from when "stop" was called
                        }
                        catch (InterruptedException ie) {
                            this.env.getLogger().log(null,
                                    AilActEnum.NONE, AilMtyEnum.INFO,
                                    this.logPrefix + "Sleeping AssetJobsTask thread has been interrupted", ie);
                        }
                    }
                }
            }
        }

        // Reached only after stop was set, so the process registration is removed once the loop
        // has ended.
        assetServerProcessRegistrator.unregister();
    }

    /**
     * Writes the job on its own connection. A missing row, for example a job deleted meanwhile, is
     * ignored silently; other errors are logged with the status name, or "unknown" when the status
     * value has no enum constant.
     */
    private void updateAssetJob(MjbData data ) {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId())) {
            MediaJobTools tools = new MediaJobTools(sqlAcc);
            tools.update(data);
        } catch (ComoException ce) {
            if (!ce.hasCauseOfType(ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)) {
                String statusStr;
                try {
                    MediaJobStatusEnum statusEnum = MediaJobStatusEnum.getEnum(data.getMjbstas());
                    statusStr = statusEnum.name();
                } catch (Exception e) {
                    statusStr = "unknown";
                }
                this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR,
                        this.logPrefix + "encountered exception when updating asset job to '" + statusStr + "'",
                        ce);
            }
        }
    }

    /**
     * Elapsed time is measured against the database clock, so the local server clock plays no
     * part. Division by 1000 drops milliseconds and the test is strict: with a limit of 300, a job
     * started 301 s before dbNow is reset, and one started 300 s before is not.
     */
    private void resetStuckAssetJobs() {
        if (this.maxRuntimeSeconds == 0) {
            return;
        }

        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId())) {
            MediaJobTools tools = new MediaJobTools(sqlAcc);
            MjbData[] arr = new MjbData[] {};

            arr = tools.getInWork();
            Date dbNow = DateMgr.getCurrentDbDate(this.env.getSessionId());
            ArrayList<MjbKeyObj> toBeReset = new ArrayList<>();
            for (MjbData data : arr) {
                Date start = data.getMjbsttd();
                if ((dbNow.getTime() - start.getTime()) / 1000 > maxRuntimeSeconds){
                    toBeReset.add(data.createKeyObj());
                }
            }

            if (toBeReset.size() > 0) {
                tools.reset(toBeReset.toArray(new MjbKeyObj[toBeReset.size()]));
            }
        } catch (ComoException ce) {
            this.env.getLogger().log(null, this.action,
                    AilMtyEnum.ERROR,
                    this.logPrefix + "encountered exception when resetting stuck asset jobs",
                    ce);

        }
    }

    /**
     * Decodes the definition's settings blob. Inactive from and to come in minutes and are stored
     * as seconds, so 90 becomes 5400, while max runtime is taken as seconds unchanged. If decoding
     * fails, the error is logged and every field keeps its previous value.
     */
    @Override
    public void reloadConfiguration() {
        // get data for this ast
        AstData ast = getTaskDefinitions();
        AssetProcessorTaskConfigCodec codec;
        codec = new AssetProcessorTaskConfigCodec();
        try {
            codec.decode(ast.getAstbloc());
            this.pauseSeconds = codec.getPauseSeconds();
            this.inactiveFromSeconds = codec.getInactiveFrom() * 60;
            this.inactiveToSeconds = codec.getInactiveTo() * 60;
            this.maxRuntimeSeconds = codec.getMaxRuntime();
            this.logPrefix = "[" + this.env.getServerName() + "/" + ast.getAstbezc() + "] ";
        }
        catch(ComoException ce) {
            this.env.getLogger().log(null, AilActEnum.NONE, AilMtyEnum.ERROR,
                    "could not reload task configuration", ce);
        }
    }

    /**
     * Walks the root config to LAGO and then Assets; a missing level raises a CONFIGURATION_ERROR,
     * which in execute marks the job failed with code 202.
     */
    private IConfigSection getCentralConfigImageSection() throws ComoException {
        CentralConfigMgr configMgr = new CentralConfigMgr(env.getSessionId());
        IConfigSection section = configMgr.createRootConfig();
        if (section != null) {
            section = section.getSection("LAGO");
        }
        if (section != null) {
            section = section.getSection("Assets");
        }
        if (section == null) throw new ComoException("Can't read central config", ErrorType.CONFIGURATION_ERROR);
        return section;
     }

    /**
     * The initial 300 is always overwritten by getIntValue, which is passed 300 as its default.
     */
    private int getConfiguredDensityForPreviewGeneration() {
        int dpi = 300;
        CentralConfigMgr accessor = new CentralConfigMgr(env.getSessionId());
        dpi = accessor.getIntValue("LAGO", "Assets", "DensityForPreviewGeneration", 300);
        return dpi;
    }
}
