package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of DocumentApiModel. The list is kept as set, without copy.
 */
@Schema
public class DocumentListApiModel extends BaseApiModel {

    @Schema(description = "list of document models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<DocumentApiModel> items;

    public List<DocumentApiModel> getItems() {
        return items;
    }

    public void setItems(List<DocumentApiModel> items) {
        this.items = items;
    }
}
