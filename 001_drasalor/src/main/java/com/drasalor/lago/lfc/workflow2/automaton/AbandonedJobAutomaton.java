/*
 * Loads every job of the given workflow objects, has AbandonedJobListBuilder split them into
 * foreign, before and after groups, and cleans them up. Foreign jobs are deleted first, then the
 * two action enums decide whether before jobs are set done, after jobs reopened, or both groups
 * deleted. Each deletion goes through deleteJobs, which may reopen a job instead when reviving is
 * allowed, and otherwise erases a job only if mayDeleteJob finds its status ranked above the
 * workflow object's current status. DataSetLoader, the shared job context and the logging eraser
 * and updater carry the state between these steps.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.workflow2.tools.job.AbandonedJobListBuilder;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.tools.job.JobStatusSetter;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobEraser;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobUpdater;
import com.drasalor.lago.lfc.workflow2.util.container.AbandonedJobList;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class AbandonedJobAutomaton extends WorkflowAutomaton {
  private final JobLoader loader;
  private final AbandonedJobListBuilder builder;
  private final LoggingJobEraser jobEraser;
  private final LoggingJobUpdater updater;
  private DataSetLoader dataLoader;
  /**
   * When true, the RemoveSkippedJobs action deletes nothing from the before and after groups.
   */
  private boolean isKeepJobsWithLaterTargetStatus;
  private boolean mayRevive = false;

  public AbandonedJobAutomaton(WorkflowAutomaton.WorkflowKit kit, boolean isKeepJobsWithLaterTargetStatus) {
    super(kit);

    this.isKeepJobsWithLaterTargetStatus = isKeepJobsWithLaterTargetStatus;

    loader = new JobLoader(kit.ctx.getCursor());
    builder = new AbandonedJobListBuilder(kit.ctx);
    jobEraser = new LoggingJobEraser(kit.ctx, kit.log);
    updater = new LoggingJobUpdater(kit.ctx, kit.log);
    dataLoader = new DataSetLoader(getCursor());
  }

  public void update(List<WobKeyObj> workflowObjects, IncStatusAction incStatusAction, DecStatusAction decStatusAction)
      throws ComoException {
    List<AufKeyObj> jobs = this.loader.getAllJobs(workflowObjects);
    // Without jobs the builder is never called and no action, including an unknown one, is
    // checked.
    if(jobs.isEmpty()) {
      return;
    }

    AbandonedJobList list = builder.build(jobs);

    // Foreign jobs are removed whatever the actions are, and never revived, but each one still has
    // to pass mayDeleteJob.
    deleteJobs(list.getForeign(), false);

    switch(incStatusAction) {
    case DontModifySkippedJobs:
      break;
    case SetSkippedJobsDone:
      setStatus(list.getBefore(), JobStatusEnum.CMJobStateDone);
      break;
    // By this point the foreign jobs have already been deleted, so the exception does not undo
    // that step.
    default:
      throw new ComoException("Unknown job transition action '" + incStatusAction + "'.",
          ErrorType.JOBMGR_UNEXPECTED_ERROR);
    }

    switch(decStatusAction) {
    case DontModifySkippedJobs:
      break;
    case OpenSkippedJobs:
      setStatus(list.getAfter(), JobStatusEnum.CMJobStateNew);
      break;
    case RemoveSkippedJobs:
      if (!isKeepJobsWithLaterTargetStatus) {
         // A new list is built so that appending the after jobs leaves the list returned by
         // getBefore unchanged.
         ArrayList<AufKeyObj> checkForDel = new ArrayList<AufKeyObj>(list.getBefore());
         checkForDel.addAll(list.getAfter());

         deleteJobs(checkForDel, mayRevive);
      }
      break;
    default:
      throw new ComoException("Unknown job transition action '" + decStatusAction + "'.",
          ErrorType.JOBMGR_UNEXPECTED_ERROR);
    }
  }

  private void deleteJobs(List<AufKeyObj> jobKeys, boolean mayRevive) throws ComoException {
    // All job records are loaded in one call, and the loop then works on these loaded records.
    AufData[] jobs = dataLoader.loadAll(jobKeys.toArray(new AufKeyObj[] {}), AufData.class);
    List<AufKeyObj> revive = new ArrayList<>();
    for(AufData job : jobs) {
      // The revive check comes first, so a revivable job is never erased; revived jobs are set to
      // new in one batch after the loop.
      if (mayRevive && isRevive(job.createKeyObj())) {
        revive.add(job.createKeyObj());
      } else if(mayDeleteJob(job)) {
        jobEraser.delete(job.createKeyObj());
      }
    }
    if (!revive.isEmpty()) {
      setStatus(revive, JobStatusEnum.CMJobStateNew);
    }
  }

  /**
   * Returns true if the workflow object, its current status or the job's status cannot be loaded,
   * or if the job's status number is above the current one. For example, a job status of 30
   * against a current status of 20 is deleted, while 20 against 20 is kept.
   */
  private boolean mayDeleteJob(AufData job) throws ComoException {
    WobData wob = (WobData)dataLoader.load(new WobKeyObj(job.getAufwobkeyi()));
    StaData currentStatus = null;
    if(wob != null) {
      currentStatus = (StaData)dataLoader.load(new StaKeyObj(wob.getWobstakeys()));
    }
    StaData jobStatus = (StaData)dataLoader.load(new StaKeyObj(job.getAufstakeys()));

    return wob == null || currentStatus == null || jobStatus == null ||
        jobStatus.getStanums() > currentStatus.getStanums();
  }

  /**
   * JobStatusSetter reports whether the status changed, and only changed jobs are written back
   * through the logging updater.
   */
  private void setStatus(List<AufKeyObj> jobKeys, JobStatusEnum status) throws ComoException {
    for(AufKeyObj key : jobKeys) {
      WfJob job = getContext().getJobContext().get(key);
      if(JobStatusSetter.setStatus(job, status, getUsername())) {
        updater.update(job.createJobData());
      }
    }
  }

  /**
   * Tells whether the job's template submits on master creation, so the job is reopened instead of deleted.
   */
  private boolean isRevive(AufKeyObj jobKey) throws ComoException {
    WfJob data = getContext().getJobContext().get(jobKey);
    // A template key of 0 means the job has no template, so it is not revived.
    if(data != null && data.getTemplateKey().getAufkeyi() != 0) {
      data = getContext().getJobContext().get(data.getTemplateKey());
      if(data != null)
        return data.isSubmitOnMasterCreation();
    }
    return false;
  }

}
