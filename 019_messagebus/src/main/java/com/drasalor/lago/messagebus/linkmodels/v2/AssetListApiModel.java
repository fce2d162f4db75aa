package com.drasalor.lago.messagebus.linkmodels.v2;

import java.util.List;
import java.util.Map;

/**
 * Result of a LINK asset search: the ids and assets found, the cluster relations (assetId and clusterOriginalAssetId of each
 * asset derived for a cluster) and the paging (first row, row limit, size).
 */
public class AssetListApiModel {

    private List<AssetIdApiModel> ids;
    private List<AssetApiModel> items;
    private List<Map<String, Integer>> clusterRelations;
    private int limit;
    private int size;
    private int start;

    public List<AssetIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<AssetIdApiModel> ids) {
        this.ids = ids;
    }

    public List<AssetApiModel> getItems() {
        return items;
    }

    public void setItems(List<AssetApiModel> items) {
        this.items = items;
    }

    public List<Map<String, Integer>> getClusterRelations() {
        return clusterRelations;
    }

    public void setClusterRelations(List<Map<String, Integer>> clusterRelations) {
        this.clusterRelations = clusterRelations;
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
