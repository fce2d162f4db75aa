/*
 * Submits a job through Workflow and wraps the result in a JobChangeLog, first filling defaults
 * for the submitter name and dates when the job key is 0.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.JobChangeLog;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Date;

public class JobsCreator {
  private final SQLAccess sqlAccess;
  private final IMasterAccessor masterAccessor;

  public JobsCreator(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
    this.sqlAccess = sqlAccess;
    this.masterAccessor = masterAccessor;
  }

  public JobChangeLog createJob(AufData jobData, AfnData[] recipients, AatData[] attachments) throws ComoException {
    // Defaults apply only for key 0; other job data is submitted unchanged.
    if (jobData.getAufwobkeyi() == 0) {
      if (jobData.getAufbnunamc() == null || jobData.getAufbnunamc().isEmpty()) {
        jobData.setAufbnunamc(masterAccessor.getUserName());
      }
      // The done date copies the old getAufaufd value before the next step overwrites it with the
      // database's current date, so this order must stay.
      if (jobData.getAufstas() == JobStatusEnum.CMJobStateDone.value) {
        jobData.setAuferld(new Date(jobData.getAufaufd().getTime()));
      }

      jobData.setAufaufd(sqlAccess.getCurrentDate());
    }
    // A new Workflow is built on each call from the current user's client and name.
    Workflow workflow = new Workflow(sqlAccess, masterAccessor.getLFSClient(), masterAccessor.getUserName());

    JobChangeLog changeLog = new JobChangeLog(workflow.submitJob(jobData, recipients, attachments));
    return changeLog;
  }

}
