package com.drasalor.lago.link.v3.model.article.deletewithelements;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

/**
 * Request body for deleting several articles together with their assigned elements in one call.
 */
@Schema(description = "This model is used to delete articles with assigned elements")
public class ArticlesDeleteWithElementsRequestApiModel extends BaseApiModel {

    @Schema(description = "articles to delete", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private List<ArticleIdApiModel> articles;

    /**
     * A primitive set to true at construction. A body that omits the flag keeps true when filled
     * through the setters, and it can never be null.
     */
    @Schema(description = "require element to be used by this article only", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean requireElementsAssignedOnlyToThisArticle = true;

    /**
     * A primitive set to false at construction. Omitting it keeps false, so physical deletion
     * happens only when a client sends true explicitly.
     */
    @Schema(description = "flag to define physical deletion", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean physicallyDelete = false;

    /**
     * Returns articles to delete
     *
     * @return articles to delete
     */
    public List<ArticleIdApiModel> getArticles() {
        // Returns the stored list itself. Changes made by the caller change this request.
        return articles;
    }

    /**
     * Sets articles to delete
     */
    public void setArticles(List<ArticleIdApiModel> articles) {
        this.articles = articles;
    }

    /**
     * Returns require element to be used by this article only
     *
     * @return require element to be used by this article only
     */
    public boolean isRequireElementsAssignedOnlyToThisArticle() {
        return requireElementsAssignedOnlyToThisArticle;
    }

    /**
     * Sets require element to be used by this article only
     */
    public void setRequireElementsAssignedOnlyToThisArticle(boolean requireElementsAssignedOnlyToThisArticle) {
        this.requireElementsAssignedOnlyToThisArticle = requireElementsAssignedOnlyToThisArticle;
    }

    /**
     * Returns flag to define physical deletion
     *
     * @return Returns flag to define physical deletion
     */
    public boolean isPhysicallyDelete() {
        return physicallyDelete;
    }

    /**
     *  Sets flag to define physical deletion
     */
    public void setPhysicallyDelete(boolean physicallyDelete) {
        this.physicallyDelete = physicallyDelete;
    }
}
