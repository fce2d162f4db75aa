/*
 * Response body listing asset ids that were reported missing for a by-id assignment request.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ArticleAssetAssignmentsByIdResultApiModel extends BaseApiModel {

    /**
     * Holds plain strings, while the request side uses AssetIdApiModel objects.
     */
    @Schema(description = "list of missing asset ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> missingAssetIds;

    public List<String> getMissingAssetIds() {
        return missingAssetIds;
    }

    public void setMissingAssetIds(List<String> missingAssetIds) {
        this.missingAssetIds = missingAssetIds;
    }
}
