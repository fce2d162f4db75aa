/*
 * Describes a document template as returned by read calls, pairing its string id and database key
 * with an optional name and page size. DocumentTemplateApiModelConverter always sets the two keys,
 * and sets name, width and height only for the DETAILS result mode. This split matches the
 * REQUIRED and NOT_REQUIRED marks below.
 */
package com.drasalor.lago.link.v3.model.documenttemplate;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class DocumentTemplateApiModel extends BaseApiModel {

    @Schema(description = "document template id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    /**
     * A boxed Integer, so null can stand for a key that was never set.
     */
    @Schema(description = "document template database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentTemplateDbKey;

    @Schema(description = "document template name",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String documentTemplateName;

    /**
     * Width and height are stored as given, with no unit or range enforced here. Both stay null
     * when the converter runs in any mode other than DETAILS.
     */
    @Schema(description = "document template page width",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer pageWidth;

    @Schema(description = "document template page height",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer pageHeight;

    public String getDocumentTemplateId() {
        return documentTemplateId;
    }

    public void setDocumentTemplateId(String documentTemplateId) {
        this.documentTemplateId = documentTemplateId;
    }

    public Integer getDocumentTemplateDbKey() {
        return documentTemplateDbKey;
    }

    public void setDocumentTemplateDbKey(Integer documentTemplateDbKey) {
        this.documentTemplateDbKey = documentTemplateDbKey;
    }

    public String getDocumentTemplateName() {
        return documentTemplateName;
    }

    public void setDocumentTemplateName(String documentTemplateName) {
        this.documentTemplateName = documentTemplateName;
    }

    public Integer getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(Integer pageWidth) {
        this.pageWidth = pageWidth;
    }

    public Integer getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(Integer pageHeight) {
        this.pageHeight = pageHeight;
    }
}
