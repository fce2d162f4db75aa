package com.drasalor.lago.link.v3.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of ClusterApiModel. The list is kept as set, without copy; size is set by the caller.
 */
@Schema
public class ClusterListApiModel extends BaseApiModel {

    @Schema(description = "list of cluster models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ClusterApiModel> items;

    @Schema(description = "the number of delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<ClusterApiModel> getItems() {
        return items;
    }

    public void setItems(List<ClusterApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
