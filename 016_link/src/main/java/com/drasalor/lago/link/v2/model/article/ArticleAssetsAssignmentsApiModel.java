/*
 * Carries a request that pairs a list of cluster names with a list of asset id models, described
 * for the OpenAPI schema by Swagger annotations. The accessors read and write the two lists
 * directly, with no checks.
 */
package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * This model is used to pass info for article assets set assignment to clusters.
 */
@Schema
public class ArticleAssetsAssignmentsApiModel extends BaseApiModel {

    /**
     * Marked required only in the generated schema; nothing in this class rejects a null list.
     */
    @Schema(description = "list of cluster names", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> clusterNames;

    @Schema(description = "list of asset ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetIdApiModel> assetIds;

    public List<String> getClusterNames() {
        return clusterNames;
    }

    public void setClusterNames(List<String> clusterNames) {
        this.clusterNames = clusterNames;
    }

    public List<AssetIdApiModel> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(List<AssetIdApiModel> assetIds) {
        this.assetIds = assetIds;
    }
}
