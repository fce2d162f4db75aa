/*
 * Carries one asset id and the article ids whose assignments to it are to be removed, as a bean
 * with plain accessors and no checks.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Deletes the assignments of one asset to the given articles.
 */
@Schema
public class ArticleDeleteAssetAssignmentsApiModel extends BaseApiModel {

    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetId;

    /**
     * Stored by reference as given, so duplicate ids, an empty list or null pass through
     * unchanged.
     */
    @Schema(description = "list of article ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> articleIds;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public List<String> getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(List<String> articleIds) {
        this.articleIds = articleIds;
    }
}
