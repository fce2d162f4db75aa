/*
 * Pairs an asset id with its cluster original asset id, one relation per object, as held in
 * AssetListApiModel's clusterRelations list. Both ids are primitive ints, so an unset id reads as
 * 0.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ClusterOriginalAssetIdApiModel extends BaseApiModel {

    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int assetId;

    @Schema(description = "cluster original asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int clusterOriginalAssetId;

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public int getClusterOriginalAssetId() {
        return clusterOriginalAssetId;
    }

    public void setClusterOriginalAssetId(int clusterOriginalAssetId) {
        this.clusterOriginalAssetId = clusterOriginalAssetId;
    }
}
