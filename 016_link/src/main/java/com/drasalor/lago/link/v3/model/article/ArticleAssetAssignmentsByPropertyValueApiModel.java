/*
 * Request body for assigning assets to articles matched by one article property name and value
 * pair.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class ArticleAssetAssignmentsByPropertyValueApiModel extends BaseApiModel {

    /**
     * Optional and unconstrained, so it may be null or empty.
     */
    @Schema(description = "list of asset ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<AssetIdApiModel> assetIds;

    @NotEmpty
    @Schema(description = "article property name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articlePropertyName;

    /**
     * Carries the same constraint as the name. Both must be present and non-empty to pass
     * validation.
     */
    @NotEmpty
    @Schema(description = "article property value", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articlePropertyValue;

    public List<AssetIdApiModel> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(List<AssetIdApiModel> assetIds) {
        this.assetIds = assetIds;
    }

    public String getArticlePropertyName() {
        return articlePropertyName;
    }

    public void setArticlePropertyName(String articlePropertyName) {
        this.articlePropertyName = articlePropertyName;
    }

    public String getArticlePropertyValue() {
        return articlePropertyValue;
    }

    public void setArticlePropertyValue(String articlePropertyValue) {
        this.articlePropertyValue = articlePropertyValue;
    }
}
