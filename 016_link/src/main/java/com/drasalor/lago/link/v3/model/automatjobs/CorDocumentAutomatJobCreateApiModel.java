/*
 * Request body for creating an automat job over a document. The document, project and project
 * variant ids are required and validated with @NotEmpty, while the job settings id and the
 * switch-out flag are optional and carry no constraint. When bean validation runs, only the first
 * three fields can fail, and a null in either optional field passes unchanged.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import jakarta.validation.constraints.NotEmpty;

@Schema( description = "This model is used to pass info for object creation." )
public class CorDocumentAutomatJobCreateApiModel extends BaseApiModel {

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
     * Optional here, unlike in the other create models, which all require a job settings id. An
     * empty string is accepted too.
     */
    @Schema(description = "job settings id (optional)", requiredMode = NOT_REQUIRED)
    private String jobSettingsId;

    /**
     * Boxed Boolean with three states: true, false, or null when the caller leaves it out.
     */
    @Schema(description = "create switch outs (optional)", requiredMode = NOT_REQUIRED)
    private Boolean createSwitchOuts;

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

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId( String documentId ) {
        this.documentId = documentId;
    }

    public String getJobSettingsId() {
        return jobSettingsId;
    }

    public void setJobSettingsId( String jobSettingsId ) {
        this.jobSettingsId = jobSettingsId;
    }

    public Boolean getCreateSwitchOuts() {
        return createSwitchOuts;
    }

    public void setCreateSwitchOuts( Boolean createSwitchOuts ) {
        this.createSwitchOuts = createSwitchOuts;
    }
}
