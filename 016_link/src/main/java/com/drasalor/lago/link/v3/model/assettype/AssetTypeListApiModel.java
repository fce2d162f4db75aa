package com.drasalor.lago.link.v3.model.assettype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of AssetTypeApiModel. The list is kept as set, without copy; size is set by the caller.
 */
@Schema
public class AssetTypeListApiModel extends BaseApiModel {

    @Schema(description = "list of asset type models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetTypeApiModel> items;

    @Schema(description = "the number of delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<AssetTypeApiModel> getItems() {
        return items;
    }

    public void setItems(List<AssetTypeApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
