/*
 * Holds the input for creating documents in a project: the project and its variants, the working
 * page range, how many pages go into each document, the template, workflow and status to start
 * with, and optional info, page layouts and user fields. Bean validation requires the annotated
 * strings and the list to be non-null and non-empty, and the page numbers to be non-null. The
 * schema annotations only describe the API.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Map;

@Schema(description = "This model is used to pass info for object creation.")
public class DocumentCreateApiModel extends BaseApiModel
{
    /**
     * Optional and without a validation constraint, so a request may leave it null.
     */
    @Schema(description = "document id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String documentId;

    @NotEmpty
    @Schema(description = "document project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentProjectId;

    @NotEmpty
    @Schema(description = "document project variant ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> documentProjectVariantIds;

    @NotNull
    @Schema(description = "first working page number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentFirstWorkingPage;

    @NotNull
    @Schema(description = "last working page number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentLastWorkingPage;

    @NotNull
    @Schema(description = "pages per document", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentPagesPerDocument;

    @NotEmpty
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    /**
     * Both the workflow id and the status id are required here, so a request that passes
     * validation always names a starting workflow and status.
     */
    @NotEmpty
    @Schema(description = "document workflow id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentWorkflowId;

    @NotEmpty
    @Schema(description = "document status id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentStatusId;

    @Schema(description = "document info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String documentInfo;

    /**
     * hidden = true leaves the two page layout ids out of the generated API description; the
     * fields and their accessors remain in the class.
     */
    @Schema(description = "document left pages page layout id", requiredMode = Schema.RequiredMode.NOT_REQUIRED, hidden = true)
    private String documentLeftPagesPageLayoutId;

    @Schema(description = "document right pages page layout id", requiredMode = Schema.RequiredMode.NOT_REQUIRED, hidden = true)
    private String documentRightPagesPageLayoutId;

    /**
     * Maps user field names to values; the example shows names as keys with empty values. No
     * constraint applies, so the map may be null.
     */
    @Schema(description = "document user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> documentUserFields;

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

    public List<String> getDocumentProjectVariantIds()
    {
        return documentProjectVariantIds;
    }

    public void setDocumentProjectVariantIds(List<String> pDocumentProjectVariantIds)
    {
        documentProjectVariantIds = pDocumentProjectVariantIds;
    }

    public Integer getDocumentFirstWorkingPage()
    {
        return documentFirstWorkingPage;
    }

    public void setDocumentFirstWorkingPage(Integer pDocumentFirstWorkingPage)
    {
        documentFirstWorkingPage = pDocumentFirstWorkingPage;
    }

    public Integer getDocumentLastWorkingPage()
    {
        return documentLastWorkingPage;
    }

    public void setDocumentLastWorkingPage(Integer pDocumentLastWorkingPage)
    {
        documentLastWorkingPage = pDocumentLastWorkingPage;
    }

    public Integer getDocumentPagesPerDocument()
    {
        return documentPagesPerDocument;
    }

    public void setDocumentPagesPerDocument(Integer pDocumentPagesPerDocument)
    {
        documentPagesPerDocument = pDocumentPagesPerDocument;
    }

    public String getDocumentTemplateId()
    {
        return documentTemplateId;
    }

    public void setDocumentTemplateId(String pDocumentTemplateId)
    {
        documentTemplateId = pDocumentTemplateId;
    }

    public String getDocumentStatusId()
    {
        return documentStatusId;
    }

    public void setDocumentStatusId(String pDocumentStatusId)
    {
        documentStatusId = pDocumentStatusId;
    }

    public String getDocumentInfo()
    {
        return documentInfo;
    }

    public void setDocumentInfo(String pDocumentInfo)
    {
        documentInfo = pDocumentInfo;
    }

    public String getDocumentLeftPagesPageLayoutId()
    {
        return documentLeftPagesPageLayoutId;
    }

    public void setDocumentLeftPagesPageLayoutId(String pDocumentLeftPagesPageLayoutId)
    {
        documentLeftPagesPageLayoutId = pDocumentLeftPagesPageLayoutId;
    }

    public String getDocumentRightPagesPageLayoutId()
    {
        return documentRightPagesPageLayoutId;
    }

    public void setDocumentRightPagesPageLayoutId(String pDocumentRightPagesPageLayoutId)
    {
        documentRightPagesPageLayoutId = pDocumentRightPagesPageLayoutId;
    }

    public Map<String, String> getDocumentUserFields()
    {
        return documentUserFields;
    }

    public void setDocumentUserFields(Map<String, String> pDocumentUserFields)
    {
        documentUserFields = pDocumentUserFields;
    }

    /**
     * The workflow id accessors follow the user fields rather than the field order; their position
     * has no effect.
     */
    public String getDocumentWorkflowId()
    {
        return documentWorkflowId;
    }

    public void setDocumentWorkflowId(String pDocumentWorkflowId)
    {
        documentWorkflowId = pDocumentWorkflowId;
    }
}
