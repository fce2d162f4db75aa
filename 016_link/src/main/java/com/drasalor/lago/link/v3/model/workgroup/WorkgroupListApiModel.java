package com.drasalor.lago.link.v3.model.workgroup;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of WorkgroupApiModel. The list is kept as set, without copy.
 */
@Schema
public class WorkgroupListApiModel extends BaseApiModel {

    @Schema(description = "list of workgroup models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<WorkgroupApiModel> items;

    public List<WorkgroupApiModel> getItems() {
        return items;
    }

    public void setItems(List<WorkgroupApiModel> items) {
        this.items = items;
    }
}
