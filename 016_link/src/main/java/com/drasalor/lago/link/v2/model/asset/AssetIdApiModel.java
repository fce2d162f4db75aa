/*
 * Wraps one asset key for a request or response; the Integer field starts as null, and REQUIRED is
 * not enforced here.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id (BLD key) of an asset.
 */
@Schema
public class AssetIdApiModel extends BaseApiModel {

    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer assetId;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }
}
