/*
 * Contract for the asset import service: create or update jobs, attach a binary from a stream or a
 * URL, and read job status by job id or by file name.
 */
package com.drasalor.lago.link.v3.service.assetimport;

import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobCreateApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobIdApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobStatusApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobUpdateApiModel;

import java.util.List;

public interface IAssetImportServiceV3 {

	public AssetImportJobIdApiModel createAsset(final AssetImportJobCreateApiModel model);
	
	public AssetImportJobIdApiModel createArchive(MediaFormatAnalyserInputStream stream, int size); 
	
	public AssetImportJobIdApiModel updateAsssetById(String assetId, AssetImportJobUpdateApiModel model);
	
	public AssetImportJobIdApiModel updateAssset(String assetFileName, AssetImportJobUpdateApiModel model);
	
	/**
	 * jobId is the public job id returned by the create and update methods, not the database key.
	 */
	public void setAssetBinary(String jobId, MediaFormatAnalyserInputStream stream, int size);
	
	public void setAssetBinaryFromURL(String jobId, String url);
	
	public AssetImportJobStatusApiModel getAssetImportJobStatus(String jobId);

	public List<AssetImportJobStatusApiModel> getAssetImportJobsStatusByFileName(String fileName);
}
