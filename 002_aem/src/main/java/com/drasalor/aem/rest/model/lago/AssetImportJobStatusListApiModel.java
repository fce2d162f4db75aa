/*
 * Wraps a list of import job statuses and finds the newest one by sorting that list in place,
 * newest first, by creation timestamp string.
 */
package com.drasalor.aem.rest.model.lago;

import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.util.List;

public class AssetImportJobStatusListApiModel {

	private List<AssetImportJobStatusApiModel> items;

	public List<AssetImportJobStatusApiModel> getItems() {
		return items;
	}

	public void setItems(List<AssetImportJobStatusApiModel> items) {
		this.items = items;
	}

	/**
	 * Returns the newest job's key only while that job is IN_WORK or READY; an empty list, or a
	 * newest job with any other status, gives 0 even if an older job is still READY.
	 */
	public Integer getMostRecentJobDbKey() {
		if (items.isEmpty()) {
			return 0;
		}

		// The sort reorders the items list itself, so later getItems calls see newest-first order.
		items.sort((asset1, asset2) ->
				asset2.getAssetImportJobCreationTimeStamp().compareTo(asset1.getAssetImportJobCreationTimeStamp()));

		AssetImportJobStatusApiModel mostRecentJob = items.get(0);
		if (mostRecentJob.getAssetImportJobStatus().equals(TransferServerJobStatusEnum.IN_WORK.name()) ||
				mostRecentJob.getAssetImportJobStatus().equals(TransferServerJobStatusEnum.READY.name())) {
			return mostRecentJob.getAssetImportJobDbKey();
		}
		return 0;
	}

	public AssetImportJobStatusApiModel getMostRecentJob() {
		if (items.isEmpty()) {
			return null;
		}

		// Same descending sort as above; an empty list gives null instead of a job.
		items.sort((asset1, asset2) ->
				asset2.getAssetImportJobCreationTimeStamp().compareTo(asset1.getAssetImportJobCreationTimeStamp()));

		return items.get(0);
	}
}
