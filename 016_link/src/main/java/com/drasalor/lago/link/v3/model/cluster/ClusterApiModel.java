/*
 * Carries one cluster in API responses as three values: a string id, an integer database key and a
 * display name, each behind a plain getter and setter. ClusterApiModelConverter fills it from a
 * CltData row and leaves the name null unless detailed results are requested, even though the
 * schema marks all three as required.
 */
package com.drasalor.lago.link.v3.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ClusterApiModel extends BaseApiModel {

    @Schema(description = "cluster id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String clusterId;

    @Schema(description = "cluster database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer clusterDbKey;

    @Schema(description = "cluster name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String clusterName;

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public Integer getClusterDbKey() {
        return clusterDbKey;
    }

    public void setClusterDbKey(Integer clusterDbKey) {
        this.clusterDbKey = clusterDbKey;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }
}
