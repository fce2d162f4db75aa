/*
 * Returns the outcome of a document compression as the list of ids of the compressed documents.
 */
package com.drasalor.lago.link.v3.model.document.compression;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.document.DocumentIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model represents the result of document compression.")
public class DocumentsCompressionResponseApiModel extends BaseApiModel {

    /**
     * Required only in the schema description. No constraint stops the setter from storing null.
     */
    @Schema(description = "compressed document ids",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private List<DocumentIdApiModel> documentIds;

    public List<DocumentIdApiModel> getDocumentIds() {
        return documentIds;
    }

    public void setDocumentIds(List<DocumentIdApiModel> documentIds) {
        this.documentIds = documentIds;
    }
}
