package com.drasalor.lago.link.v3.model.article.upsert;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Outcome of an upsert from flat values. Its fields mirror ArticleComplexUpsertResultApiModel, and
 * a change to one does not carry over to the other.
 */
@Schema
public class ArticleUpsertFromMasterResultApiModel extends BaseApiModel {

    /**
     * REQUIRED only in the generated schema. These lists are not initialised, so each is null
     * until its setter is called.
     */
    @Schema(description = "list of created article id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleIdApiModel> createdArticleIds;

    @Schema(description = "list of updated article id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleIdApiModel> updatedArticleIds;

    @Schema(description = "list of created elements id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> createdElementIds;

    @Schema(description = "list of updated element id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> updatedElementIds;

    /**
     * A primitive int, so it starts at 0. This class does not keep it in step with errors.size().
     */
    @Schema(description = "Number of failures during article upsert", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * Not initialised. It stays null until set, even though the schema marks it required.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    /**
     * Returns list of created article id models
     *
     * @return list of created article id models
     */
    public List<ArticleIdApiModel> getCreatedArticleIds() {
        // Returns the stored list itself. Changes made by the caller change this model.
        return createdArticleIds;
    }

    /**
     * Sets list of created article id models
     */
    public void setCreatedArticleIds(List<ArticleIdApiModel> createdArticleIds) {
        this.createdArticleIds = createdArticleIds;
    }

    /**
     * Returns list of updated article id models
     *
     * @return list of updated article id models
     */
    public List<ArticleIdApiModel> getUpdatedArticleIds() {
        return updatedArticleIds;
    }

    /**
     * Sets list of updated article id models
     */
    public void setUpdatedArticleIds(List<ArticleIdApiModel> updatedArticleIds) {
        this.updatedArticleIds = updatedArticleIds;
    }

    /**
     * Returns list of created element id models
     *
     * @return list of created element id models
     */
    public List<ElementIdApiModel> getCreatedElementIds() {
        return createdElementIds;
    }

    /**
     * Sets list of created element id models
     */
    public void setCreatedElementIds(List<ElementIdApiModel> createdElementIds) {
        this.createdElementIds = createdElementIds;
    }

    /**
     * Returns list of updated element id models
     *
     * @return list of updated element id models
     */
    public List<ElementIdApiModel> getUpdatedElementIds() {
        return updatedElementIds;
    }

    /**
     * Sets list of updated element id models
     */
    public void setUpdatedElementIds(List<ElementIdApiModel> updatedElementIds) {
        this.updatedElementIds = updatedElementIds;
    }

    /**
     * Returns number of failures during article upsert
     *
     * @return number of failures during article upsert
     */
    public int getFailureCount() {
        return failureCount;
    }

    /**
     * Sets number of failures during article upsert
     */
    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    /**
     * Returns error messages list
     *
     * @return error messages list
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * Sets list of error messages
     */
    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
