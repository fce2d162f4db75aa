/*
 * Response body for a batch asset assignment deletion. It reports the number removed and any error
 * messages.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ArticleDeleteAssetAssignmentsResponseApiModel extends BaseApiModel {

    /**
     * A primitive int, so it reads 0 until the setter is called.
     */
    @Schema(description = "amount of removed assignments", requiredMode = Schema.RequiredMode.REQUIRED)
    private int deletedAssetsAssignments;

    @Schema(description = "list of errors", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> errors;

    public int getDeletedAssetsAssignments() {
        return deletedAssetsAssignments;
    }

    /**
     * Whatever the parameter name, the value is stored as the count of deleted asset assignments.
     */
    public void setDeletedAssetsAssignments(final int deletedMasterDataObjects) {
        this.deletedAssetsAssignments = deletedMasterDataObjects;
    }

    /**
     * Null until set, even though the schema marks it required.
     */
    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(final List<String> errors) {
        this.errors = errors;
    }
}
