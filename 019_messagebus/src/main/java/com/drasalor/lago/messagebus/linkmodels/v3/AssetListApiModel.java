package com.drasalor.lago.messagebus.linkmodels.v3;

import java.util.List;

/**
 * Result of a LINK asset search: the assets found and the paging (row limit, size, first row).
 */
public class AssetListApiModel {

    private List<AssetApiModel> items;
    private int limit;
    private int size;
    private int start;

    public List<AssetApiModel> getItems() {
        return items;
    }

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
