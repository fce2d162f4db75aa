/*
 * Request body that links one keyword to a list of assets, given as plain string ids with getters
 * and setters. Its Bean Validation and Swagger annotations state which fields a caller must send.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.assignment;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema
public class AssetKeywordAssignmentByKeywordApiModel extends BaseApiModel {

    @Valid
    @NotNull
    @Schema(description = "keyword id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String keywordId;

    /**
     * Both levels are checked: the list needs at least one entry, and each entry must be non-null
     * and non-empty, so a list holding only "" fails.
     */
    @NotEmpty
    @Schema(description = "list of asset ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<@NotEmpty String> assetIds;

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public List<String> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(List<String> assetIds) {
        this.assetIds = assetIds;
    }
}
