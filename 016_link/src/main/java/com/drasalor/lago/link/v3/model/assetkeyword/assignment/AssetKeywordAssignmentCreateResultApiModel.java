/*
 * Reports a batch assignment as four independent properties: the pair ids, two counters and the
 * error texts; none is derived from another, so the counters need not match the list sizes.
 */
package com.drasalor.lago.link.v3.model.assetkeyword.assignment;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Result of assigning keywords to assets: the assigned (asset, keyword) pairs and the errors.
 */
@Schema
public class AssetKeywordAssignmentCreateResultApiModel extends BaseApiModel {

    @Schema(description = "list of assigned ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetKeywordAssignmentIdApiModel> assignedIds;

    /**
     * A primitive int, so it reads 0 until set; 3 assigned pairs and 1 error give successCount 3
     * and failureCount 1 only if the producer sets them so.
     */
    @Schema(description = "number of successful operations", requiredMode = Schema.RequiredMode.REQUIRED)
    private int successCount;

    @Schema(description = "number of failures", requiredMode = Schema.RequiredMode.REQUIRED)
    private int failureCount;

    /**
     * Plain strings with no field tying them to a particular pair; null unless set.
     */
    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public List<AssetKeywordAssignmentIdApiModel> getAssignedIds() {
        return assignedIds;
    }

    public void setAssignedIds(List<AssetKeywordAssignmentIdApiModel> assignedIds) {
        this.assignedIds = assignedIds;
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
