package com.drasalor.lago.link.v3.service.workflow;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.workflow.WorkflowTypeEnum;
import com.drasalor.lago.link.v3.model.workflow.WorkflowApiModel;
import com.drasalor.lago.link.v3.model.workflow.WorkflowIdApiModel;

import java.util.List;

/**
 * Service to handle workflow
 */
public interface IWorkflowServiceV3 {

	/**
	 * Changes the id of a workflow
	 * 
	 * @param workflowId
	 *            the id of the workflow which should be switched
	 * @param model
	 *            the new id of the workflow
	 */
	void changeWorkflowId(final String workflowId, WorkflowIdApiModel model);

	/**
	 * Gets all workflows which match the following criteria:
	 * <ul>
	 * <li>Complies with the type of the workflow</li>
	 * <li>Matches to the project type or is a fallback workflow</li>
	 * </ul>
	 * @param projectTypeId optional id of the project type
	 * @param workflowType type of the workflow
	 * @param resultMode information on how to represent the data
	 * @return list of all workflows that meet the conditions
	 */
	List<WorkflowApiModel> getWorkflows(final String projectTypeId, final WorkflowTypeEnum workflowType, ResultModeEnum resultMode);

	/**
	 * Gets a single workflow by its id. Returns null when no workflow with that id exists, instead
	 * of throwing. The result mode decides how much of the workflow is represented.
	 */
	WorkflowApiModel getWorkflow(final String workflowId, ResultModeEnum resultMode);
}
