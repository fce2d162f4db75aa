/*
 * Carries cluster ids as strings, not numbers, so the list holds whatever text the caller
 * supplies.
 */
package com.drasalor.lago.link.v2.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Cluster ids (cluster INA ids) passed in a request.
 */
@Schema
public class ClusterIdListApiModel extends BaseApiModel {

    /**
     * Null until set; the setter keeps the caller's list itself.
     */
    @Schema(description = "list of cluster ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> clusterIds;

    public List<String> getClusterIds() {
        return clusterIds;
    }

    public void setClusterIds(List<String> clusterIds) {
        this.clusterIds = clusterIds;
    }
}
