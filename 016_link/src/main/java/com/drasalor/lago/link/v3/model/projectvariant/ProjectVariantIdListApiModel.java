/*
 * Holds a list of ProjectVariantIdApiModel objects, so each entry is an object carrying one
 * projectVariantId rather than a bare string; the list is marked required in the schema only.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ProjectVariantIdListApiModel extends BaseApiModel {

    public ProjectVariantIdListApiModel() {
    }

    @Schema(description = "list of project variant id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectVariantIdApiModel> ids;

    public List<ProjectVariantIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ProjectVariantIdApiModel> ids) {
        this.ids = ids;
    }
}
