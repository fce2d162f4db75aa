/*
 * Identifies one document by three strings: the document id, its project id and one project
 * variant id. No validation annotations apply, so any of the three may be null; the REQUIRED marks
 * only describe the API.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class DocumentIdApiModel extends BaseApiModel
{
    @Schema(description = "document id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentId;

    @Schema(description = "document project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentProjectId;

    /**
     * A single variant id, where the create model takes a list of them.
     */
    @Schema(description = "document project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentProjectVariantId;

    public String getDocumentId()
    {
        return documentId;
    }

    public void setDocumentId(String pDocumentId)
    {
        documentId = pDocumentId;
    }

    public String getDocumentProjectId()
    {
        return documentProjectId;
    }

    public void setDocumentProjectId(String pDocumentProjectId)
    {
        documentProjectId = pDocumentProjectId;
    }

    public String getDocumentProjectVariantId()
    {
        return documentProjectVariantId;
    }

    public void setDocumentProjectVariantId(String pDocumentProjectVariantId)
    {
        documentProjectVariantId = pDocumentProjectVariantId;
    }
}
