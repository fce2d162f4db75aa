/*
 * Reports a keyword removal batch; unlike the create result, the deleted ids are plain strings
 * rather than id models, and the counters and errors are set independently.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.keyword;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Result of deleting asset keywords: the deleted keyword ids and the errors.
 */
@Schema
public class AssetKeywordDeleteResultApiModel extends BaseApiModel {

    /**
     * Plain id strings, kept as the given list reference; a null list is stored as null.
     */
    @Schema(description = "list of deleted ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> deletedIds;

    @Schema(description = "number of successful operations", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    /**
     * An int that stays 0 unless set; 6 requested deletions with 2 errors give failureCount 2 only
     * if it is set, since it is not taken from errors.size().
     */
    @Schema(description = "number of failures", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public List<String> getDeletedIds() {
        return deletedIds;
    }

    public void setDeletedIds(List<String> deletedIds) {
        this.deletedIds = deletedIds;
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
