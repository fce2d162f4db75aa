/*
 * Pairs an import job's text identifier with its numeric key.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

public class AssetImportJobIdApiModel {

    private String assetImportJobId;
    /**
     * Primitive int, so an unset key reads 0 rather than null, and 0 cannot be told apart from a
     * real key of 0.
     */
    private int assetImportJobDbKey;

    public String getAssetImportJobId() {
        return assetImportJobId;
    }

    public void setAssetImportJobId(String assetImportJobId) {
        this.assetImportJobId = assetImportJobId;
    }

    public int getAssetImportJobDbKey() {
        return assetImportJobDbKey;
    }

    public void setAssetImportJobDbKey(int assetImportJobDbKey) {
        this.assetImportJobDbKey = assetImportJobDbKey;
    }
}
