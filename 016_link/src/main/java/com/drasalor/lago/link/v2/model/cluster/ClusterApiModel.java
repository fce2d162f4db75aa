/*
 * Pairs a cluster's numeric key with its name in a plain bean whose getters return exactly what
 * the setters stored.
 */
package com.drasalor.lago.link.v2.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A cluster: key and name.
 */
@Schema
public class ClusterApiModel extends BaseApiModel {

    /**
     * Primitive int, unlike the Integer asset id, so an unset id reads as 0 and can never be null.
     */
    @Schema(description = "cluster id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int clusterId;

    @Schema(description = "cluster name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String clusterName;

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }
}
