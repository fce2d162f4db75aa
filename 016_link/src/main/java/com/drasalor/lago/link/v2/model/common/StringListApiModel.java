package com.drasalor.lago.link.v2.model.common;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * A plain list of strings, e.g. the JSON value of a search criterion that takes several ids.
 */
@Schema
public class StringListApiModel extends BaseApiModel {

    @Schema(description = "list of strings", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
