/*
 * Declares the asset operations the create-assets code works through. These cover importing and
 * updating assets with a subfolder, attaching a binary from either a stream or a file path, and
 * searching a folder by creation, metadata-modification or file-modification time windows or by
 * id. They also cover reading metadata and recent import jobs, finding assets by checksum path,
 * renaming ids and supplying hierarchy lists.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.rest.model.as.AssetMetadataResponse;
import com.drasalor.aem.rest.model.as.AssetSearchResults;
import com.drasalor.aem.rest.model.lago.AssetImportJobCreateApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobStatusApiModel;
import com.drasalor.aem.rest.model.lago.AssetImportJobUpdateApiModel;
import com.drasalor.aem.rest.model.lago.AssetListApiModel;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;

public interface IDataProvider {

  void importAsset(AssetImportJobCreateApiModel assetCreate, String subFolder);

  void setAssetBinary(String assetPath, InputStream assetBinary);

  void setAssetBinary(String assetPath, String assetFilePath);

  boolean doesAssetExist(String assetName);

  void updateAsset(
      String assetName,
      AssetImportJobUpdateApiModel asset,
      String subFolder,
      boolean updateBinary);

  void updateAssetFile(AssetImportJobUpdateApiModel assetUpdate);

  AssetSearchResults fetchAssetsCreatedBetweenDates(LocalDateTime from, LocalDateTime until, String folder);

  AssetSearchResults fetchAssetsWithMetadataModifiedBetweenDates(
      LocalDateTime from, LocalDateTime until, String folder);

  AssetSearchResults fetchAssetsWithFileModifiedBetweenDates(
      LocalDateTime from, LocalDateTime until, String folder);

  AssetMetadataResponse fetchAssetMetadata(String assetPath);

  AssetSearchResults fetchAssetById(String assetId, String folder);

  boolean checkAssetTypeDidNotChange(String assetPath, String assetType);

  Integer fetchMostRecentJobDbKeyForAsset(String assetPath);

  AssetImportJobStatusApiModel fetchMostRecentJobForAsset(String assetPath);

  /**
   * The factory calls this for the commodity-group and ACG-number modes and passes the result
   * straight into the solver constructor along with the root node.
   */
  List<List<String>> getAssetHierarchies();

  AssetListApiModel fetchByChecksumPath(String checksumPath);

  boolean changeAssetId(String oldId, String newId);
}
