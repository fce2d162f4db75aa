package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of ProcessApiModel. The list is kept as set, without copy.
 */
@Schema
public class ProcessListApiModel extends BaseApiModel {

    @Schema(description = "list of process models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProcessApiModel> items;

    public List<ProcessApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProcessApiModel> items) {
        this.items = items;
    }
}
