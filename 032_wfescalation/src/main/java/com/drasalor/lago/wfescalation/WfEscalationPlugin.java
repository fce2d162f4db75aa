/*
 * Runs workflow escalation on a timed schedule as a message bus plugin. start reads the "Schedule"
 * property, stores the context and hands this Runnable to a ScheduleExecutor, so start must
 * succeed before any run can happen. Each run opens a cursor, builds a WfEscalationProcess with a
 * rights checker for the default LFS client user and a fresh temp directory, escalates with the
 * configured overdue hours and logs how many objects were escalated. The context and executor
 * fields are shared between start, stop and the scheduled runs.
 */
package com.drasalor.lago.wfescalation;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.lfc.workflow2.escalation.WfEscalationProcess;
import com.drasalor.lago.messagebus.config.LMBSettings;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.io.IOException;
import java.nio.file.Files;

public class WfEscalationPlugin implements ILagoMessageBusPlugin, Runnable {

	private LMBContext lmbContext;
	private ScheduleExecutor executor;

	public WfEscalationPlugin() {
	}

	public String getDisplayName() {
		return "Workflow escalation";
	}

	public String getPropertyPrefix() {
		return "wfescalation";
	}

	public void start(LMBContext context, CMProperties properties) throws ComoException {
		String encodedSchedule = properties.getProperty("Schedule", "");
		// The context is stored only when a schedule exists; an empty value fails start with a
		// configuration error.
		if (encodedSchedule.length() > 0) {
			lmbContext = context;
			Schedule schedule = new Schedule();
			schedule.add(encodedSchedule);
			executor = new ScheduleExecutor(getDisplayName());
			executor.schedule(this, schedule);
			Logger.APPLICATION.log(getDisplayName() + " schedule:\n" + schedule);
		} else
			throw new ComoException("No schedule defined.", ErrorType.CONFIGURATION_ERROR);
	}

	public void stop() throws ComoException {
		Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
		// The null check lets stop run without error after a failed start or a second stop.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
	}

	/**
	 * ComoException from a run is logged here instead of being thrown to the executor; other
	 * exceptions are not caught.
	 */
	@Override
	public void run() {
		try {
			doRun();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
	}

	private void doRun() throws ComoException {
		Logger.APPLICATION.log("Starting escalation process...");

		try (SQLAccess sqlAcc = lmbContext.getCursor()) {
			LMBSettings lmbSettings = lmbContext.getSettings();

			//the escalation runs as the default LFS client user
			String user = lmbContext.getConfiguration().getApplicationContext().getDefaultLfsClientConfiguration()
					.getUsername();

			//temp directory for the escalation process, named after that user; it is not deleted afterwards
			String tempDir = "";
			// On IOException the error is only logged and the escalation still runs with the
			// initial directory value.
			try {
				tempDir = Files.createTempDirectory(user).toFile().getAbsolutePath();
			} catch (IOException e) {
				Logger.APPLICATION.error("Error determining temp directory.", e);
			}

			//### start escalation:
			WfEscalationProcess process = new WfEscalationProcess(sqlAcc,
					lmbSettings.getLocale(),
					lmbSettings.getLfsSettings().getLfsUsername(),
					lmbSettings.getMasterDataAccessor(),
					lmbContext.getLfsClient(),
					new RightsChecker(new RightsDataProviderLfc(sqlAcc, new BnuKeyObj(user))),
					tempDir);
			//the over due hours are read from central config on each run:
			int overDueHours = lmbSettings.getCentralConfig().getIntValue("LAGO", "Workflow", "EscalationOverDueHours",
					0);
			// The overdue hours default to 0 when the central config has no value.
			WobKeyObj[] objectKeys = process.escalate(overDueHours);
			//### escalation finished

			if (objectKeys.length == 0)
				Logger.APPLICATION.log("No objects to be escalated.");
			else
				Logger.APPLICATION.log(objectKeys.length + " objects have been escalated.");
		}
		// A null executor means stop has already run, so a run that ends after shutdown drops the
		// context; while scheduled, the context is kept for the next run.
		if (executor == null)
			lmbContext = null;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

}
