package com.drasalor.aem.rest.model.lago;

/**
 * Body of PATCH /link/v3/assets/{id}/id: the new asset id.
 */
public class AssetIdApiModel {

    private String assetId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
