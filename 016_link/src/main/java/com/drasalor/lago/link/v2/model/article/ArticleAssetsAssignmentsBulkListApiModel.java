package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * This model is used to pass info for multiple articles assets set assignment to clusters.
 */
@Schema
public class ArticleAssetsAssignmentsBulkListApiModel extends BaseApiModel {
    /**
     * Required only as schema metadata; getAssignments returns null if the list was never set.
     */
    @Schema(description = "list of assignments", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleAssetsAssignmentsBulkApiModel> assignments;

    public List<ArticleAssetsAssignmentsBulkApiModel> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<ArticleAssetsAssignmentsBulkApiModel> assignments) {
        this.assignments = assignments;
    }
}
