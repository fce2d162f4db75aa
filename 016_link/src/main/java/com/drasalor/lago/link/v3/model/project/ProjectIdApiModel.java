package com.drasalor.lago.link.v3.model.project;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class ProjectIdApiModel extends BaseApiModel {

    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
