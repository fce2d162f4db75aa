/*
 * Reports a keyword creation batch as created ids, two int counters and error strings; the class
 * fills in nothing, so every value comes from whoever builds the result.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.AssetKeywordIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Result of creating asset keywords: the created keyword ids and the errors.
 */
@Schema
public class AssetKeywordCreateResultApiModel extends BaseApiModel {

    @Schema(description = "list of created ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetKeywordIdApiModel> createdIds;

    /**
     * Not counted from createdIds: it is 0 until set, so 4 created ids alongside a successCount of
     * 0 is possible if the setter is never called.
     */
    @Schema(description = "number of successful operations", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    @Schema(description = "number of failures", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * Error texts only, not tied to an input position; the list is stored by reference and may be
     * null.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public List<AssetKeywordIdApiModel> getCreatedIds() {
        return createdIds;
    }

    public void setCreatedIds(List<AssetKeywordIdApiModel> createdIds) {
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
