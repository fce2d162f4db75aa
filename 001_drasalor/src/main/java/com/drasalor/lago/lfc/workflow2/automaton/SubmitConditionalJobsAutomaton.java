/*
 * Adds an overload taking an array of workflow object keys, wrapping it as a fixed-size list view
 * and delegating to the list-taking submit with the same condition.
 */
package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;

import java.util.Arrays;

public class SubmitConditionalJobsAutomaton extends SubmitJobsAutomaton {

	public SubmitConditionalJobsAutomaton(WorkflowKit kit) {
		super(kit);
	}
	
	public void submit (WobKeyObj[] workflowObjects, JobConditionEnum condition) throws ComoException {
		submit(Arrays.asList(workflowObjects), condition);
	}
		
}
