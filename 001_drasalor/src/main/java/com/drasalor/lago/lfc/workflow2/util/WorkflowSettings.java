/*
 * Reads workflow settings from the LAGO/Workflow section of the global central config. An instance
 * is tied to one SQLAccess and stores each value in a field on first use, while the static methods
 * read the config on every call. Whether workflow is enabled at all comes from the WORKFLOW
 * feature flag, not from the config.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;

public final class WorkflowSettings {

	private final SQLAccess sqlAcc;

	/**
	 * Null means the value has not been read yet; the same holds for the next two fields.
	 */
	private Boolean isElementWorkflowEnabled;

	private Boolean isInformAboutNewJobs;

	private Integer defaultJobDuration;

	public WorkflowSettings(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public int getDefaultJobDuration() throws ComoException {
		if (defaultJobDuration == null) {
			// The first call reads the config; later calls return the stored value without
			// querying again.
			defaultJobDuration = getDefaultJobDuration(sqlAcc);
		}
		return defaultJobDuration;
	}

	public boolean isInformAboutNewJobs() throws ComoException {
		if (isInformAboutNewJobs == null) {
			isInformAboutNewJobs = isInformAboutNewJobs(sqlAcc);
		}
		return isInformAboutNewJobs;
	}

	public boolean isWorkflowEnabled() throws ComoException {
		// Not cached; the feature flag is checked on each call.
		return LagoFeature.WORKFLOW.isVisible();
	}

	public boolean isElementWorkflowEnabled() throws ComoException {
		if (isElementWorkflowEnabled == null) {
			isElementWorkflowEnabled = isElementWorkflowEnabled(sqlAcc);
		}
		return isElementWorkflowEnabled(sqlAcc);
	}

	public static boolean isElementWorkflowEnabled(final SQLAccess acc) throws ComoException {
		IAccessor configAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
		// If the config has no value, false is passed as the default.
		boolean enabled = configAccessor.getBooleanValue("LAGO", "Workflow", "ElementWorkflowEnabled", false);
		return enabled;
	}

	public static boolean isInformAboutNewJobs(final SQLAccess acc) throws ComoException {
		IAccessor configAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
		return configAccessor.getBooleanValue("LAGO", "Workflow", "NotifyAboutNewJobs", false);
	}

	public static int getDefaultJobDuration(final SQLAccess acc) throws ComoException {
		IAccessor configAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
		// The default is 20 when the config has no value; the key name gives the unit as minutes.
		return configAccessor.getIntValue("LAGO", "Workflow", "DefaultDurationMinutes", 20);
	}

}
