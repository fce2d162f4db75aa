/*
 * Holds one page of asset results: three lists (id models, full asset models and cluster original
 * relations) plus the paging numbers limit, size and start. The Schema annotations describe each
 * field for the OpenAPI document. The class itself does not check that required fields are set or
 * that the lists and numbers agree with each other.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class AssetListApiModel extends BaseApiModel {

    /**
     * Lists are stored and returned by reference. A caller that changes a list after setIds or
     * getIds also changes what this model holds.
     */
    @Schema(description = "list of asset id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetIdApiModel> ids;

    @Schema(description = "list of asset models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetApiModel> items;

    @Schema(description = "list of cluster original asset relations", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ClusterOriginalAssetIdApiModel> clusterRelations;

    /**
     * The int paging fields default to 0 when never set, so an unset limit, size or start cannot
     * be told apart from an explicit zero.
     */
    @Schema(description = "the max amount of rows to be delivered", requiredMode = Schema.RequiredMode.REQUIRED)
    private int limit;

    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    @Schema(description = "the position of the first row", requiredMode = Schema.RequiredMode.REQUIRED)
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

    public List<ClusterOriginalAssetIdApiModel> getClusterRelations() {
        return clusterRelations;
    }

    public void setClusterRelations(List<ClusterOriginalAssetIdApiModel> clusterRelations) {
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
