package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

/**
 * Result of a LINK asset search: the assets found.
 */
public class AssetListApiModel {

    private List<AssetApiModel> items;

    public List<AssetApiModel> getItems() {
        return items;
    }

    public void setItems(List<AssetApiModel> items) {
        this.items = items;
    }
}
