/*
 * Contract for workflow operations on workflow objects, jobs and statuses. It covers starting and
 * deleting workflows; submitting, updating, completing and deleting jobs; and changing the status
 * or due date. Every operation takes arrays of keys or data sets, returns a WorkflowLog of what
 * was done and may throw ComoException.
 */
package com.drasalor.lago.lfc.workflow2;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Date;

/**
 * Interface for managing of Workflow jobs etc.
 *
 */
public interface IWorkflow {

	/**
	 * Starts workflow for the given object keys, all of one object type, with the given status
	 * key, timplanKey and due date.
	 */
	WorkflowLog initWorkflow(DataSetKey[] objectKeys, LagoDbObjType objectType, StaKeyObj statusKey, ZplKeyObj timplanKey, Date dueDate) throws ComoException;
	
	/**
	 * Starts workflow from existing workflow object keys instead of raw object keys plus type.
	 */
	WorkflowLog initWorkflow(WobKeyObj[] workflowObjects) throws ComoException;

	/**
	 * Marks the given jobs as done.
	 */
	WorkflowLog setJobsDone(AufKeyObj[] jobKeys) throws ComoException;

	/**
	 * Replaces a job's data together with its recipient and attachment sets.
	 */
	WorkflowLog updateJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException;
	
	WorkflowLog deleteJobs(AufKeyObj[] jobKeys) throws ComoException;

	/**
	 * Deletes every job belonging to the given workflow objects, as opposed to deleteJobs, which
	 * takes job keys.
	 */
	WorkflowLog deleteAllJobs(WobKeyObj[] workflowObjects) throws ComoException;

	/**
	 * Updates due date and increments/decrements status
	 */
	WorkflowLog updateWorkflow(WobData[] workflowObjects, Date dueDate, IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException; 

	/**
	 * Sets the given status on the workflow objects, with the increment and decrement actions
	 * passed alongside.
	 */
	WorkflowLog setStatus(WobKeyObj[] workflowObjects, StaKeyObj statusKey, IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException;
	
	WorkflowLog deleteWorkflow(WobKeyObj[] workflowObjects) throws ComoException;
	
	/**
	 * Creates a job with its recipients and attachments.
	 */
	WorkflowLog submitJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException;
	
	/**
	 * Submits jobs for the given workflow objects according to the given JobConditionEnum.
	 */
	WorkflowLog submitConditionalJobs(WobKeyObj[] workflowObjects, JobConditionEnum condition) throws ComoException;
	
}
