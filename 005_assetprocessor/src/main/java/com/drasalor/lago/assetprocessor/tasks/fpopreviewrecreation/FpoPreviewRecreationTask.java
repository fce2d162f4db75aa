/*
 * Runs a background loop that takes FPO/preview recreation jobs from a transfer-job queue and
 * regenerates media for each job's asset. execute registers the process with the asset server and
 * waits for an active time slot. It then drains jobs through processJobs and sleeps about a minute
 * between rounds, checking the shared stop flag throughout. For each job, processJobs looks up the
 * asset and its bid row, stamps start and end dates, calls the media manager and records COMPLETED
 * or FAILED on the job. reloadConfiguration supplies the pause, the inactive window and logPrefix.
 */
package com.drasalor.lago.assetprocessor.tasks.fpopreviewrecreation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.lago.assetprocessor.tasks.Task;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.TransferMgr;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.lago.model.enums.TransferServerJobPriorityEnum;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

/**
 * An asset processor executing FPO/preview recreation
 *
 */
public class FpoPreviewRecreationTask extends Task {

	/** the configured name of the processor */
	private static final String NAME = "FpoPreviewRecreationTask";

	/** the action */
	private AilActEnum action = AilActEnum.NONE;

	/** the transfer manager used */
	private TransferMgr transferMgr;

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public AstTaskEnum getType() {
		return AstTaskEnum.FPO_PREVIEW_RECREATION;
	}

	@Override
	public void stop() {
		stop = true;
	}

