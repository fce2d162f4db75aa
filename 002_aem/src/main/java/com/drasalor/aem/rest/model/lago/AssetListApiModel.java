package com.drasalor.aem.rest.model.lago;

import java.util.List;

/**
 * Result of POST /link/v3/assets/search: the matching assets and their number.
 */
public class AssetListApiModel {

    private List<AssetApiModel> items;
    private int size;

    public List<AssetApiModel> getItems() {
        return items;
    }

    public void setItems(List<AssetApiModel> items) {
        this.items = items;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
