/*
 * Carries the asset types as a list plus a separate int size, with plain accessors and no check
 * that size equals the list length.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

/**
 * The asset types delivered by LINK.
 */
public class AssetTypeListApiModel {

    private List<AssetTypeApiModel> items;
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
