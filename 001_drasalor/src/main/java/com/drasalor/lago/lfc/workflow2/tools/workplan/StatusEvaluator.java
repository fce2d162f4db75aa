package com.drasalor.lago.lfc.workflow2.tools.workplan;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.context.JobContextProvider;
import com.drasalor.lago.lfc.workflow2.context.WorkflowObjectContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.job.JobCollector;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 
 * Evaluates whether objects need to be brought forward to the next stage of their working plans, based on the completion of their jobs.<br>
 * The evaluator has a single public method that takes a collection of workflow objects and returns a ListMap of StaKeyObj keys, each mapped to the list of objects that must proceed to the corresponding status.
 *
 */
public class StatusEvaluator {
	private final ContextProvider ctx;
	private final JobCollector jobCollector;
	private final WorkflowRules rules;

	public StatusEvaluator(ContextProvider ctx) {
		this.ctx = ctx;
		jobCollector = new JobCollector(ctx);
		rules = new WorkflowRules(ctx);
	}
	
	/**
	 * Returns only objects with no required jobs, keyed by their current status. Objects with any
	 * required job never appear here.
	 */
	private ListMap<StaKeyObj,WobKeyObj> getObjectsWithoutJobs(List<WobKeyObj> workflowObjects) throws ComoException {
		// collect all required jobs
		ListMap<WobKeyObj,AufKeyObj> jobs = jobCollector.getRequiredJobs(workflowObjects);
		ListMap<StaKeyObj,WobKeyObj> objects = new ListMap<StaKeyObj,WobKeyObj>();
		
		// find all objects that do not have any jobs at all
		for (WobKeyObj key : workflowObjects) {
			List<AufKeyObj> reqJobs = jobs.get(key);
			// A missing entry and an empty list both mean that no jobs are required.
			if (reqJobs != null && !reqJobs.isEmpty()){
				continue;
			}
			
			WobData object = ctx.getWorkflowObjectContext().get(key);
			StaKeyObj statusKey = new StaKeyObj(object.getWobstakeys());
			WfStatus status = ctx.getWorkplanModel().getStatus(statusKey);
			if (status != null) {
				// add to result set if
				StaKeyObj nextStatusKey = rules.getIncrementedStatus(key);
				boolean add = false;
				
				// case 1: the current status has jobs of any kind associated with it
				if (!status.getJobs().isEmpty()) {
					add = true;
				}
				// case 2: there is a next status and a conditional job template of the current status has been done,
				//         unless several conditional templates exist and conditional jobs towards the next status are still unfinished.
				else if (nextStatusKey != null) {
					int numConditionalTemplates = 0;
					JobContextProvider jobCtx = ctx.getJobContext();
					// Templates of every condition except NONE are counted, and one done template
					// among them is enough to set add.
					for (JobConditionEnum condition : JobConditionEnum.values()) {
						if (condition != JobConditionEnum.NONE) {
							for (WfJobTemplate template : status.getJobs(condition)) {
								numConditionalTemplates++;
								if (jobCtx.getDoneJobTemplates().contains(template.getKey())) {
									add = true;
								}
							}
						}
					}
					// With more than one conditional template, a single done template does not
					// settle the outcome. Conditional jobs still unfinished toward the next status
					// cancel the advance.
					if (add && numConditionalTemplates > 1) {
						JobLoader jobLoader = new JobLoader(ctx.getCursor());
						if (jobLoader.isUnfinishedConditionalJobs(key, nextStatusKey)) {
							add = false;
						}
					}
				}
				if (add) {
					// Keyed by the current status. doEvaluate later maps each object to its target
					// status.
					objects.add(statusKey, key);
				}
			}
		}
		
		return objects;
	}

	private void addVariants(Set<WobKeyObj> result, Set<WobKeyObj> syncObjects) throws ComoException {
		ListMap<WobKeyObj,WobKeyObj> variants = ctx.getWorkflowObjectContext().getVariants(syncObjects);
		for (WobKeyObj key : variants.keySet()) {
			result.addAll(variants.get(key));
		}
	}
	
	private List<WobKeyObj> getKeys(Collection<WobKeyObj> workflowObjects) throws ComoException {
		// Preparation must run before the provider is read below, because the loop depends on the
		// prepared objects.
		ctx.getPreparator().prepareWorkflowObjects(workflowObjects, false);
		Set<WobKeyObj> toBeChecked = new HashSet<WobKeyObj>();
		Set<WobKeyObj> syncObjects = new HashSet<WobKeyObj>();
		
		// scan parameter list for objects whose status may be increased
		WorkflowObjectContextProvider provider = ctx.getWorkflowObjectContext();
		for (WobKeyObj key : workflowObjects) {
			WobData wobj = provider.get(key);
			// Objects missing from the context, or with workplan key 0, are not on a working plan
			// and are dropped.
			if (wobj != null && wobj.getWobabpkeyi() != 0) {
				toBeChecked.add(key);
				if (rules.hasSyncStatus(key)) {
					syncObjects.add(key);
				}
			}
		}
		
		// add all variants of objects that have synchronized status groups
		if (!syncObjects.isEmpty()) {
			// Variants are added even when they were not passed in. The set keeps each key only
			// once, and the resulting order is not defined.
			addVariants(toBeChecked, syncObjects);
		}
		if (!toBeChecked.isEmpty()) {
			return new ArrayList<WobKeyObj>(toBeChecked);
		}
		// evaluate never returns null, and empty input gives an empty result.
		return Collections.emptyList();
	}
	
	/**
	 * Evaluates whether objects need to be brought forward to the next stage of their working plans, based on the completion of their jobs.
	 * @param workflowObjects
	 * @return A ListMap, with the target status of the working plans as keys, and lists of objects to be moved to those statuses as values.
	 * @throws ComoException
	 */
	public ListMap<StaKeyObj,WobKeyObj> evaluate(Collection<WobKeyObj> workflowObjects) throws ComoException {
		List<WobKeyObj> toBeChecked = getKeys(workflowObjects);
		ListMap<StaKeyObj,WobKeyObj> result = new ListMap<StaKeyObj,WobKeyObj>();
		if (!toBeChecked.isEmpty()) {
			doEvaluate(result, toBeChecked);
		}
		return result;
	}
	
	private void doEvaluate(ListMap<StaKeyObj,WobKeyObj> result, List<WobKeyObj> toBeChecked) throws ComoException {
		
		ListMap<StaKeyObj,WobKeyObj> jobless = getObjectsWithoutJobs(toBeChecked);
		for (StaKeyObj statusKey : jobless.keySet()) {
			for (WobKeyObj key : jobless.get(statusKey)) {
				StaKeyObj incStatus = rules.getIncrementedStatus(key);
				// only add to result map if it is a status DIFFERENT from the current one
				if (incStatus != null && !incStatus.equals(statusKey)) {
					result.add(incStatus, key);
				}
			}
		}
		
	}

}
