/*
 * Reports the outcome of a batch price upsert: the ids of created prices, the ids of updated
 * prices, counts of successes and failures, and error messages. It only holds values set by its
 * caller. No count is computed from the lists, so keeping them consistent is up to whoever fills
 * the model.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * This model represents result of prices upsert.
 */
@Schema()
public class PriceUpsertResultApiModel extends BaseApiModel {
    /**
     * REQUIRED only documents the field in the schema; the list stays null until
     * setCreatedPriceIds is called.
     */
    @Schema(description = "list of created price Id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PriceIdApiModel> createdPriceIds;

    @Schema(description = "list of updated price Id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PriceIdApiModel> updatedPriceIds;

    /**
     * Primitive int, so it reads 0 rather than null if it is never set.
     */
    @Schema(description = "number of successfully created or updated prices", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    @Schema(description = "Number of failures during price upsert", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * Plain text messages; nothing here ties an entry to a particular price id.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public List<PriceIdApiModel> getCreatedPriceIds() {
        return createdPriceIds;
    }

    public void setCreatedPriceIds(List<PriceIdApiModel> createdPriceIds) {
        this.createdPriceIds = createdPriceIds;
    }

    public List<PriceIdApiModel> getUpdatedPriceIds() {
        return updatedPriceIds;
    }

    public void setUpdatedPriceIds(List<PriceIdApiModel> updatedPriceIds) {
        this.updatedPriceIds = updatedPriceIds;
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

    /**
     * Returns the stored list itself, so changes made through it show in this model.
     */
    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
