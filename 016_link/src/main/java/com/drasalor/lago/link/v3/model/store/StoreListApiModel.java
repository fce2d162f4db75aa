/*
 * Wraps a list of store models for API responses; unlike the raster field list it keeps no
 * separate size, so the count is the list length.
 */
package com.drasalor.lago.link.v3.model.store;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class StoreListApiModel extends BaseApiModel {
    @Schema(
            description = "list of store models",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private List<StoreApiModel> items;

    public StoreListApiModel() {
    }

    public List<StoreApiModel> getItems() {
        return items;
    }

    public void setItems(List<StoreApiModel> items) {
        this.items = items;
    }
}
