/*
 * Wraps a list of ClusterIdApiModel entries for API payloads; the list is stored and returned as
 * given, so it may be null or empty although the schema marks it required.
 */
package com.drasalor.lago.link.v3.model.cluster;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ClusterIdListApiModel extends BaseApiModel {

    @Schema(description = "list of cluster id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ClusterIdApiModel> clusterIds;

    public List<ClusterIdApiModel> getClusterIds() {
        return clusterIds;
    }

    public void setClusterIds(List<ClusterIdApiModel> clusterIds) {
        this.clusterIds = clusterIds;
    }
}
