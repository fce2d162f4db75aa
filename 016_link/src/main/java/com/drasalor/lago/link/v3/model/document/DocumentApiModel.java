/*
 * Carries one document out to API callers as a response body;
 * DocumentApiModelConverter.toApiModels builds it, and it is not used to create or update
 * documents. Each document is named twice, by readable ids and by database keys, for itself, its
 * project and its project variant. The working pages and the nested details are filled only for
 * the result fields the caller asked for, so they may be null.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class DocumentApiModel extends BaseApiModel {

    /**
     * document id.
     */
    @Schema(description = "document id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentId;

    /**
     * document project variant id.
     */
    @Schema(description = "document project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentProjectVariantId;

    /**
     * document project id.
     */
    @Schema(description = "document project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentProjectId;

    /**
     * first working page number.
     */
    @Schema(description = "first working page number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentFirstWorkingPage;

    /**
     * last working page number.
     */
    @Schema(description = "last working page number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentLastWorkingPage;

    /**
     * document database key.
     */
    @Schema(description = "document database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentDbKey;

    /**
     * document project variant database key.
     */
    @Schema(description = "document project variant database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentProjectVariantDbKey;

    /**
     * document project database key.
     */
    @Schema(description = "document project database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentProjectDbKey;

    /**
     * document details.
     */
    @Schema(description = "document details", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private DocumentDetailsApiModel documentDetails;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Resolved from the variant key through the dependency resolver, not read from the document
     * record.
     */
    public String getDocumentProjectVariantId() {
        return documentProjectVariantId;
    }

    public void setDocumentProjectVariantId(String documentProjectVariantId) {
        this.documentProjectVariantId = documentProjectVariantId;
    }

    /**
     * Comes from the resolved variant data, which also decides whether the document is returned at
     * all.
     */
    public String getDocumentProjectId() {
        return documentProjectId;
    }

    public void setDocumentProjectId(String documentProjectId) {
        this.documentProjectId = documentProjectId;
    }

    /**
     * Set only when WP_FROM is among the requested fields and otherwise left null; the last page
     * follows WP_TO the same way.
     */
    public Integer getDocumentFirstWorkingPage() {
        return documentFirstWorkingPage;
    }

    public void setDocumentFirstWorkingPage(Integer documentFirstWorkingPage) {
        this.documentFirstWorkingPage = documentFirstWorkingPage;
    }

    public Integer getDocumentLastWorkingPage() {
        return documentLastWorkingPage;
    }

    public void setDocumentLastWorkingPage(Integer documentLastWorkingPage) {
        this.documentLastWorkingPage = documentLastWorkingPage;
    }

    /**
     * The three database keys are copied from the document record for every returned document,
     * whatever fields were requested.
     */
    public Integer getDocumentDbKey() {
        return documentDbKey;
    }

    public void setDocumentDbKey(Integer documentDbKey) {
        this.documentDbKey = documentDbKey;
    }

    public Integer getDocumentProjectVariantDbKey() {
        return documentProjectVariantDbKey;
    }

    public void setDocumentProjectVariantDbKey(Integer documentProjectVariantDbKey) {
        this.documentProjectVariantDbKey = documentProjectVariantDbKey;
    }

    public Integer getDocumentProjectDbKey() {
        return documentProjectDbKey;
    }

    public void setDocumentProjectDbKey(Integer documentProjectDbKey) {
        this.documentProjectDbKey = documentProjectDbKey;
    }

    /**
     * Null unless at least one requested section put something in it: info, last modification, a
     * found template, a found workflow row, or user fields.
     */
    public DocumentDetailsApiModel getDocumentDetails() {
        return documentDetails;
    }

    public void setDocumentDetails(DocumentDetailsApiModel documentDetails) {
        this.documentDetails = documentDetails;
    }

}
