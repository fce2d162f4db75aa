/*
 * Identifies one article by its article id and project variant id;
 * ArticleApiModelConverter.toApiModel(ArtKeyObj) fills both from the key object, and the list
 * overload maps each key the same way.
 */
package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The id model of an article.
 */
@Schema
public class ArticleIdApiModel extends BaseApiModel {

    /**
     * Primitive ints, so an id that was never set reads as 0 rather than null.
     */
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int articleId;
    @Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int articleProjectVariantId;


    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getArticleProjectVariantId() {
        return articleProjectVariantId;
    }

    public void setArticleProjectVariantId(int articleCatalogVariantId) {
        this.articleProjectVariantId = articleCatalogVariantId;
    }

}
