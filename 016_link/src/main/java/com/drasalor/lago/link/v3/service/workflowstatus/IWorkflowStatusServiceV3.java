package com.drasalor.lago.link.v3.service.workflowstatus;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusApiModel;
import com.drasalor.lago.link.v3.model.workflowstatus.WorkflowStatusIdApiModel;

import java.util.List;

/**
 * Service to handle workflow statuses
 */
public interface IWorkflowStatusServiceV3 {

	/**
	 * Changes the id of a workflow status
	 * 
	 * @param workflowStatusId
	 *            the id of the workflow status
	 * @param model
	 *            the new id of the workflow status
	 */
	void changeWorkflowStatusId(
			final String workflowStatusId, WorkflowStatusIdApiModel model);

	/**
	 * Gets all statuses of a given workflow
	 * @param workflowId the id of the workflow
	 * @param resultMode defines how much information should be included in the result
	 * @return returns a list of all statuses
	 */
	List<WorkflowStatusApiModel> getStatuses(final String workflowId, ResultModeEnum resultMode);
}
