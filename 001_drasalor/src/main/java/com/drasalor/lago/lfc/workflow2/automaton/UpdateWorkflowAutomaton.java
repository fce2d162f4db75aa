package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.schedule.ScheduleUpdateApplier;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Automaton to update workflow data.
 */
public class UpdateWorkflowAutomaton extends WorkflowAutomaton {

	public UpdateWorkflowAutomaton(WorkflowKit kit) {
		super(kit);
	}

	/**
	 * Carrier class to hold data over multiple functions of this class.
	 */
	private class CollectData {

		/** Contains all dataObjects that are going to be created. */
		List<WobData> created = new ArrayList<>();

		/** Contains all dataObjects that are going to be updated. */
		List<WobData> updated = new ArrayList<>();

		/** Contains all {@link StaKeyObj}s that have to be set. */
		ListMap<StaKeyObj, WobKeyObj> setStatus = new ListMap<>();

		/** Old data of all WOBs that get assigned to a new schedule. */
		List<WobData> oldSchedule = new ArrayList<>();

		/** New data of all WOBs that get assigned to a new schedule. */
		List<WobData> newSchedule = new ArrayList<>();

		/**
		 * Per new {@link StaKeyObj}, whether jobs with later target statuses are kept.
		 */
		Map<StaKeyObj, Boolean> keepJobsWithLaterTargetStatuses = new HashMap<>();
	}

	/**
	 * Collects data from the given workflow objects and puts them into an object of CollectData.
	 * 
	 * @param workflowObjects
	 * @return carrier object of data
	 * @throws ComoException
	 */
	private CollectData collect(List<WobData> workflowObjects, Date dueDate) throws ComoException {
		// Each incoming object is split by whether the workflow object context already holds its
		// key: existing ones count as updated, unknown ones as created.
		CollectData result = new CollectData();
		ContextProvider ctx = getContext();

		for (WobData newObject : workflowObjects) {
			WobKeyObj key = newObject.createKeyObj();
			WobData oldObject = ctx.getWorkflowObjectContext().get(key);
			if (oldObject != null) {
				
				// Status has changed
				if (oldObject.getWobstakeys() != newObject.getWobstakeys() && newObject.getWobstakeys() != 0) {

					// A new status key of 0 never starts a status change, even if it differs from
					// the stored one.
					StaKeyObj newStatusKey = new StaKeyObj(newObject.getWobstakeys());
					StaKeyObj oldStatusKey = new StaKeyObj(oldObject.getWobstakeys());

					WfStatus newStatus = kit.ctx.getWorkplanModel().getStatus(newStatusKey);
					WfStatus oldStatus = kit.ctx.getWorkplanModel().getStatus(oldStatusKey);

					// Object keys are grouped per target status so that each status is applied
					// once for all its objects.
					result.setStatus.add(newStatusKey, key);
					
					// if both statuses still exist and belong to the same work plan and the old status has a lower sort number
					// the state has definitely not skipped a status
					result.keepJobsWithLaterTargetStatuses.put(newStatusKey, oldStatus != null && newStatus != null &&
								oldStatus.getWorkplanKey().getAbpkeyi() == newStatus.getWorkplanKey().getAbpkeyi() &&
								oldStatus.getSortNumber() < newStatus.getSortNumber());
				}

				// Schedule has changed
				if (oldObject.getWobzplkeyi() != newObject.getWobzplkeyi() || dueDate != null) {
					// The old and new lists stay index-aligned: entry i of both refers to the same
					// object.
					result.oldSchedule.add(oldObject);
					result.newSchedule.add(newObject);
				}

				// The stored (old) data is recorded as updated, not the incoming data.
				result.updated.add(oldObject);
			} else {
				result.created.add(newObject);
			}
		}

		// Logging happens before any status or schedule change is applied.
		getLog().addModified(result.updated);
		getLog().addCreated(result.created);
		return result;
	}

	/**
	 * Update workflow based on the given list of new WOBs.
	 * 
	 * @param workflowObjects
	 * @param dueDate
	 *            The due date to apply to the new WOBs, if any.
	 * @throws ComoException
	 */

	public void update(List<WobData> workflowObjects, Date dueDate, IncStatusAction incStatusAction, DecStatusAction decStatusAction)
			throws ComoException {
		ContextProvider ctx = getContext();

		// Hint all keys so they are loaded together.
		for (WobData newObject : workflowObjects) {
			// Hinting every key first lets the first get() in collect load all objects in one
			// fetch instead of one per object.
			ctx.getWorkflowObjectContext().hint(newObject.createKeyObj());
		}

		// Collect all necessary data.
		CollectData data = collect(workflowObjects, dueDate);

		// Apply the new statuses.
		SetStatusAutomaton setStatusAutomaton = new SetStatusAutomaton(getKit());
		for (StaKeyObj statusKey : data.setStatus.keySet()) {
			// collect records a flag for every status it adds, so the default of true is only a
			// fallback.
			Boolean isKeepJobsWithLaterTargetStatus = data.keepJobsWithLaterTargetStatuses.computeIfAbsent(statusKey, k -> true);
			setStatusAutomaton.setStatus(data.setStatus.get(statusKey), statusKey, incStatusAction, decStatusAction,
					isKeepJobsWithLaterTargetStatus);
		}


		// Runs only when collect found an existing object with a changed schedule or a due date
		// was given. The applier's log is merged into this automaton's log.
		if (!data.oldSchedule.isEmpty()) {
			// Schedule has changed for some objects.
			ScheduleUpdateApplier scheduleUpdater = new ScheduleUpdateApplier(getContext());
			WorkflowLog scheduleUpdateLog = scheduleUpdater.update(data.oldSchedule.toArray(WobData[]::new),
					data.newSchedule.toArray(WobData[]::new), dueDate);

			getLog().addAll(scheduleUpdateLog);
		}
	}
}
