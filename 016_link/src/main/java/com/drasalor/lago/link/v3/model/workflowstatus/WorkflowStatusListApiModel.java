/*
 * Wraps a list of workflow status models as one response body, with a single getter and setter.
 */
package com.drasalor.lago.link.v3.model.workflowstatus;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of WorkflowStatusApiModel. The list is kept as set, without copy.
 */
@Schema
public class WorkflowStatusListApiModel extends BaseApiModel {

    /**
     * Null until setItems is called; the REQUIRED mark is not checked here.
     */
    @Schema(description = "list of workflow status models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<WorkflowStatusApiModel> items;

    public List<WorkflowStatusApiModel> getItems() {
        return items;
    }

    public void setItems(List<WorkflowStatusApiModel> items) {
        this.items = items;
    }
}
