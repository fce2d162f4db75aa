/*
 * Request body for creating an asset keyword. Bean Validation requires keywordId, languageId and
 * keyword to be non-null and non-empty, while projectTypeId and assetTypeId may be omitted. The
 * fields mirror the string ids of AssetKeywordApiModel but carry no database keys, which appear
 * only in the response model.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema(description = "This model is used to pass info for asset keyword creation.")
public class AssetKeywordCreateApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "keyword id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String keywordId;

    @NotEmpty
    @Schema(description = "language id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String languageId;

    /**
     * Optional and unconstrained, so both null and an empty string pass validation.
     */
    @Schema(description = "project type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectTypeId;

    @Schema(description = "asset type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetTypeId;

    /**
     * NotEmpty checks length only, so a keyword made of a single space is accepted.
     */
    @NotEmpty
    @Schema(description = "keyword", requiredMode = Schema.RequiredMode.REQUIRED)
    private String keyword;

    /**
     * No-argument constructor; every field stays null until set.
     */
    public AssetKeywordCreateApiModel() {
    }

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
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
