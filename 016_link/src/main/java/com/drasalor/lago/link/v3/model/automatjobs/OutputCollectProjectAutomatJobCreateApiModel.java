/*
 * Request body for creating an output collect automat job over a whole project. Project id and job
 * settings id are @NotEmpty and fail validation when null or zero-length, while the project
 * variant id is optional.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import jakarta.validation.constraints.NotEmpty;

@Schema( description = "This model is used to pass info for object creation." )
public class OutputCollectProjectAutomatJobCreateApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "project id", requiredMode = REQUIRED)
    private String projectId;

    /**
     * No constraint: null and an empty string both pass validation, and this class does not tell
     * them apart.
     */
    @Schema(description = "project variant id (optional)", requiredMode = NOT_REQUIRED)
    private String projectVariantId;

    @NotEmpty
    @Schema(description = "job settings id", requiredMode = REQUIRED)
    private String jobSettingsId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId( String projectId ) {
        this.projectId = projectId;
    }

    public String getProjectVariantId() {
        return projectVariantId;
    }

    public void setProjectVariantId( String projectVariantId ) {
        this.projectVariantId = projectVariantId;
    }

    public String getJobSettingsId() {
        return jobSettingsId;
    }

    public void setJobSettingsId( String jobSettingsId ) {
        this.jobSettingsId = jobSettingsId;
    }
}
