/*
 * Describes one node of an asset hierarchy for read responses: its textual id, its numeric
 * database key, an optional name and a list of child nodes of the same type, so a whole tree can
 * be nested in one object. Getters and setters pass the values through unchanged.
 */
package com.drasalor.lago.link.v3.model.assethierarchy;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * API model class (V3)
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class AssetHierarchyApiModel extends BaseApiModel {
    @Schema(description = "asset hierarchy id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetHierarchyId;

    /**
     * Integer rather than int, so the key can be null when the model is built without one.
     */
    @Schema(description = "asset hierarchy database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer assetHierarchyDbKey;

    @Schema(description = "asset hierarchy name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetHierarchyName;

    /**
     * Each child is itself an AssetHierarchyApiModel, so nesting depth follows the data. The list
     * may be null, since the converter in this package leaves it unset.
     */
    @Schema(description = "asset hierarchy children", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<AssetHierarchyApiModel> assetHierachyChildren;

    public String getAssetHierarchyId() {
        return assetHierarchyId;
    }

    public void setAssetHierarchyId(String assetHierarchyId) {
        this.assetHierarchyId = assetHierarchyId;
    }

    public Integer getAssetHierarchyDbKey() {
        return assetHierarchyDbKey;
    }

    public void setAssetHierarchyDbKey(Integer assetHierarchyDbKey) {
        this.assetHierarchyDbKey = assetHierarchyDbKey;
    }

    public String getAssetHierarchyName() {
        return assetHierarchyName;
    }

    public void setAssetHierarchyName(String assetHierarchyName) {
        this.assetHierarchyName = assetHierarchyName;
    }

    public List<AssetHierarchyApiModel> getAssetHierachyChildren() {
        return assetHierachyChildren;
    }

    public void setAssetHierachyChildren(List<AssetHierarchyApiModel> assetHierachyChildren) {
        this.assetHierachyChildren = assetHierachyChildren;
    }

}
