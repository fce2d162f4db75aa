/*
 * Deletes a set of jobs and then refreshes the workflow objects affected by the deletion. The jobs
 * are prepared into the job context first. Before anything is erased, their data is read to find
 * workflow objects whose next status, according to WorkflowRules, equals the target status of one
 * of their deleted jobs. After all the jobs are erased, only those workflow objects are refreshed,
 * with variantsOnly false.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobEraser;
import com.drasalor.lago.lfc.workflow2.tools.workplan.WorkflowRules;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DeleteJobsAutomaton extends WorkflowAutomaton{
  private final LoggingJobEraser jobEraser;

  public DeleteJobsAutomaton(WorkflowAutomaton.WorkflowKit kit) {
    super(kit);

    this.jobEraser = new LoggingJobEraser(kit.ctx, kit.log);
  }

  public void delete(Collection<AufKeyObj> jobKeys) throws ComoException {
    getContext().getPreparator().prepareJobs(jobKeys, false);
    Set<WobKeyObj> wfKeys = new HashSet<>();
    WorkflowRules wfRules = new WorkflowRules(getContext());
    for(AufKeyObj jobKey : jobKeys) {
      // Jobs missing from the context, or with a workflow object or target status key of 0, are
      // not taken into account.
      WfJob jobData = getContext().getJobContext().get(jobKey);
      // collect workflow objects whose next status is the target status of a deleted job, they get refreshed afterwards
      if(jobData != null && jobData.getWorkflowObjectKey().getWobkeyi() != 0 && jobData.getTargetStatusKey().getStakeys() != 0) {
        WobKeyObj wfKey = jobData.getWorkflowObjectKey();
        // A workflow object that is already collected is skipped, so its incremented status is
        // evaluated only once.
        if(!wfKeys.contains(wfKey)) {
          StaKeyObj statusKey = wfRules.getIncrementedStatus(wfKey);
          if(jobData.getTargetStatusKey().equals(statusKey)) {
            wfKeys.add(wfKey);
          }
        }
      }
    }

    // Every given key is erased, including keys that played no part in collecting workflow
    // objects.
    for(AufKeyObj jobKey : jobKeys) {
      jobEraser.delete(jobKey);
    }

    if(wfKeys.size() > 0) {
        RefreshWorkflowAutomaton refreshAutomaton = new RefreshWorkflowAutomaton(getKit());
        refreshAutomaton.refresh(wfKeys, false);
    }
  }
}
