/*
 * Bundles one page of asset models with start, limit and size ints; none is derived from the list,
 * so each is 0 until its setter runs.
 */
package com.drasalor.lago.link.v3.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of AssetApiModel. The list is kept as set, without copy; size is set by the caller.
 */
@Schema
public class AssetListApiModel extends BaseApiModel {

    @Schema(description = "list of asset models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetApiModel> items;

    @Schema(description = "the max amount of rows to be delivered", requiredMode = Schema.RequiredMode.REQUIRED)
    private int limit;

    /**
     * Independent of items: with 50 models set and setSize never called, getSize() still returns
     * 0, so a caller that wants the two to match must set it.
     */
    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    @Schema(description = "the position of the first row", requiredMode = Schema.RequiredMode.REQUIRED)
    private int start;

    public List<AssetApiModel> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself; a null list is stored too.
     */
    public void setItems(List<AssetApiModel> items) {
        this.items = items;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
