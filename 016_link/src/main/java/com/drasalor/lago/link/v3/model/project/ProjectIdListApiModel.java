/*
 * Wrapper that carries a list of project id models as one request body; the list is stored and
 * returned by reference, and nothing here rejects a null, empty or duplicate-containing list.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/* **
 * @apiNote This model is used to pass ids of projects.
 */
@Schema
public class ProjectIdListApiModel extends BaseApiModel {

    @Schema(description = "list of project id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ProjectIdApiModel> ids;

    public ProjectIdListApiModel() {
    }

    public List<ProjectIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ProjectIdApiModel> ids) {
        this.ids = ids;
    }

}
