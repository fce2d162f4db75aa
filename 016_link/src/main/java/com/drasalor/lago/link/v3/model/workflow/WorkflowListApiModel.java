package com.drasalor.lago.link.v3.model.workflow;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of WorkflowApiModel. The list is kept as set, without copy.
 */
@Schema
public class WorkflowListApiModel extends BaseApiModel {

    @Schema(description = "list of workflow models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<WorkflowApiModel> items;

    public List<WorkflowApiModel> getItems() {
        return items;
    }

    public void setItems(List<WorkflowApiModel> items) {
        this.items = items;
    }
}
