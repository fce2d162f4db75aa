/*
 * Wraps a list of document templates together with a count, for read responses.
 */
package com.drasalor.lago.link.v3.model.documenttemplate;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class DocumentTemplateListApiModel extends BaseApiModel {

    @Schema(description = "list of document template models",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private List<DocumentTemplateApiModel> items;

    /**
     * A primitive int that is set separately from items. It defaults to 0, and nothing here keeps
     * it equal to items.size(), so it only matches when both are set together.
     */
    @Schema(description = "the size of all delivered items",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<DocumentTemplateApiModel> getItems() {
        return items;
    }

    public void setItems(List<DocumentTemplateApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
