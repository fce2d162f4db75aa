/*
 * Pairs the string id of an asset import job with its numeric database key.
 */
package com.drasalor.lago.link.v3.model.assetimport;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * API model class (V3)
 */
@Schema
public class AssetImportJobIdApiModel extends BaseApiModel {
    @Schema(description = "asset import job id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetImportJobId;

    /**
     * A primitive int, so a model that was never set defaults to key 0 rather than null, and a
     * freshly built object cannot be told apart from one with key 0.
     */
    @Schema(description = "asset import job database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private int assetImportJobDbKey;

    public String getAssetImportJobId() {
        return assetImportJobId;
    }

    public void setAssetImportJobId(String assetImportJobId) {
        this.assetImportJobId = assetImportJobId;
    }

    public int getAssetImportJobDbKey() {
        return assetImportJobDbKey;
    }

    public void setAssetImportJobDbKey(int assetImportJobDbKey) {
        this.assetImportJobDbKey = assetImportJobDbKey;
    }
}
