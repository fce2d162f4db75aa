/*
 * Request body for creating an auto-population automat job: it names the document, its project and
 * project variant, and the job settings to use. Every field carries @NotEmpty, so when bean
 * validation runs on the object, a null or zero-length value in any of the four is rejected.
 * Strings made only of whitespace still pass.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import jakarta.validation.constraints.NotEmpty;

@Schema( description = "This model is used to pass info for object creation." )
public class AutoPopulationAutomatJobCreateApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "document id", requiredMode = REQUIRED)
    private String documentId;

    @NotEmpty
    @Schema(description = "project variant id", requiredMode = REQUIRED)
    private String projectVariantId;

    @NotEmpty
    @Schema(description = "project id", requiredMode = REQUIRED)
    private String projectId;

    /**
     * Required here, unlike in CorDocumentAutomatJobCreateApiModel, where the job settings id is
     * optional.
     */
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

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId( String documentId ) {
        this.documentId = documentId;
    }
}
