/*
 * Request body for creating one PDF automat job over several projects: a list of per-project
 * entries plus one job settings id that applies to all of them.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema( description = "This model is used to pass info for object creation." )
public class PdfProjectsArchAutomatJobCreateApiModel extends BaseApiModel {

    @NotEmpty
    @Valid
    @Schema(description = "projects", requiredMode = REQUIRED)
    private List<SingleProjectAutomatJobCreateApiModel> projects;

    @NotEmpty
    @Schema(description = "job settings id", requiredMode = REQUIRED)
    private String jobSettingsId;

    public List<SingleProjectAutomatJobCreateApiModel> getProjects() {
        return projects;
    }

    public void setProjects( List<SingleProjectAutomatJobCreateApiModel> projects ) {
        this.projects = projects;
    }

    public String getJobSettingsId() {
        return jobSettingsId;
    }

    public void setJobSettingsId( String jobSettingsId ) {
        this.jobSettingsId = jobSettingsId;
    }
}
