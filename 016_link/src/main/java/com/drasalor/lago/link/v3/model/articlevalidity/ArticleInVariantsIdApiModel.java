/*
 * Identifies one article together with the variant ids it applies to; the converter builds one of
 * these per distinct article id when it groups validity assignments.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema
public class ArticleInVariantsIdApiModel extends BaseApiModel {

    /**
     * Jakarta validation rejects a null or empty string here, but only where the object is
     * actually validated.
     */
    @NotEmpty
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleId;

    @Schema(description = "article variant ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private String[] articleVariantIds;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String[] getArticleVariantIds() {
        return articleVariantIds;
    }

    public void setArticleVariantIds(String[] articleVariantIds) {
        this.articleVariantIds = articleVariantIds;
    }
}
