package com.drasalor.lago.link.v3.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Model that holds the element info for the deletion.
 */
@Schema
public class ElementsDeleteApiModel extends BaseApiModel {

    /**
     * Required only in the schema. The list is null until set, so readers must handle null as well
     * as an empty list.
     */
    @Schema(description = "list of element ids models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> ids;

    /**
     * Getter für das Feld <code>ids</code>.
     *
     * @return <code>ids</code>.
     */
    public List<ElementIdApiModel> getIds() {
        return ids;
    }

    /**
     * Setter für das Feld <code>ids</code>.
     *
     * @param ids Parameter für das Feld <code>ids</code>.
     */
    public void setIds(List<ElementIdApiModel> ids) {
        // Keeps the given list itself; changes the caller makes afterwards are visible here.
        this.ids = ids;
    }
}
