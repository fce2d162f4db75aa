/*
 * Holds a page of cluster results as two lists (id models and full cluster models) plus limit and
 * size. Unlike the asset list, it has no start position. Values are stored as given, with no check
 * that size matches either list.
 */
package com.drasalor.lago.link.v2.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ClusterListApiModel extends BaseApiModel {

    /**
     * Lists are stored and returned by reference and stay null until set. The int fields read 0
     * when unset.
     */
    @Schema(description = "list of cluster id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ClusterIdApiModel> ids;

    @Schema(description = "list of cluster models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ClusterApiModel> items;

    @Schema(description = "the max amount of rows to be delivered", requiredMode = Schema.RequiredMode.REQUIRED)
    private int limit;

    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<ClusterIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ClusterIdApiModel> ids) {
        this.ids = ids;
    }

    public List<ClusterApiModel> getItems() {
        return items;
    }

    public void setItems(List<ClusterApiModel> items) {
        this.items = items;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
