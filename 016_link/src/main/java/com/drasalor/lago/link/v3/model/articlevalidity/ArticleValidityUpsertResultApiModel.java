/*
 * Reports the outcome of a batch that creates or modifies article validities: separate lists of
 * created and updated ids, success and failure counts, and error messages. The class only stores
 * what the caller sets and does not keep the counts in step with the list sizes. Lists stay null
 * until set, while the two counts start at 0 because they are primitive ints.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

/**
 * Represents result from article validity creation or modification
 */
@Schema
public class ArticleValidityUpsertResultApiModel extends BaseApiModel {

    @Schema(description = "list of created article validity id models", requiredMode = REQUIRED)
    private List<ArticleValidityIdApiModel> createdArticleValidityIds;

    @Schema(description = "list of updated article validity id models", requiredMode = REQUIRED)
    private List<ArticleValidityIdApiModel> updatedArticleValidityIds;

    /**
     * Counts created and updated entries together, so 2 created plus 3 updated gives 5. The setter
     * stores any int, including a negative one, without checking it.
     */
    @Schema(description = "number of successfully created or updated article validities", requiredMode = REQUIRED)
    private int successCount;

    @Schema(description = "Number of failures during article validity upsert", requiredMode = REQUIRED)
    private int failureCount;

    /**
     * Plain message strings with no link to an id, so this model alone cannot tie a failure to its
     * input.
     */
    @Schema(description = "list of errors", requiredMode = REQUIRED)
    private List<String> errors;

    public List<ArticleValidityIdApiModel> getCreatedArticleValidityIds() {
        return createdArticleValidityIds;
    }

    public void setCreatedArticleValidityIds(List<ArticleValidityIdApiModel> createdArticleValidityIds) {
        this.createdArticleValidityIds = createdArticleValidityIds;
    }

    public List<ArticleValidityIdApiModel> getUpdatedArticleValidityIds() {
        return updatedArticleValidityIds;
    }

    public void setUpdatedArticleValidityIds(List<ArticleValidityIdApiModel> updatedArticleValidityIds) {
        this.updatedArticleValidityIds = updatedArticleValidityIds;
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
