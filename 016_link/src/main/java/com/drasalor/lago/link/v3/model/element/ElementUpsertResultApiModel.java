package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Model that holds the result of an element upsert.
 */
@Schema
public class ElementUpsertResultApiModel extends BaseApiModel {

    /**
     * The REQUIRED marks in this class only shape the published schema and are not checked here.
     * Each list stays null until its setter runs.
     */
    @Schema(description = "list of created element Id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> createdElementIds;

    @Schema(description = "list of updated element Id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> updatedElementIds;

    /**
     * Primitive counts read 0 when never set. Nothing here ties successCount to the sizes of the
     * two id lists, or failureCount to the errors list. The code that fills the result must keep
     * them in step.
     */
    @Schema(description = "number of successfully created or updated elements", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    @Schema(description = "Number of failures during element upsert", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * Errors are plain strings with no link in this class to the element id that failed.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;


    /**
     * Getter für das Feld <code>createdElementIds</code>.
     *
     * @return <code>createdElementIds</code>.
     */
    public List<ElementIdApiModel> getCreatedElementIds() {
        return createdElementIds;
    }

    /**
     * Setter für das Feld <code>createdElementIds</code>.
     *
     * @param createdElementIds Parameter für das Feld <code>createdElementIds</code>.
     */
    public void setCreatedElementIds(List<ElementIdApiModel> createdElementIds) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // the getter.
        this.createdElementIds = createdElementIds;
    }

    /**
     * Getter für das Feld <code>updatedElementIds</code>.
     *
     * @return <code>updatedElementIds</code>.
     */
    public List<ElementIdApiModel> getUpdatedElementIds() {
        return updatedElementIds;
    }

    /**
     * Setter für das Feld <code>updatedElementIds</code>.
     *
     * @param updatedElementIds Parameter für das Feld <code>updatedElementIds</code>.
     */
    public void setUpdatedElementIds(List<ElementIdApiModel> updatedElementIds) {
        this.updatedElementIds = updatedElementIds;
    }

    /**
     * Getter für das Feld <code>successCount</code>.
     *
     * @return <code>successCount</code>.
     */
    public int getSuccessCount() {
        return successCount;
    }

    /**
     * Setter für das Feld <code>successCount</code>.
     *
     * @param successCount Parameter für das Feld <code>successCount</code>.
     */
    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * Getter für das Feld <code>failureCount</code>.
     *
     * @return <code>failureCount</code>.
     */
    public int getFailureCount() {
        return failureCount;
    }

    /**
     * Setter für das Feld <code>failureCount</code>.
     *
     * @param failureCount Parameter für das Feld <code>failureCount</code>.
     */
    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    /**
     * Getter für das Feld <code>errors</code>.
     *
     * @return <code>errors</code>.
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * Setter für das Feld <code>errors</code>.
     *
     * @param errors Parameter für das Feld <code>errors</code>.
     */
    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
