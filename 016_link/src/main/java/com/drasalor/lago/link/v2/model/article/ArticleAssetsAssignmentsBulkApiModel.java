package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One entry of the (experimental) bulk asset assignment: the article and the assets to assign to it
 * for the given clusters.
 */
@Schema
public class ArticleAssetsAssignmentsBulkApiModel extends BaseApiModel {

    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private ArticleIdApiModel articleId;

    @Schema(description = "asset assignments of the article", requiredMode = Schema.RequiredMode.REQUIRED)
    private ArticleAssetsAssignmentsApiModel assignments;

    public ArticleIdApiModel getArticleId() {
        return articleId;
    }

    public void setArticleId(ArticleIdApiModel articleId) {
        this.articleId = articleId;
    }

    public ArticleAssetsAssignmentsApiModel getAssignments() {
        return assignments;
    }

    public void setAssignments(ArticleAssetsAssignmentsApiModel assignments) {
        this.assignments = assignments;
    }
}
