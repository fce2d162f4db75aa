/*
 * Request body naming a single asset-keyword pair by its two string ids. Both ids are required in
 * the Swagger schema and are checked by Bean Validation.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.assignment;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

@Schema
public class AssetKeywordAssignmentIdApiModel extends BaseApiModel {

    /**
     * NotEmpty rejects both null and an empty string.
     */
    @NotEmpty
    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetId;

    /**
     * Unlike assetId, NotNull here lets an empty keyword id pass validation.
     */
    @Valid
    @NotNull
    @Schema(description = "keyword id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String keywordId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }
}
