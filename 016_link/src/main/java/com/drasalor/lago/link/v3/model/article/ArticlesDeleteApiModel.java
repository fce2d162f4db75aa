/*
 * Request body for deleting several articles, each named by its id triple.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Use to pass incoming request content for batch deletion
 *
 */
@Schema
public class ArticlesDeleteApiModel extends BaseApiModel {

    /**
     * Required in the schema only. No validation constraint enforces a non-null or non-empty list.
     */
    @Schema(description = "list of article ids models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleIdApiModel> ids;

    public List<ArticleIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ArticleIdApiModel> ids) {
        this.ids = ids;
    }
}
