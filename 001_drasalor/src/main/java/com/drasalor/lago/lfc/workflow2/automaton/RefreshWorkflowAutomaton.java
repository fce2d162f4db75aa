package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.tools.workplan.StatusEvaluator;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Automaton which refreshes the workflow object according to its status variants
 */
public class RefreshWorkflowAutomaton extends WorkflowAutomaton {
  public RefreshWorkflowAutomaton(WorkflowAutomaton.WorkflowKit kit) {
    super(kit);
  }

  /**
   * Evaluates the objects, then sets the new status for each group of objects that share it.
   */
  public void refresh(Collection<WobKeyObj> workflowObjects, boolean variantsOnly) throws ComoException {
    // (1) bring workflow objects in correct state (according to status variants)
    StatusEvaluator evaluator = new StatusEvaluator(getContext());
    ListMap<StaKeyObj, WobKeyObj> updated = evaluator.evaluate(workflowObjects);

    SetStatusAutomaton setStatusAutomaton = new SetStatusAutomaton(getKit());
    for(StaKeyObj statusKey : updated.keySet()) {
      // Copied, so removeAll below leaves the evaluator's map untouched.
      List<WobKeyObj> keys = new ArrayList<>();
      keys.addAll(updated.get(statusKey));

      // With variantsOnly, the passed objects are dropped and only other objects returned by the
      // evaluator change. Passing A, where the evaluator returns A and B under one status, moves
      // only B.
      if(variantsOnly) {
        keys.removeAll(workflowObjects);
      }

      if(!keys.isEmpty()) {
        // (1.1) skipped jobs are set done, jobs on a status decrease stay unmodified
        setStatusAutomaton.setStatus(keys, statusKey, IncStatusAction.SetSkippedJobsDone, DecStatusAction.DontModifySkippedJobs, false);
      }
    }
  }
}
