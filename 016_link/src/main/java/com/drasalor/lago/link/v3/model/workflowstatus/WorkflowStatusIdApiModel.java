package com.drasalor.lago.link.v3.model.workflowstatus;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class WorkflowStatusIdApiModel extends BaseApiModel {

    @Schema(description = "workflow status id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String workflowStatusId;

    public String getWorkflowStatusId() {
        return workflowStatusId;
    }

    public void setWorkflowStatusId(String workflowStatusId) {
        this.workflowStatusId = workflowStatusId;
    }
}
