/*
 * Holds a request to compress the documents of one project between a first and a last document
 * page. All three fields carry Bean Validation constraints, so a validated instance has a
 * non-empty project id and non-null page numbers.
 */
package com.drasalor.lago.link.v3.model.document.compression;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

@Schema(description = "This model is used to pass info for document compression.")
public class DocumentsCompressionRequestApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "project id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    /**
     * Nothing here requires documentFirstPage to be at most documentLastPage, or either of them to
     * be positive.
     */
    @NotNull
    @Schema(description = "first document page",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentFirstPage;

    @NotNull
    @Schema(description = "last document page",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentLastPage;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Integer getDocumentFirstPage() {
        return documentFirstPage;
    }

    public void setDocumentFirstPage(Integer documentFirstPage) {
        this.documentFirstPage = documentFirstPage;
    }

    public Integer getDocumentLastPage() {
        return documentLastPage;
    }

    public void setDocumentLastPage(Integer documentLastPage) {
        this.documentLastPage = documentLastPage;
    }
}
