/*
 * Request body for assigning assets to an article by asset id, with optional cluster ids and
 * starting position. It mirrors the by-file-name model except for the asset list type.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class ArticleAssetAssignmentsByIdApiModel extends BaseApiModel {

    @Schema(description = "list of cluster ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> clusterIds;

    /**
     * Boxed Integer, so an omitted position stays null rather than 0.
     */
    @Schema(description = "the starting position", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer position;

    @NotEmpty
    @Schema(description = "list of asset ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetIdApiModel> assetIds;

    public List<String> getClusterIds() {
        return clusterIds;
    }

    public void setClusterIds(final List<String> clusterIds) {
        this.clusterIds = clusterIds;
    }

    public List<AssetIdApiModel> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(List<AssetIdApiModel> assetIds) {
        this.assetIds = assetIds;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
