/*
 * Wraps a list of project variant type models as the items of a response; the schema marks the
 * list required, but nothing here checks that it is set or non-empty.
 */
package com.drasalor.lago.link.v3.model.projectvarianttype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ProjectVariantTypeListApiModel extends BaseApiModel {

    public ProjectVariantTypeListApiModel() {
    }

    @Schema(description = "list of project variant type models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectVariantTypeApiModel> items;

    public List<ProjectVariantTypeApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProjectVariantTypeApiModel> items) {
        this.items = items;
    }
}
