package com.drasalor.lago.messagebus.linkmodels.v2;

/**
 * Id of an asset as returned by the LINK asset search.
 */
public class AssetIdApiModel {

    private Integer assetId;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }
}
