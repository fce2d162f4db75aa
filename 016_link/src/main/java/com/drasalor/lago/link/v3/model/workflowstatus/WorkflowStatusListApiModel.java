package com.drasalor.lago.link.v3.model.workflowstatus;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of WorkflowStatusApiModel. The list is kept as set, without copy; size is set by the caller.
 */
@Schema
public class WorkflowStatusListApiModel extends BaseApiModel {

    @Schema(description = "list of workflow status models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<WorkflowStatusApiModel> items;

    @Schema(description = "the number of delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<WorkflowStatusApiModel> getItems() {
        return items;
    }

    public void setItems(List<WorkflowStatusApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
