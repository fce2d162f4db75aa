/*
 * Carries one asset id and the keyword ids to link to it, as a bean with plain accessors and no
 * checks.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.assignment;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Request body that links several keywords to one asset.
 */
@Schema
public class AssetKeywordAssignmentByAssetApiModel extends BaseApiModel {

    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetId;

    /**
     * Kept by reference as given, so duplicate ids, an empty list or null reach the consumer
     * unchanged.
     */
    @Schema(description = "list of keyword ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> keywordIds;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public List<String> getKeywordIds() {
        return keywordIds;
    }

    public void setKeywordIds(List<String> keywordIds) {
        this.keywordIds = keywordIds;
    }
}
