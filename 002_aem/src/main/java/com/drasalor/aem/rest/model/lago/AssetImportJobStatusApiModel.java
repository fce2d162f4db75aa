/*
 * Holds the status of one asset import job as a plain bean; AssetImportJobStatusListApiModel reads
 * its creation timestamp, status and job key to pick the most recent active job.
 */
package com.drasalor.aem.rest.model.lago;

public class AssetImportJobStatusApiModel {

	private String assetImportJobId;
	private String assetId;
	/**
	 * Primitive int, so it reads 0 when never set; the list model also returns 0 when no job is
	 * active.
	 */
	private int assetImportJobDbKey;
	private int assetDbKey;
	/**
	 * Kept as a string and compared lexically by the list model, so that sort follows time order
	 * only when every timestamp uses the same fixed-width format.
	 */
	private String assetImportJobCreationTimeStamp;
	/**
	 * Compared by the list model against TransferServerJobStatusEnum constant names, IN_WORK and
	 * READY.
	 */
	private String assetImportJobStatus;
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
