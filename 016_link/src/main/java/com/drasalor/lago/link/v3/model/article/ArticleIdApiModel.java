/*
 * Request and response model holding the three strings that identify an article. It serves as the
 * element type of the delete and upsert result lists in this package.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Use to pass incoming request content
 *
 */
@Schema
public class ArticleIdApiModel extends BaseApiModel {

    /**
     * Marked required in the schema only. There is no validation annotation, so any of the three
     * may be null at runtime.
     */
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleId;

    @Schema(description = "article project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectId;

    /**
     * Together with article id and project id, this completes the key. A value is only meaningful
     * when all three are set.
     */
    @Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectVariantId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(final String articleId) {
        this.articleId = articleId;
    }

    public String getArticleProjectId() {
        return articleProjectId;
    }

    public void setArticleProjectId(final String articleProjectId) {
        this.articleProjectId = articleProjectId;
    }

    public String getArticleProjectVariantId() {
        return articleProjectVariantId;
    }

    public void setArticleProjectVariantId(final String articleProjectVariantId) {
        this.articleProjectVariantId = articleProjectVariantId;
    }
}
