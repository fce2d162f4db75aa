/*
 * Applies changes to an existing job through the workflow layer. updateJob rejects job data whose
 * key is 0, writes that key into every recipient and attachment record, then passes all three to a
 * new Workflow built from the shared SQL access and the master accessor's LFS client and user
 * name, wrapping the result in a JobChangeLog.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

public class JobsUpdater {

	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;


	public JobsUpdater(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	public JobChangeLog updateJob(AufData jobData, AfnData[] recipients, AatData[] attachments) throws ComoException {
		JobChangeLog retLog = null;
		Workflow workflow = null;

		if (jobData.getAufkeyi() == 0) {
			throw new ComoException("The job data has no key", ErrorType.UNDEFINED);
		}

		// Must run before the workflow call so that every child record refers to this job.
		this.setAttachJobKey(jobData.getAufkeyi(), recipients, attachments);
		workflow = new Workflow(this.sqlAccess, this.masterAccessor.getLFSClient(), this.masterAccessor.getUserName());
		retLog = new JobChangeLog(workflow.updateJob(jobData, recipients, attachments));

		return retLog;

	}

	/**
	 * Changes the caller's arrays in place; null arrays would throw NullPointerException here.
	 */
	private void setAttachJobKey(int jobKey, AfnData[] recipients, AatData[] attachments) {
		int i = 0;

		for (i = 0; i < recipients.length; i++) {
			recipients[i].setAfnaufkeyi(jobKey);
		}

		for (i = 0; i < attachments.length; i++) {
			attachments[i].setAataufkeyi(jobKey);
		}
	}
}
