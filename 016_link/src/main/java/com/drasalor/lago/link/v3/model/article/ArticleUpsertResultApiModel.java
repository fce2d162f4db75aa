/*
 * Response body summarising a batch upsert of articles. It gives separate lists of created and
 * updated article keys, success and failure counts, and error messages.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Use to pass response content for upsert objects
 *
 */
@Schema
public class ArticleUpsertResultApiModel extends BaseApiModel {

    /**
     * Holds full id triples, not plain strings. Null until set.
     */
    @Schema(description = "list of created article Id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleIdApiModel> createdArticleIds;

    @Schema(description = "list of updated article Id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleIdApiModel> updatedArticleIds;

    /**
     * A primitive int that starts at 0. The schema text counts both created and updated articles.
     */
    @Schema(description = "number of successfully created or updated articles", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    /**
     * Also starts at 0.
     */
    @Schema(description = "Number of failures during article upsert", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * Null until set, although the schema marks it required.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public List<ArticleIdApiModel> getCreatedArticleIds() {
        return createdArticleIds;
    }

    public void setCreatedArticleIds(List<ArticleIdApiModel> createdArticleIds) {
        this.createdArticleIds = createdArticleIds;
    }

    public List<ArticleIdApiModel> getUpdatedArticleIds() {
        return updatedArticleIds;
    }

    public void setUpdatedArticleIds(List<ArticleIdApiModel> updatedArticleIds) {
        this.updatedArticleIds = updatedArticleIds;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
