/*
 * Reports the state of one asset import job: its id and key, the resulting asset's id and key,
 * when the job was created, its status and an error text. All values are plain fields with
 * pass-through accessors, and the status is a string whose allowed values are described by a
 * separate schema component.
 */
package com.drasalor.lago.link.v3.model.assetimport;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * API model class (V3)
 */
@Schema
public class AssetImportJobStatusApiModel extends BaseApiModel {
    @Schema(description = "asset import job id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetImportJobId;

    /**
     * Stays null in a new object, since only the setter fills it.
     */
    @Schema(description = "asset id (or NULL if the import is not ready)", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetId;

    @Schema(description = "asset import database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private int assetImportJobDbKey;

    /**
     * A primitive int like the job key, so an object that never had it set reports 0, the same
     * value used for an unfinished import.
     */
    @Schema(description = "asset database key (or 0 if the import is not ready)", requiredMode = Schema.RequiredMode.REQUIRED)
    private int assetDbKey;

    @Schema(description = "asset import job creation date/time", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetImportJobCreationTimeStamp;

    /**
     * The ref points the schema at the AssetImportJobStatusEnum component, but the Java type stays
     * String, so the setter accepts any text.
     */
    @Schema(description = "asset import job status (see AssetImportJobStatusEnum)", ref = "#/components/schemas/AssetImportJobStatusEnum",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetImportJobStatus;

    /**
     * Marked REQUIRED in the schema, yet it is a String with no constraint, so it may still be
     * null.
     */
    @Schema(description = "asset import job error text", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetImportJobErrorText;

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

    /**
     * Stores the status text as given, with no check against the enum values.
     */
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
