/*
 * Holds one workflow as returned by the API: a string id, an Integer database key, and two
 * optional fields, name and a type word. WorkflowApiModelConverter fills it, and this class has
 * only plain getters and setters.
 */
package com.drasalor.lago.link.v3.model.workflow;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Workflow (ABP) as returned by the API. The converter always fills id and database key; name and
 * type only in DETAILS result mode.
 */
@Schema
public class WorkflowApiModel extends BaseApiModel {

    @Schema(description = "workflow id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String workflowId;

    /**
     * Boxed Integer; the converter copies it straight from the workflow record's key.
     */
    @Schema(description = "workflow database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer workflowDbKey;

    @Schema(description = "workflow name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String workflowName;

    /**
     * Holds the value of a WorkflowTypeEnum. It stays null outside DETAILS mode, and also in
     * DETAILS mode when the record's object type maps to none of asset, document or element.
     */
    @Schema(description = "workflow type (document, element or asset)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String workflowType;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getWorkflowDbKey() {
        return workflowDbKey;
    }

    public void setWorkflowDbKey(Integer workflowDbKey) {
        this.workflowDbKey = workflowDbKey;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }
}