	@Override
	protected void execute() {
		// Without an environment there is no session, logger or transfer manager, so the task
		// returns without registering.
		if (env == null) {
			return;
		}
		// Runs first so logPrefix and the inactive window are set before the registrator and the
		// loop use them.
		reloadConfiguration();

		// register client process at asset server
		AssetServerProcessRegistrator assetServerProcessRegistrator = new AssetServerProcessRegistrator(ApplicationId.LAGO_ASSET_PROCESSOR_FPO_PREVIEW_RECREATION_TASK, logPrefix, env.getSessionId());
		assetServerProcessRegistrator.register();

		// Reset here so a task stopped earlier can run again; stop() only ever sets it to true.
		stop = false;
		AssetImportLogger logger = env.getLogger();
		transferMgr = env.getTransferMgr();

		while (!stop) {
			try {
				if (waitForActiveTimeSlot(assetServerProcessRegistrator)) {

					// Process FPO/preview recreation jobs
					assetServerProcessRegistrator.update();
					processJobs(assetServerProcessRegistrator);

					// wait
					int counter = 60;
					try {
						// Sleeps in one-second steps, 60 in all, so a stop() call ends the wait
						// within about a second instead of after the full minute.
						while (counter > 0 && !stop) {
							Thread.sleep(1000);
							counter--;
						}
					} catch (InterruptedException ie) {
						env.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.WARNING, logPrefix + "Sleeping FpoPreviewRecreationTask has been interrupted", ie);
					}
				}
			} catch (Throwable t) {
                // Catching Throwable keeps the loop alive after any failure in a round; such a
                // round skips the pause, so the next one starts at once.
                logger.log(null, action, AilMtyEnum.ERROR, logPrefix + "exception in FPO/Preview recreation", t);
			}
		}
		// Reached only after stop is set, so the process registration is removed on shutdown.
		assetServerProcessRegistrator.unregister();
	}

	/**
	 * Process FPO/preview recreation jobs
	 */
	private void processJobs(AssetServerProcessRegistrator processRegistrator) {

		// Process FPO/preview recreation jobs
		while (!stop) {

			// Refreshes the registration on every pass, so the process stays reported while jobs
			// are drained back to back.
			processRegistrator.update();

			// Without an active slot no job is grabbed and the loop re-checks stop.
			if (!waitForActiveTimeSlot(processRegistrator)) {
				continue;
			}

			// Grab job
			TsjData tsjData = null;
			try {
				// The priority 1 queue is always tried first; priority 2 is asked only when
				// priority 1 yields no job.
				tsjData = transferMgr.grabNextFpoPreviewRecreationJob(TransferServerJobPriorityEnum.PRIORITY_1.value);
				if (tsjData == null) {
					tsjData = transferMgr.grabNextFpoPreviewRecreationJob(TransferServerJobPriorityEnum.PRIORITY_2.value);
				}
				if (tsjData != null) {
					env.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.INFO, logPrefix + "grabbed FPO/preview recreation job " + tsjData.getTsjkeyi());
				}
			} catch (ComoException ce) {
				// A database failure leaves tsjData null, so it is handled like an empty queue and
				// ends this round.
				env.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, logPrefix + "could not get next FPO/preview recreation job from database", ce);
			}

			if (tsjData == null) {

				// no job found, report status and try again
				processRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_ALIVE, "status update", "", logPrefix + "no FPO/preview recreation job found " + pauseSeconds + " seconds");
				// Returns to execute, which waits before polling again.
				break;
			}

			// One statement serves the asset lookups and the start and end date updates, and
			// try-with-resources closes it after each job.
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {

				// Get asset entries for job
				BldData bldData = (BldData) DataSetTools.getRow(sqlAcc, new BldKeyObj(tsjData.getTsjlf1i()));
				// tsjlf1i holds the asset key; a missing asset or bid row throws to the outer
				// catch, which marks the job FAILED without writing start or end dates.
				if (bldData == null) {
					throw new ComoException("asset with key " + tsjData.getTsjlf1i() + " not found", ErrorType.NO_LONGER_IN_DB);
				}
				BidData bidData = (BidData) DataSetTools.getRow(sqlAcc, new BidKeyObj(bldData.getBldbidkeyi()));
				if (bidData == null) {
					throw new ComoException("asset with key " + tsjData.getTsjlf1i() + " has no valid bid key", ErrorType.NO_LONGER_IN_DB);
				}

				// The inner try makes endJob run whether media creation succeeds or throws.
				try {

					// start job
					startJob(tsjData.createKeyObj(), sqlAcc);

					// Create FPO and/or preview
					if (tsjData.getTsjlf2i() == FpoPreviewRecreationTypeEnum.FPO.value
							|| tsjData.getTsjlf2i() == FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value) {
						// Runs for job type FPO or FPO_AND_PREVIEW and passes the next FPO
						// version, so a stored bidfvni of 3 yields 4.
						env.getMediaMgr().createFPO(bldData.createKeyObj(), new BidKeyObj(bldData.getBldbidkeyi()),
								new BtyKeyObj(bldData.getBldbtykeyi()), bidData.getBidvnrs(), bidData.getBidfvni() + 1, true);
					}
					if (tsjData.getTsjlf2i() == FpoPreviewRecreationTypeEnum.PREVIEW.value
							|| tsjData.getTsjlf2i() == FpoPreviewRecreationTypeEnum.FPO_AND_PREVIEW.value) {
						// Runs for PREVIEW or FPO_AND_PREVIEW with the next preview version taken
						// from bidpvni in the same way.
						env.getMediaMgr().createPreview(bldData.createKeyObj(), new BidKeyObj(bldData.getBldbidkeyi()),
								new BtyKeyObj(bldData.getBldbtykeyi()), bidData.getBidvnrs(), bidData.getBidpvni() + 1, true);
					}

					// set job status to completed
					transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.COMPLETED, "");
					env.getLogger().log(bidData.getBidfnmc(), AilActEnum.UPDATE, AilMtyEnum.ERROR, logPrefix + "FPO/preview recreation job " + tsjData.getTsjkeyi() + " succeeded");

				} catch (ComoException ce) {

					// set job status to failed
					transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.FAILED, StringTools.abbreviate(ce.getMessage() != null ? ce.getMessage() : ce.toString(), TsjData.getTsjFieldLength(10)));
					env.getLogger().log(bidData.getBidfnmc(), AilActEnum.UPDATE, AilMtyEnum.ERROR, logPrefix + "FPO/preview recreation job " + tsjData.getTsjkeyi() + " failed", ce);

				} finally {

					// end job
					endJob(tsjData.createKeyObj(), sqlAcc);
				}
			} catch (Throwable t) {
				// Reached for missing rows, for failures in startJob, endJob or a status update,
				// and for any unchecked error.
				String msg = "ERROR, could not process FPO/preview recreation job";
				env.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, logPrefix + msg, t);

				// set job status to failed
				try {
					// The stored reason is the throwable's message, or its toString when the
					// message is null, abbreviated to TsjData.getTsjFieldLength(10).
					transferMgr.updateGrabbedMediaImportJob(tsjData.createKeyObj(), TransferServerJobStatusEnum.FAILED, StringTools.abbreviate(t.getMessage() != null ? t.getMessage() : t.toString(), TsjData.getTsjFieldLength(10)));
				} catch (ComoException ce) {
					// A failure to record the status is only logged, and the loop moves on to the
					// next job.
					env.getLogger().log(null, AilActEnum.UPDATE, AilMtyEnum.ERROR, logPrefix + "could not set job " + tsjData.getTsjkeyi() + " to FAILED", ce);
				}
			}
		}
	}

	/**
	 * Start the FPO/preview recreation job by setting job start date
	 *
	 * @param jobKey
	 *            the key of the job
	 * @param sqlAcc
	 *            the database access
	 */
	private void startJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException {
		// Reloads the row by key rather than reusing the grabbed TsjData, then writes only the
		// start date back.
		TsjData tsjData = (TsjData) DataSetTools.getRow(sqlAcc, jobKey);
		tsjData.setTsjstad(sqlAcc.getCurrentDate());
		DataSetTools.updRow(sqlAcc, tsjData);
	}

	/**
	 * End the FPO/preview recreation job by setting job end date
	 *
	 * @param jobKey
	 *            the key of the job
	 * @param sqlAcc
	 *            the database access
	 */
	private void endJob(TsjKeyObj jobKey, SQLAccess sqlAcc) throws ComoException {
		// Same reload-and-update pattern as startJob; called from the finally block, so the end
		// date is written after success and after a ComoException alike.
		TsjData tsjData = (TsjData) DataSetTools.getRow(sqlAcc, jobKey);
		tsjData.setTsjendd(sqlAcc.getCurrentDate());
		DataSetTools.updRow(sqlAcc, tsjData);
	}

	@Override
	public void reloadConfiguration() {

		AstData ast = getTaskDefinitions();
		AssetProcessorTaskConfigCodec codec = new AssetProcessorTaskConfigCodec();
		try {
			// On a decode failure the earlier pause, window and prefix stay in place and the error
			// is only logged.
			codec.decode(ast.getAstbloc());
			pauseSeconds = codec.getPauseSeconds();
			// The inactive bounds are kept in seconds, so a configured value of 90 becomes 5400.
			inactiveFromSeconds = codec.getInactiveFrom() * 60;
			inactiveToSeconds = codec.getInactiveTo() * 60;
			// Builds a prefix such as "[server/taskname] " that starts every log line of this
			// task.
			logPrefix = "[" + env.getServerName() + "/" + ast.getAstbezc() + "] ";
		} catch (ComoException ce) {
			env.getLogger().log(null, AilActEnum.NONE, AilMtyEnum.NONE, "could not reload task configuration", ce);
		}
	}
}
