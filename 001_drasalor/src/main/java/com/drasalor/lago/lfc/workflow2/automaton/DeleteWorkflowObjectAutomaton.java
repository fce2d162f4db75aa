/*
 * Erases each given workflow object through the logging eraser, then refreshes with variantsOnly
 * true. Because RefreshWorkflowAutomaton removes the given keys in that mode, status changes reach
 * only the other workflow objects that the status variants affect, never the deleted ones.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.tools.wobj.LoggingWorkflowObjectEraser;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;

public class DeleteWorkflowObjectAutomaton extends WorkflowAutomaton {
  private final LoggingWorkflowObjectEraser wobjEraser;

  public DeleteWorkflowObjectAutomaton(WorkflowAutomaton.WorkflowKit kit) {
    super(kit);

    this.wobjEraser = new LoggingWorkflowObjectEraser(kit.ctx, kit.log);
  }

  public void delete(Collection<WobKeyObj> workflowObjects) throws ComoException {
    for (WobKeyObj key : workflowObjects) {
      wobjEraser.delete(key);
    }

    RefreshWorkflowAutomaton refreshAutomaton = new RefreshWorkflowAutomaton(getKit());
    refreshAutomaton.refresh(workflowObjects, true);
  }
}
