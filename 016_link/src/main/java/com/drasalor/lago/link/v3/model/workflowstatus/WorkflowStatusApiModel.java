/*
 * Holds one workflow status as returned by the API: its string id, its own database key, the key
 * of the workflow it belongs to, and an optional name and sort number.
 * WorkflowStatusApiModelConverter fills it from a status record; this class only stores and
 * returns the values.
 */
package com.drasalor.lago.link.v3.model.workflowstatus;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Workflow status (STA) as returned by the API. The converter always fills id and database key; name
 * and sort number only in DETAILS result mode.
 */
@Schema
public class WorkflowStatusApiModel extends BaseApiModel {

    @Schema(description = "workflow status id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String workflowStatusId;

    /**
     * The converter narrows the record's key with an int cast before it is boxed here.
     */
    @Schema(description = "workflow status database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer workflowStatusDbKey;

    /**
     * Set in every result mode; it can be matched against the workflowDbKey of a WorkflowApiModel
     * to find the owning workflow.
     */
    @Schema(description = "database key of the workflow the status belongs to", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer workflowDbKey;

    @Schema(description = "workflow status name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String workflowStatusName;

    /**
     * As with the key, the converter casts the record's number to int before setting it.
     */
    @Schema(description = "sort number of the status within its workflow", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer workflowStatusNumber;

    public String getWorkflowStatusId() {
        return workflowStatusId;
    }

    public void setWorkflowStatusId(String workflowStatusId) {
        this.workflowStatusId = workflowStatusId;
    }

    public Integer getWorkflowStatusDbKey() {
        return workflowStatusDbKey;
    }

    public void setWorkflowStatusDbKey(Integer workflowStatusDbKey) {
        this.workflowStatusDbKey = workflowStatusDbKey;
    }

    public Integer getWorkflowDbKey() {
        return workflowDbKey;
    }

    public void setWorkflowDbKey(Integer workflowDbKey) {
        this.workflowDbKey = workflowDbKey;
    }

    public String getWorkflowStatusName() {
        return workflowStatusName;
    }

    public void setWorkflowStatusName(String workflowStatusName) {
        this.workflowStatusName = workflowStatusName;
    }

    public Integer getWorkflowStatusNumber() {
        return workflowStatusNumber;
    }

    public void setWorkflowStatusNumber(Integer workflowStatusNumber) {
        this.workflowStatusNumber = workflowStatusNumber;
    }
}
