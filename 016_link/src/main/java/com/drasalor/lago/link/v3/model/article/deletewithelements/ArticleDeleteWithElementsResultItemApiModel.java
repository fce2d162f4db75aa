package com.drasalor.lago.link.v3.model.article.deletewithelements;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Entry for one article that the schema describes as successfully deleted. Problems go to the
 * errors list of the response.
 */
@Schema(description = "Result of successfully deleting a single article with its elements")
public class ArticleDeleteWithElementsResultItemApiModel extends BaseApiModel {

    @Schema(description = "article id model", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ArticleIdApiModel article;

    /**
     * Not required and not initialised, so callers must handle a null list as well as an empty
     * one.
     */
    @Schema(description = "deleted element id models", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ElementIdApiModel> deletedElements;

    /**
     * Returns article id model
     *
     * @return article id model
     */
    public ArticleIdApiModel getArticle() {
        return article;
    }

    /**
     * Sets article id model
     */
    public void setArticle(ArticleIdApiModel article) {
        this.article = article;
    }

    /**
     * Returns deleted element id models
     *
     * @return deleted element id models
     */
    public List<ElementIdApiModel> getDeletedElements() {
        // Returns the stored list itself. Changes made by the caller change this model.
        return deletedElements;
    }

    /**
     * Sets deleted element id models
     */
    public void setDeletedElements(List<ElementIdApiModel> deletedElements) {
        this.deletedElements = deletedElements;
    }
}
