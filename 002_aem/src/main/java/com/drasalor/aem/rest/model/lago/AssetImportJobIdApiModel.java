/*
 * Holds the id string and numeric database key that identify one asset import job.
 */
package com.drasalor.aem.rest.model.lago;

public class AssetImportJobIdApiModel {

    private String assetImportJobId;
    /**
     * A primitive int, so it is 0 on a new object and can't be null; an unset key and a key of 0
     * look the same.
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

    @Override
    public String toString() {
        return "AssetImportJobIdApiModel [assetImportJobId=" + assetImportJobId + ", assetImportJobDbKey="
                + assetImportJobDbKey + "]";
    }

}
