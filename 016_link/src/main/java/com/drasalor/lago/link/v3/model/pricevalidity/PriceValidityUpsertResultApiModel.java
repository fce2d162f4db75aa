/*
 * Summarises a batch create-or-update of price validities with two lists of id wrappers for
 * created and updated entries, six counters and a list of error messages. It is a plain bean where
 * each value is set on its own, so no method keeps the counters in step with the list sizes or
 * with each other. The counters are primitive ints that start at 0, while the three lists start as
 * null until set.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class PriceValidityUpsertResultApiModel extends BaseApiModel {

    /**
     * Holds PriceValidityIdApiModel wrappers rather than bare strings, so each entry is an object
     * carrying a priceValidityId field.
     */
    @Schema(description = "list of created price validity id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PriceValidityIdApiModel> createdPriceValidityIds;

    @Schema(description = "list of updated price validity id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PriceValidityIdApiModel> updatedPriceValidityIds;

    /**
     * Primitive int, so an unset count reads as 0 and never null, and 0 cannot show whether it was
     * set. For example, setting createdPriceValidityIds to a list of 3 without calling
     * setCreatedPrices leaves createdPrices at 0.
     */
    @Schema(description = "number of created prices", requiredMode = Schema.RequiredMode.REQUIRED)
    private int createdPrices;

    @Schema(description = "number of updated prices", requiredMode = Schema.RequiredMode.REQUIRED)
    private int updatedPrices;

    /**
     * Property counts are kept apart from the price counts, and nothing here derives one from the
     * other.
     */
    @Schema(description = "number of updated price properties", requiredMode = Schema.RequiredMode.REQUIRED)
    private int updatedPriceProperties;

    @Schema(description = "number of created price properties", requiredMode = Schema.RequiredMode.REQUIRED)
    private int createdPriceProperties;

    /**
     * successCount and failureCount are independent, and nothing checks that they add up to the
     * number of inputs or that failureCount matches the size of errors.
     */
    @Schema(description = "number of successfully created or updated price validities", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    @Schema(description = "Number of failures during price validity upsert", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * REQUIRED in the schema but null until setErrors is called.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    /**
     * @return the createdPriceValidityIds
     */
    public List<PriceValidityIdApiModel> getCreatedPriceValidityIds() {
        // Returns the stored list itself, so adding to it changes this result.
        return this.createdPriceValidityIds;
    }

    /**
     * @param createdPriceValidityIds the createdPriceValidityIds to set
     */
    public void setCreatedPriceValidityIds(List<PriceValidityIdApiModel> createdPriceValidityIds) {
        this.createdPriceValidityIds = createdPriceValidityIds;
    }

    /**
     * @return the updatedPriceValidityIds
     */
    public List<PriceValidityIdApiModel> getUpdatedPriceValidityIds() {
        return updatedPriceValidityIds;
    }

    /**
     * @param updatedPriceValidityIds the updatedPriceValidityIds to set
     */
    public void setUpdatedPriceValidityIds(List<PriceValidityIdApiModel> updatedPriceValidityIds) {
        this.updatedPriceValidityIds = updatedPriceValidityIds;
    }

    /**
     * @return the updatedPrices
     */
    public int getUpdatedPrices() {
        return updatedPrices;
    }

    /**
     * @param updatedPrices the updatedPrices to set
     */
    public void setUpdatedPrices(int updatedPrices) {
        this.updatedPrices = updatedPrices;
    }

    /**
     * @return the updatedPriceProperties
     */
    public int getUpdatedPriceProperties() {
        return updatedPriceProperties;
    }

    /**
     * @param updatedPriceProperties the updatedPriceProperties to set
     */
    public void setUpdatedPriceProperties(int updatedPriceProperties) {
        this.updatedPriceProperties = updatedPriceProperties;
    }

    /**
     * @return the createdPriceProperties
     */
    public int getCreatedPriceProperties() {
        return createdPriceProperties;
    }

    /**
     * @param createdPriceProperties the createdPriceProperties to set
     */
    public void setCreatedPriceProperties(int createdPriceProperties) {
        this.createdPriceProperties = createdPriceProperties;
    }

    /**
     * @return the createdPrices
     */
    public int getCreatedPrices() {
        return createdPrices;
    }

    /**
     * @param createdPrices the createdPrices to set
     */
    public void setCreatedPrices(int createdPrices) {
        this.createdPrices = createdPrices;
    }

    /**
     * @return the successCount
     */
    public int getSuccessCount() {
        return successCount;
    }

    /**
     * @param successCount the successCount to set
     */
    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * @return the failureCount
     */
    public int getFailureCount() {
        return failureCount;
    }

    /**
     * @param failureCount the failureCount to set
     */
    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    /**
     * @return the errors
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * @param errors the errors to set
     */
    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

}
