/*
 * Holds the details of a document as the API returns them: its info text, the template, workflow
 * and status both as ids and as numeric database keys, the last modification time, and user field
 * values. The class only stores what callers set through the setters and does no validation or
 * conversion of its own.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class DocumentDetailsApiModel extends BaseApiModel
{
    @Schema(description = "document info", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentInfo;

    /**
     * Template, workflow and status each appear twice, as an id string here and as a database key
     * below. The class does not keep the two in step, so whoever fills it must set both.
     */
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @Schema(description = "document workflow id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentWorkflowId;

    @Schema(description = "document status id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentStatusId;

    /**
     * The last modification time is kept as a String, so its format is whatever the code filling
     * this model writes; the class neither parses nor checks it.
     */
    @Schema(description = "document date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentLastModificationTimeStamp;

    /**
     * The database keys are Integer rather than int, so a key that is not set stays null instead
     * of reading as 0.
     */
    @Schema(description = "document template database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentTemplateDbKey;

    @Schema(description = "document workflow database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentWorkflowDbKey;

    @Schema(description = "document status database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentStatusDbKey;

    /**
     * User field names mapped to their values, in the same shape the create and update models use.
     */
    @Schema(description = "document user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> documentUserFields;

    /**
     * A second name-to-value map, holding database values for the menu user fields. It is separate
     * from documentUserFields, and either map may be null.
     */
    @Schema(description = "db values for the menu user fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> menuUserFieldsDBValues;

    public String getDocumentInfo()
    {
        return documentInfo;
    }

    public void setDocumentInfo(String pDocumentInfo)
    {
        documentInfo = pDocumentInfo;
    }

    public String getDocumentTemplateId()
    {
        return documentTemplateId;
    }

    public void setDocumentTemplateId(String pDocumentTemplateId)
    {
        documentTemplateId = pDocumentTemplateId;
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

    public String getDocumentLastModificationTimeStamp()
    {
        return documentLastModificationTimeStamp;
    }

    public void setDocumentLastModificationTimeStamp(String pDocumentLastModificationTimeStamp)
    {
        documentLastModificationTimeStamp = pDocumentLastModificationTimeStamp;
    }

    public Integer getDocumentTemplateDbKey()
    {
        return documentTemplateDbKey;
    }

    public void setDocumentTemplateDbKey(Integer pDocumentTemplateDbKey)
    {
        documentTemplateDbKey = pDocumentTemplateDbKey;
    }

    public Integer getDocumentWorkflowDbKey()
    {
        return documentWorkflowDbKey;
    }

    public void setDocumentWorkflowDbKey(Integer pDocumentWorkflowDbKey)
    {
        documentWorkflowDbKey = pDocumentWorkflowDbKey;
    }

    public Integer getDocumentStatusDbKey()
    {
        return documentStatusDbKey;
    }

    public void setDocumentStatusDbKey(Integer pDocumentStatusDbKey)
    {
        documentStatusDbKey = pDocumentStatusDbKey;
    }

    public Map<String, String> getDocumentUserFields()
    {
        return documentUserFields;
    }

    public void setDocumentUserFields(Map<String, String> pDocumentUserFields)
    {
        documentUserFields = pDocumentUserFields;
    }

    public Map<String, String> getMenuUserFieldsDBValues()
    {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(Map<String, String> pMenuUserFieldsDBValues)
    {
        menuUserFieldsDBValues = pMenuUserFieldsDBValues;
    }
}
