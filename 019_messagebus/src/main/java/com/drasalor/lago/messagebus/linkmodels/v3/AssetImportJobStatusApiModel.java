/*
 * Carries one import job's status report: the job and asset identifiers, each as text and as a
 * number, plus status text, error text and a creation timestamp, all with plain getters and
 * setters.
 */
package com.drasalor.lago.messagebus.linkmodels.v3;

public class AssetImportJobStatusApiModel {
    private String assetImportJobId;
    private String assetId;
    /**
     * Both keys are primitive int, so they read 0 until set, unlike the Integer keys in
     * AssetApiModel, which read null.
     */
    private int assetImportJobDbKey;
    private int assetDbKey;
    /**
     * Status and error text are free strings; nothing here limits the status to fixed values or
     * ties the error text to a particular status.
     */
    private String assetImportJobStatus;
    private String assetImportJobErrorText;
    private String assetImportJobCreationTimeStamp;

    public String getAssetImportJobId() {
        return assetImportJobId;
    }

    public void setAssetImportJobId(String assetImportJobId) {
        this.assetImportJobId = assetImportJobId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public int getAssetImportJobDbKey() {
        return assetImportJobDbKey;
    }

    public void setAssetImportJobDbKey(int assetImportJobDbKey) {
        this.assetImportJobDbKey = assetImportJobDbKey;
    }

    public int getAssetDbKey() {
        return assetDbKey;
    }

    public void setAssetDbKey(int assetDbKey) {
        this.assetDbKey = assetDbKey;
    }

    public String getAssetImportJobStatus() {
        return assetImportJobStatus;
    }

    public void setAssetImportJobStatus(String assetImportJobStatus) {
        this.assetImportJobStatus = assetImportJobStatus;
    }

    public String getAssetImportJobErrorText() {
        return assetImportJobErrorText;
    }

    public void setAssetImportJobErrorText(String assetImportJobErrorText) {
        this.assetImportJobErrorText = assetImportJobErrorText;
    }

    public String getAssetImportJobCreationTimeStamp() {
        return assetImportJobCreationTimeStamp;
    }

    public void setAssetImportJobCreationTimeStamp(String assetImportJobCreationTimeStamp) {
        this.assetImportJobCreationTimeStamp = assetImportJobCreationTimeStamp;
    }
}
