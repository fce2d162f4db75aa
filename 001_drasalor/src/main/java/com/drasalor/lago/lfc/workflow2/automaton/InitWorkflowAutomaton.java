/*
 * Creates workflow objects for typed object keys and, when a start status is given, schedules
 * them, submits their jobs and runs the status tasks. The public overload with a status goes
 * through WorkflowInitiator, while the array overload goes straight to scheduling with no due
 * date. The private step compares each object to a blank snapshot carrying only its key, so
 * scheduling and tasks see every object as entering its status from an empty state.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdateApplier;
import com.drasalor.lago.lfc.workflow2.tools.statustask.TaskExecutor;
import com.drasalor.lago.lfc.workflow2.tools.wobj.LoggingWorkflowObjectCreator;
import com.drasalor.lago.lfc.workflow2.tools.wobj.WorkflowInitiator;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class InitWorkflowAutomaton extends WorkflowAutomaton {

  public InitWorkflowAutomaton(WorkflowAutomaton.WorkflowKit kit) {
    super(kit);
  }

  public void initWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
    // A null due date is passed on to ScheduleUpdateApplier unchanged.
    initWorkflow(workflowObjects, null);
  }

  /**
   * @param statusKey may be <code>null</code>, then only the workflow objects are created
   */
  public void initWorkflow(DataSetKey[] objectKeys, LagoDbObjType objectType, StaKeyObj statusKey, ZplKeyObj timplanKey, Date dueDate) throws ComoException {
    WorkflowInitiator initiator = new WorkflowInitiator(getContext(), new LoggingWorkflowObjectCreator(getContext(), getLog()));
    WobKeyObj[] workflowKeys = initiator.init(TypedKey.<WobKeyObj>createTypedKeys(objectKeys, objectType), statusKey, timplanKey);

    // Scheduling and submitting are skipped when the status is null or has key 0, or when no
    // workflow object was created.
    if(statusKey != null && statusKey.getStakeys() != 0 && workflowKeys != null && workflowKeys.length > 0)
      initWorkflow(workflowKeys, dueDate);
  }

  private void initWorkflow(WobKeyObj[] workflowKeys, Date dueDate) throws ComoException {
    // The old and new arrays are aligned by index, and the change loop below relies on that
    // pairing.
    WobData[] newObjects = new WobData[workflowKeys.length];
    WobData[] oldObjects = new WobData[workflowKeys.length];
    for(int i = 0; i < newObjects.length; ++i) {
      newObjects[i] = getContext().getWorkflowObjectContext().get(workflowKeys[i]);
      oldObjects[i] = new WobData();
      // Only the key is copied, so the status and other fields of the old snapshot keep the
      // defaults of a fresh WobData.
      oldObjects[i].setWobkeyi(newObjects[i].getWobkeyi());
    }

    ScheduleUpdateApplier scheduleUpdater = new ScheduleUpdateApplier(getContext());
    // The schedule update runs before submitting, and its log entries are added to the shared log.
    getLog().addAll(scheduleUpdater.update(oldObjects, newObjects, dueDate));

    // Submit the jobs of the initialised workflow objects
    SubmitJobsAutomaton submitAutomaton = new SubmitJobsAutomaton(getKit());
    submitAutomaton.submit(Arrays.asList(workflowKeys));

    List<StatusChangeInfo> changes = new ArrayList<>();
    for(int i = 0; i < newObjects.length; ++i) {
        WobData newObject = newObjects[i];
        WobData oldObject = oldObjects[i];
        // The old status and AbpKeyObj keys come from the blank snapshot, so each change runs from
        // those defaults to the object's current values.
        changes.add(new StatusChangeInfo(newObject.createKeyObj(), new StaKeyObj(oldObject.getWobstakeys()), new StaKeyObj(newObject.getWobstakeys()), new AbpKeyObj(oldObject.getWobabpkeyi()), new AbpKeyObj(newObject.getWobabpkeyi())));
    }
    TaskExecutor taskExecutor = new TaskExecutor(getContext(), getUsername(), getLog());
    taskExecutor.execute(changes);
  }
}
