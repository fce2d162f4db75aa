package com.drasalor.lago.link.v3.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class ClusterIdApiModel extends BaseApiModel {

    @Schema(description = "cluster id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String clusterId;

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }
}
