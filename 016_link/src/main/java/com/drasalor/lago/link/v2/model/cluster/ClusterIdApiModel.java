/*
 * Carries one cluster id and is the element type of the id lists built by ClusterApiModelConverter
 * and held in ClusterListApiModel. An unset id reads as 0.
 */
package com.drasalor.lago.link.v2.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ClusterIdApiModel extends BaseApiModel {

    @Schema(description = "cluster id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int clusterId;

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }
}
