package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of ProcessApiModel. The list is kept as set, without copy; size is set by the caller.
 */
@Schema
public class ProcessListApiModel extends BaseApiModel {

    @Schema(description = "list of process models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProcessApiModel> items;

    @Schema(description = "the number of delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<ProcessApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProcessApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
