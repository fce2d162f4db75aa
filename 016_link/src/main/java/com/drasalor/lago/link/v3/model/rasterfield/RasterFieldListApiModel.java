/*
 * Wraps a list of raster field models together with a size for API responses; it is a plain bean
 * with no logic.
 */
package com.drasalor.lago.link.v3.model.rasterfield;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * API model for lists of raster fields
 */
@Schema(
        description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class RasterFieldListApiModel extends BaseApiModel {
    @Schema(
            description = "list of raster field models",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private List<RasterFieldApiModel> items;
    /**
     * Stored apart from items and never derived from it here, so whoever builds the response sets
     * it; as a primitive it reads 0 until set.
     */
    @Schema(
            description = "the size of all delivered items",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<RasterFieldApiModel> getItems() {
        return items;
    }

    public void setItems(List<RasterFieldApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
