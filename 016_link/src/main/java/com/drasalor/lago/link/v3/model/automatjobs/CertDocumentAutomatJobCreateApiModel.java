/*
 * Request body for creating an automat job over a document: it ties the document to its project,
 * project variant, workflow and status, and names the job settings to use. All six fields carry
 * @NotEmpty, so a bean validation run rejects the request if any of them is null or a zero-length
 * string, and reports each failing field separately. A string of spaces is not caught.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import jakarta.validation.constraints.NotEmpty;

@Schema( description = "This model is used to pass info for object creation." )
public class CertDocumentAutomatJobCreateApiModel extends BaseApiModel {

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
     * Workflow and status ids are kept as two independent strings, and nothing here checks that
     * the status belongs to the workflow.
     */
    @NotEmpty
    @Schema(description = "workflow id", requiredMode = REQUIRED)
    private String workflowId;

    @NotEmpty
    @Schema(description = "status id", requiredMode = REQUIRED)
    private String statusId;

    /**
     * Mandatory here, unlike in CorDocumentAutomatJobCreateApiModel, where the job settings id is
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

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId( String documentId ) {
        this.documentId = documentId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId( String workflowId ) {
        this.workflowId = workflowId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId( String statusId ) {
        this.statusId = statusId;
    }

    public String getJobSettingsId() {
        return jobSettingsId;
    }

    public void setJobSettingsId( String jobSettingsId ) {
        this.jobSettingsId = jobSettingsId;
    }
}
