/*
 * Request body carrying asset ids for an article. The schema describes an empty list as removing
 * the assignments.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ArticleAssetAssignmentsApiModel extends BaseApiModel {

    /**
     * Optional, so a body without this field leaves it null, which is distinct from an empty list.
     */
    @Schema(description = "list of asset ids (or empty to remove)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<AssetIdApiModel> assetIds;

    public List<AssetIdApiModel> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(final List<AssetIdApiModel> assetIds) {
        this.assetIds = assetIds;
    }
}
