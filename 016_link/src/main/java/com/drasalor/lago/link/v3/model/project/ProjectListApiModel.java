/*
 * Response wrapper holding project models under the key items; the list reference is kept as
 * given, and REQUIRED in the schema is documentation only, not a runtime check.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ProjectListApiModel extends BaseApiModel {

    @Schema(description = "list of project models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectApiModel> items;

    public ProjectListApiModel() {
    }

    public List<ProjectApiModel> getItems() {
        return items;
    }

    public void setItems(List<ProjectApiModel> items) {
        this.items = items;
    }
}
