/*
 * Carries the changes for updating a document: info text, workflow id, status id and user fields.
 * No validation annotations apply, so every field may arrive null, and the schema descriptions
 * give null a meaning of its own for the workflow and status ids.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used to pass info for object update.")
public class DocumentUpdateApiModel extends BaseApiModel
{
    @Schema(description = "document info", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentInfo;

    /**
     * A null workflow id and an empty one must stay distinct when this value is passed on, because
     * the description gives them different meanings; turning one into the other changes what an
     * update does.
     */
    @Schema(description = "document workflow id. Empty value -> to remove. If not specified -> leave as it is.", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentWorkflowId;

    @Schema(description = "document status id. If not specified -> leave as it is.", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentStatusId;

    @Schema(description = "document user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> documentUserFields;

    public String getDocumentInfo()
    {
        return documentInfo;
    }

    public void setDocumentInfo(String pDocumentInfo)
    {
        documentInfo = pDocumentInfo;
    }

    public String getDocumentWorkflowId()
    {
        return documentWorkflowId;
    }

    public void setDocumentWorkflowId(String pDocumentWorkflowId)
    {
        documentWorkflowId = pDocumentWorkflowId;
    }

    public String getDocumentStatusId()
    {
        return documentStatusId;
    }

    public void setDocumentStatusId(String pDocumentStatusId)
    {
        documentStatusId = pDocumentStatusId;
    }

    public Map<String, String> getDocumentUserFields()
    {
        return documentUserFields;
    }

    public void setDocumentUserFields(Map<String, String> pDocumentUserFields)
    {
        documentUserFields = pDocumentUserFields;
    }
}
