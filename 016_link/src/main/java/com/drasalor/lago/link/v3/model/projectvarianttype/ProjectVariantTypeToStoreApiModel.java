/*
 * Pairs one project variant type id with the ids of the stores assigned to it, held as plain
 * strings. Both fields are marked required in the schema, and the schema description says the
 * model serves retrieved data only. The class performs no validation, so either field may be null.
 */
package com.drasalor.lago.link.v3.model.projectvarianttype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ProjectVariantTypeToStoreApiModel extends BaseApiModel {

    @Schema(description = "project variant type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectVariantTypeId;

    @Schema(description = "assigned store ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> assignedStoreIds;

    public ProjectVariantTypeToStoreApiModel() {
    }

    public String getProjectVariantTypeId() {
        return projectVariantTypeId;
    }

    public void setProjectVariantTypeId(String projectVariantTypeId) {
        this.projectVariantTypeId = projectVariantTypeId;
    }

    public List<String> getAssignedStoreIds() {
        return assignedStoreIds;
    }

    public void setAssignedStoreIds(List<String> assignedStoreIds) {
        this.assignedStoreIds = assignedStoreIds;
    }
}
