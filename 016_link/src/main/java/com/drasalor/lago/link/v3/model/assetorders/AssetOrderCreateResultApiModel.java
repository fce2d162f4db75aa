/*
 * Reports an asset order creation batch as created order ids, success and failure counts and error
 * texts, all set independently by the producer with no consistency checks.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Result of creating asset orders: the created order ids and the errors.
 */
@Schema
public class AssetOrderCreateResultApiModel extends BaseApiModel {

    /**
     * Each entry wraps one order id in an AssetOrderIdApiModel; the list is stored as given and
     * may be null.
     */
    @Schema(description = "list of created ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetOrderIdApiModel> createdIds;

    /**
     * Reads 0 until set, since it is an int; 2 created ids and a successCount of 2 agree only
     * because the producer set both.
     */
    @Schema(description = "number of successful operations", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    @Schema(description = "number of failures", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public List<AssetOrderIdApiModel> getCreatedIds() {
        return createdIds;
    }

    public void setCreatedIds(List<AssetOrderIdApiModel> createdIds) {
        this.createdIds = createdIds;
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
