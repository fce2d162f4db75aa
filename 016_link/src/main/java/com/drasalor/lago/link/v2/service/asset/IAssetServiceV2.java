package com.drasalor.lago.link.v2.service.asset;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.v1.api.lfs.LFSResourceImpl;
import com.drasalor.lago.link.v2.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetUpdateApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterIdListApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterListApiModel;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;

import jakarta.servlet.http.HttpServletResponse;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

/**
 * Service contract for assets. Methods returning API models serve the link layer, while the
 * methods ending in "Impl" hand back the raw BldData and BidData datasets, so callers that need
 * database fields can skip the conversion. Assets are addressed by int ids throughout. The bulk
 * lookups take a Collection or a List, and the assignment lookups return maps keyed by asset id,
 * so one call can cover several assets. Per its contract, getAssetIdentifierDataImpl may return
 * null, so callers must check for it. getAssetFromLFS receives the servlet response, the web
 * request and a header writer alongside the id, so the implementation can write headers before it
 * produces the returned entity.
 */
public interface IAssetServiceV2 {
  /**
   * Fetches a list of asset datas from the database represented by {@link AssetApiModel}.
   * 
   * @param pIds {@link Collection} of asset ids.
   * 
   * @return a list of {@link AssetApiModel}.
   */
  List<AssetApiModel> getAssetDatas(final Collection<Integer> pIds);

  /**
   * Fetches an asset data from the database represented by {@link AssetApiModel}.
   * 
   * @param pId asset id.
   * 
   * @return {@link AssetApiModel} instance.
   */
  AssetApiModel getAssetData(final int pId);

  /**
   * Updates an asset.
   * 
   * @param pId asset id.
   *
   * @param pUpdateApiModel API model.
   */
  void updateAssetData(final int pId, final AssetUpdateApiModel pUpdateApiModel);

  /**
   * Returns a page of asset ids which pass the paging configuration.
   *
   * @param pPagingConfig paging configuration.
   * 
   * @return List of {@link AssetIdApiModel} elements.
   */
  List<AssetIdApiModel> getAssetIdList(final PagingConfig pPagingConfig);

  /**
   * Returns articles which are assigned to any of the specified assets.
   *
   * @param pAssetIds            asset ids to search assigned articles.
   * @param pPrioritizeDirectOnes if to prioritize direct assigned articles rather than indirect.
   * @return {@link Map} with key the asset id and value the {@link ArticleListApiModel}.
   */
  Map<Integer, ArticleListApiModel> getAssignedArticles(final List<Integer> pAssetIds,
                                                        final boolean pPrioritizeDirectOnes);

  /**
   * Returns cluster which are assigned to any of the specified assets.
   *
   * @param pAssetIds            asset ids to search assigned clusters.
   * @param pPrioritizeDirectOnes if to prioritize direct assigned clusters rather than indirect.
   * @return {@link Map} with key the asset id and value the {@link ClusterListApiModel}.
   */
  Map<Integer, ClusterListApiModel> getAssignedClusters(final List<Integer> pAssetIds,
                                                        final boolean pPrioritizeDirectOnes);
  
  /**
   * Downloads an asset image from LFS.
   * 
   * @param pAssetId asset id.
   * @param pFileType file type.
   * @param pObjectName object name.
   * @param pResponse HTTP response.
   * @param pWebRequest web request.
   * @param pHeaderWriter instance to write HTTP headers.
   */
  ResponseEntity<?> getAssetFromLFS(final int pAssetId, final FileTypes pFileType,
                                    final String pObjectName, final HttpServletResponse pResponse, 
                                    final WebRequest pWebRequest, LFSResourceImpl.IHeaderWriter pHeaderWriter);
  
  /**
   * Download Asset Image from database.
   * 
   * @param pAssetId asset id.
   * 
   * @return byte array.
   */
  byte[] getAssetFromDB(final int pAssetId);
  
  /**
   * Find assets datas.
   * 
   * @param pCriterionList asset criterion.
   * @param pPagingConfig paging configuration.
   * 
   * @return list of {@link AssetIdApiModel} elements.
   */
  List<AssetIdApiModel> findAssets(final AssetSearchCriterionListApiModel pCriterionList, 
                   final PagingConfig pPagingConfig);
  
  /**
   * Fetches an asset and asset identifier datas from the database.
   * 
   * @param pIds list of asset ids to search for.
   * 
   * @return a map containing the asset datas as keys and the asset identifier datas as values.
   */
  Map<BldData, BidData> getAssetAndIdentifierDataImpl(final Collection<Integer> pIds);
  
  /**
   * Fetches an asset data from the database.
   * 
   * @param pId asset id.
   * 
   * @return {@link BldData} instance.
   */
  BldData getAssetDataImpl(final int pId);
  
  /**
   * Fetches an asset identifier data from the database.
   * 
   * @param pId asset id.
   * 
   * @return {@link BidData} instance on success, {@code null} otherwise.
   */
  BidData getAssetIdentifierDataImpl(final int pId);
  
  /**
   * @return {@code true} if separation of customizing data between assets is supported,
   * {@code false} otherwise.
   */
  boolean isClusterFeatureEnabled();
  
  /**
   * Creates a duplicate for the specified asset and assigns the specified clusters to it. 
   * 
   * @param pAssetId asset id.
   * @param pClusters {@link ClusterIdListApiModel} instance.
   *
   * @return {@link AssetIdApiModel} instance.
   */
  AssetIdApiModel createClusterSpecificAsset(final int pAssetId, final ClusterIdListApiModel pClusters);
    
  /**
   * Assigns the specified clusters to a linked asset.
   * 
   * @param pAssetId asset id.
   * @param pClusters {@link ClusterIdListApiModel} instance.
   */
  void setAssetClusterAssignments(final int pAssetId, final ClusterIdListApiModel pClusters);
  
  /**
   * Deletes an asset.
   * 
   * @param pAssetId asset id.
   */
  void deleteAsset(final int pAssetId);
}
