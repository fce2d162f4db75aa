package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.tools.job.JobStatusSetter;
import com.drasalor.lago.lfc.workflow2.tools.job.LoggingJobUpdater;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sets one job or a set of jobs done. The jobs are processed in groups ordered by
 * the sort number of their target status; after each group the workflow objects
 * of the jobs that have a target status are refreshed.
 * 
 *
 */
public class SetJobDoneAutomaton extends WorkflowAutomaton {

	private final LoggingJobUpdater jobUpdater;
	
	public SetJobDoneAutomaton(WorkflowKit kit) {
		super(kit);
		jobUpdater = new LoggingJobUpdater(kit.ctx, kit.log);
	}


	/**
	 * Jobs are processed group by group in ascending group number, and each group's workflow
	 * refresh runs before the next group starts. An empty key list does nothing.
	 */
	public void setJobsDone(List<AufKeyObj> jobKeys) throws ComoException  {
		// All keys are handed to the job context up front, ahead of the per-key get calls in the
		// grouping and in the loops below.
		getContext().getJobContext().hint(jobKeys);

		SortedMap<Integer, List<AufKeyObj>> sequence = buildSetToDoneSequence(jobKeys);

		Set<Integer> groupNumbers = sequence.keySet();
		for (Integer groupNumber : groupNumbers) {
			List<AufKeyObj> groupJobs = sequence.get(groupNumber);
			List<AufData> jobList = new ArrayList<>();

			for (AufKeyObj key : groupJobs) {
				WfJob job = new WfJob(getContext().getJobContext().get(key));
				// A job is written only when the status setter returns true. Otherwise it gets no
				// completion date, no update, no done entry and no refresh.
				if (JobStatusSetter.setStatus(job, JobStatusEnum.CMJobStateDone, getUsername())) {
					jobList.add(job.createJobData());
				}
			}

			// job updates
			Date now = getCursor().getCurrentDate();
			// Every job in a group gets the same completion date.
			for (AufData job : jobList) {
				job.setAuferld(now);
				jobUpdater.update(job);
				getContext().getJobContext().addDoneJob(job);
			}
			
			Set<WobKeyObj> wfKeys = new HashSet<>();
			for (AufData job : jobList) {
				// A target status of 0 means no workflow refresh is triggered for this job. The
				// set makes sure a workflow object is refreshed only once per group, even if
				// several of its jobs are done.
				if (job.getAufendstas() != 0) {
					wfKeys.add(new WobKeyObj(job.getAufwobkeyi()));
				}
			}


			// workflow updates
			if (!wfKeys.isEmpty()) {
				RefreshWorkflowAutomaton setStatusAutomaton = new RefreshWorkflowAutomaton(getKit());
				setStatusAutomaton.refresh(wfKeys, false);
			}

		}
	}


	/**
	 * Group numbers are per-object ranks of distinct target sort numbers, not the sort numbers
	 * themselves. Example: object A has jobs with sort numbers 0, 5, 5, 9 and object B has one job
	 * with 3. Group 0 holds A's 0 and 5 jobs and B's job, and group 1 holds A's 9 job. Sort number
	 * 0 never advances the group, so it joins the next non-zero rank.
	 */
	private SortedMap<Integer, List<AufKeyObj>> buildSetToDoneSequence(List<AufKeyObj> jobKeys) throws ComoException {
		SortedMap<Integer, List<AufKeyObj>> retval = new TreeMap<>();
		Map<WobKeyObj, ListMap<Integer, AufKeyObj>> wobGroups = new HashMap<>();

		// collect jobs with the sort number of their target status in a datastructure first
		// <wobkey, <status sort number, List<jobkeys>>>
		for (AufKeyObj jobKey : jobKeys) {
			WfJob aufData = getContext().getJobContext().get(jobKey);
			StaKeyObj staKeyObj = aufData.getTargetStatusKey();
			WfStatus status = getContext().getWorkplanModel().getStatus(staKeyObj);
			// A target status missing from the workplan counts as sort number 0.
			int statusNumber = (status != null) ? (int) status.getSortNumber() : 0;
			WobKeyObj wobKey = aufData.getWorkflowObjectKey();
			ListMap<Integer, AufKeyObj> jobsForWob = wobGroups.get(wobKey);
			if (jobsForWob == null) {
				jobsForWob = new ListMap<>();
				wobGroups.put(wobKey, jobsForWob);
			}
			jobsForWob.add(statusNumber, jobKey);
		}

		// now add the jobs to groups in ascending order of the status sort numbers
		// every status sort number other than 0 starts a new group number
		Set<WobKeyObj> wobKeys = wobGroups.keySet();
		for (WobKeyObj wobKeyObj : wobKeys) {
			ListMap<Integer, AufKeyObj> jobsForWob = wobGroups.get(wobKeyObj);
			List<Integer> keys = new ArrayList<>();
			keys.addAll(jobsForWob.keySet());
			// The keys are sorted explicitly, so the ascending order does not depend on the key
			// order of the ListMap.
			Collections.sort(keys);
			int initGroup = 0;
			for (Integer stanums : keys) {
				List<AufKeyObj> jobsForStatusNumber = jobsForWob.get(stanums);
				List<AufKeyObj> list = retval.get(initGroup);
				if (list == null) {
					list = new ArrayList<>();
					retval.put(initGroup, list);
				}
				list.addAll(jobsForStatusNumber);
				if (stanums != 0) { initGroup++; }
			}
		}

		return retval;
	}



}
