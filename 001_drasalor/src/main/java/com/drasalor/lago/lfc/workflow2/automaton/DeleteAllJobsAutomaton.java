/*
 * Collects the keys of all jobs of the given workflow objects through JobLoader and passes them to
 * a new DeleteJobsAutomaton built on the same kit. That automaton does the erasing and any
 * refresh, and nothing happens when no job is found.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.List;

/**
 * Automaton deleting all jobs of the given workflow objects
 */
public class DeleteAllJobsAutomaton extends WorkflowAutomaton {
  private final JobLoader loader;

  public DeleteAllJobsAutomaton(WorkflowAutomaton.WorkflowKit kit) {
    super(kit);

    this.loader = new JobLoader(kit.ctx.getCursor());
  }

  private List<AufKeyObj> getAllJobs(List<WobKeyObj> workflowObjects) throws ComoException {
    return loader.getAllJobs(workflowObjects);
  }

  public void delete(List<WobKeyObj> workflowObjects) throws ComoException {
    List<AufKeyObj> jobs = getAllJobs(workflowObjects);
    if(jobs.size() > 0) {
      DeleteJobsAutomaton deleteJobs = new DeleteJobsAutomaton(getKit());
      deleteJobs.delete(jobs);
    }
  }
}
