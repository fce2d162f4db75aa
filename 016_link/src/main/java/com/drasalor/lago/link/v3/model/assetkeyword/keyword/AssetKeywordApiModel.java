/*
 * Response model for one asset keyword, filled by AssetKeywordApiModelConverter.toApiModel rather
 * than by a client. Each reference is carried twice, as a string id and as an Integer database
 * key. Every field is optional in the schema because the converter can leave some of them null.
 * The keyword, its language and their keys are set on every successful conversion. The project
 * type and asset type pairs are set only in DETAILS result mode, and only when the source key is
 * positive and resolves in the master data cache.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class AssetKeywordApiModel extends BaseApiModel {

    @Schema(description = "keyword id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String keywordId;

    @Schema(description = "language id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String languageId;

    /**
     * Filled together with projectTypeDbKey from the same cached catalog type, so the two are
     * either both set or both null; the asset type pair follows the same rule.
     */
    @Schema(description = "project type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectTypeId;

    @Schema(description = "asset type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetTypeId;

    /**
     * These keys are boxed Integers, so they can hold the null the converter leaves when a type
     * does not resolve.
     */
    @Schema(description = "keyword database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer keywordDbKey;

    @Schema(description = "language database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer languageDbKey;

    @Schema(description = "project type database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer projectTypeDbKey;

    @Schema(description = "asset type database key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer assetTypeDbKey;

    @Schema(description = "keyword", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String keyword;

    /**
     * No-argument constructor; every field starts null until set.
     */
    public AssetKeywordApiModel() {}

    public String getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(String keywordId) {
        this.keywordId = keywordId;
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

    public Integer getKeywordDbKey() {
        return keywordDbKey;
    }

    public void setKeywordDbKey(Integer keywordDbKey) {
        this.keywordDbKey = keywordDbKey;
    }

    public Integer getLanguageDbKey() {
        return languageDbKey;
    }

    public void setLanguageDbKey(Integer languageDbKey) {
        this.languageDbKey = languageDbKey;
    }

    public Integer getProjectTypeDbKey() {
        return projectTypeDbKey;
    }

    public void setProjectTypeDbKey(Integer projectTypeDbKey) {
        this.projectTypeDbKey = projectTypeDbKey;
    }

    public Integer getAssetTypeDbKey() {
        return assetTypeDbKey;
    }

    public void setAssetTypeDbKey(Integer assetTypeDbKey) {
        this.assetTypeDbKey = assetTypeDbKey;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }
}
