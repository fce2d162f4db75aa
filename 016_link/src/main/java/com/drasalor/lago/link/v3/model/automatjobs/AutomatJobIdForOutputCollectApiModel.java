/*
 * Identifies an automat job by id and database key, together with the document and document
 * variant it was created for. It repeats the two fields of AutomatJobIdApiModel instead of
 * inheriting them, so a change to one class is not picked up by the other.
 */
package com.drasalor.lago.link.v3.model.automatjobs;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema
public class AutomatJobIdForOutputCollectApiModel extends BaseApiModel {

    @Schema(description = "automat job id" , requiredMode = REQUIRED)
    private String automatJobId;

    /**
     * Primitive int, which defaults to 0 when unset.
     */
    @Schema(description = "automat job database key" , requiredMode = REQUIRED)
    private int automatJobDbKey;

    @Schema(description = "document id for the created job" , requiredMode = REQUIRED)
    private String documentId;

    /**
     * Named documentProjectVariantId, not projectVariantId as in the create models, so code that
     * copies values between them has to pair the names by hand.
     */
    @Schema(description = "document variant id for the created job" , requiredMode = REQUIRED)
    private String documentProjectVariantId;

    public String getAutomatJobId() {
        return automatJobId;
    }

    public void setAutomatJobId(String automatJobId) {
        this.automatJobId = automatJobId;
    }

    public int getAutomatJobDbKey() {
        return automatJobDbKey;
    }

    public void setAutomatJobDbKey(int automatJobDbKey) {
        this.automatJobDbKey = automatJobDbKey;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId( String documentId ) {
        this.documentId = documentId;
    }

    public String getDocumentProjectVariantId() {
        return documentProjectVariantId;
    }

    public void setDocumentProjectVariantId( String documentProjectVariantId ) {
        this.documentProjectVariantId = documentProjectVariantId;
    }
}
