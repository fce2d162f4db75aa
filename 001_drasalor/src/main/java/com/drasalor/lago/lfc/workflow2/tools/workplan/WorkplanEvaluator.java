package com.drasalor.lago.lfc.workflow2.tools.workplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Evaluates whether (and if so, where) workflow objects need to be moved forward on their working plans, but does not evaluate whether such movements are actually possible
 * based on the status of the jobs which exist on those working plans.
 *
 */
public class WorkplanEvaluator {
	private final ContextProvider ctx;
	
	public WorkplanEvaluator(ContextProvider ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Throws instead of returning null when the plan, or the object's current status within it, is
	 * missing.
	 */
	private WfWorkplan getWorkplan(WobData object) throws ComoException {
		WfWorkplan workplan = ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(object.getWobabpkeyi()));
		
		if (workplan ==  null) {
			throw new ComoException("Workplan not found.", ErrorType.WORKPLAN_NO_STATUSES);
		}
		
		WfStatus status = workplan.getStatus(new StaKeyObj(object.getWobstakeys()));
		
		if(status == null) {
			throw new ComoException("Status missing from working plan.", ErrorType.JOBMGR_STATUS_NOT_FOUND);
		}
		
		return workplan;
	}
	
	///////////////
	// workplans //
	///////////////
	
	/**
	 * Evaluates whether any workflow object needs to be moved to a new status on its working plan, and if so, calculates the status keys of the next statuses for each object and returns them in a ListMap.
	 * The result of this function does not depend on whether new jobs need to be created or on the completion of EXISTING jobs of an object (e.g. whether a new basic job needs to be created 
	 * for the next status, or whether the existing basic job of the current status has been completed.)
	 * 
	 * We assume that the next status is always the entry in the collection of successors in the workplan model whose index == 0.
	 * 
	 * @param workflowObjects
	 * @return A ListMap of workflow object keys, each mapped to a list of status keys.
	 * @throws ComoException 
	 */
	public ListMap<WobKeyObj,StaKeyObj> evaluateWorkplans(Collection<WobKeyObj> workflowObjects) throws ComoException {
		ListMap<WobKeyObj,StaKeyObj> requiredStatuses = new ListMap<WobKeyObj,StaKeyObj>();
		Set<WfStatus> foundStatuses = new HashSet<WfStatus>();
		for (WobKeyObj key : workflowObjects) {
			WobData object = ctx.getWorkflowObjectContext().get(key);
			// Missing objects get no entry in the result.
			if (object == null) {
				Logger.APPLICATION.trace("Workflow object '" + key + "' is missing from the database and will be ignored.");
			} else {
				WfWorkplan workplan = getWorkplan(object);
				WfStatus status = workplan.getStatus(new StaKeyObj(object.getWobstakeys()));
				foundStatuses.add(status);
				// Successors come in plan order, so collection stops at the first non-milestone.
				for (WfStatus next : workplan.getSuccessors(status.getKey())){
					if (next.isMilestone()) {
						foundStatuses.add(next);
					} else {
						break;
					}
				}
				if (status.isMilestone()) {
					// Predecessors are walked from the last, nearest one backward. Statuses are
					// collected up to and including the first non-milestone.
					List<WfStatus> predecessors = workplan.getPredecessors(status.getKey());
					for (int i = predecessors.size() - 1; i > -1; i--){
						WfStatus prev = predecessors.get(i);
						foundStatuses.add(prev); 
						if (!prev.isMilestone()) {
							break;
						}
					}
				}

				// Example: for plan A, M1, M2, B with milestones M1 and M2, an object at A
				// collects A, M1 and M2 and gets the targets M1, M2 and B. A status with no
				// successors adds nothing, and target order follows the set, not the plan.
				for (WfStatus foundStatus : foundStatuses) {
					WfWorkplan staplan = ctx.getWorkplanModel().getWorkplan(status.getWorkplanKey());
					List<WfStatus> successors = staplan.getSuccessors(foundStatus.getKey());
					if (successors.size() > 0) {
						requiredStatuses.add(key, successors.get(0).getKey());
					}
				}
				
				// The set is reused for every object, so it must be emptied here.
				foundStatuses.clear();
			}
		}
		return requiredStatuses;
	}
}
