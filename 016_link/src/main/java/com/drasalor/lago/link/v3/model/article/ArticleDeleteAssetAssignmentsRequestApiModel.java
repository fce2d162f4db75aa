/*
 * Request body for removing several asset assignments in one call.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ArticleDeleteAssetAssignmentsRequestApiModel extends BaseApiModel {

    /**
     * Marked required only in the schema. No validation constraint enforces presence or
     * non-emptiness.
     */
    @Schema(description = "list of asset assignments", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleDeleteAssetAssignmentsApiModel> assetAssignments;

    public List<ArticleDeleteAssetAssignmentsApiModel> getAssetAssignments() {
        return assetAssignments;
    }

    public void setAssetAssignments(final List<ArticleDeleteAssetAssignmentsApiModel> assetAssignments) {
        this.assetAssignments = assetAssignments;
    }
}
