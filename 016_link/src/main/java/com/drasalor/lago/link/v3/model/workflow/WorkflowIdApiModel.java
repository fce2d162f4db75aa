package com.drasalor.lago.link.v3.model.workflow;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class WorkflowIdApiModel extends BaseApiModel {

    @Schema(description = "workflow id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String workflowId;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }
}
