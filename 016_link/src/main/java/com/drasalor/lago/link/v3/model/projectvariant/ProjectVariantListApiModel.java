/*
 * Pairs two lists for project variant results: ids holds identifier objects and items holds full
 * ProjectVariantApiModel entries. Both are documented as required, but the class does not check
 * that either is set or that the two lists line up.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ProjectVariantListApiModel extends BaseApiModel {

    public ProjectVariantListApiModel() {
    }

    @Schema(description = "list of project variant id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectVariantIdApiModel> ids;

    @Schema(description = "list of project variant models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectVariantApiModel> items;

    public List<ProjectVariantApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProjectVariantApiModel> items) {
        this.items = items;
    }

    public List<ProjectVariantIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ProjectVariantIdApiModel> ids) {
        this.ids = ids;
    }
}
