/*
 * Request body for updating an asset keyword, carrying only three editable string fields. None of
 * them has a validation constraint and all are optional in the schema, so an empty body passes
 * validation.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used to pass info for asset keyword update.")
public class AssetKeywordUpdateApiModel extends BaseApiModel {

    @Schema(description = "project type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectTypeId;

    @Schema(description = "asset type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetTypeId;

    /**
     * Unlike AssetKeywordCreateApiModel, keyword has no NotEmpty here, so null or an empty string
     * is accepted.
     */
    @Schema(description = "keyword", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String keyword;

    public AssetKeywordUpdateApiModel() {
    }

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
