/*
 * Declares the asset service contract: asset search and bulk loading, asset file content from LFS
 * or the database, updates, reactivation, deletion, identifier changes and cluster assignment.
 * Callers search in two steps, first getting only BldKeyObj keys from findAssets and then turning
 * those keys into API models with getAssets. The assigned-article and assigned-cluster lookups are
 * batched, taking a list of integer keys and returning one map entry per key. Most single-asset
 * operations address the asset by its string identifier rather than by a numeric key.
 */
package com.drasalor.lago.link.v3.service.asset;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.v1.api.lfs.LFSResourceImpl;
import com.drasalor.lago.link.v3.definitions.asset.AssetModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetUpdateApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdListApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterListApiModel;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;

import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface IAssetServiceV3 {
	/**
	 * Returns only keys, limited by the paging settings; pass them to getAssets to load the
	 * models.
	 */
	List<BldKeyObj> findAssets(AssetSearchCriterionListApiModel criteria, PagingConfig pagingConfig);
	/**
	 * The result mode and field list control how much of each asset model is filled.
	 */
	List<AssetApiModel> getAssets(List<BldKeyObj> keyList, ResultModeEnum resultMode, List<AssetModelResultFieldEnum> fieldList);
	List<AssetApiModel> getAssetList(ResultModeEnum resultMode, PagingConfig pagingConfig);
	/**
	 * Returns articles grouped per integer key from the given list, shaped by the result mode.
	 */
	Map<Integer, ArticleListApiModel> getAssignedArticles(List<Integer> xbaseIdList, ResultModeEnum resultMode);
	Map<Integer, ClusterListApiModel> getAssignedClusters(List<Integer> bldkeyiList, ResultModeEnum resultMode);
	boolean isClusterFeatureEnabled();
	AssetApiModel getAssetData(String assetIdentifier, ResultModeEnum resultMode);
	/**
	 * Takes the servlet response, web request and a header writer so that the implementation can
	 * build the HTTP file response itself.
	 */
	ResponseEntity<?> getAssetFromLFS(int bidkeyi, final FileTypes fileTypes, String projectTag, HttpServletResponse response, WebRequest request, LFSResourceImpl.IHeaderWriter headerWriter);
	byte[] getAssetFromDB(BidKeyObj key);
	BidData getAssetIdentifierDataImpl(String assetIdentifier);
	Pair<Integer,String> getProjectVariantPdfKey(String projectIdentifier, String variantIdentifier);
	void updateAssetData(String assetIdentifier, AssetUpdateApiModel assetApiModel);
	void reactivateAsset(String assetIdentifier);
	/**
	 * The result is keyed by the string asset identifier; the flag decides whether assets tied to
	 * inactive clusters are included.
	 */
	Map<String, BldData> getAssetsById(final List<String> assetIdentifiers, boolean includeInactiveClusterAssets);
	AssetIdApiModel createClusterSpecificAsset(String assetIdentifier, ClusterIdListApiModel clusterIdListApiModel);
	void setAssetClusterAssignments(String assetIdentifier, ClusterIdListApiModel clusterIdListApiModel);
	/**
	 * The force flag is passed through to the implementation to choose how the delete is carried
	 * out.
	 */
	void deleteAsset(final String assetIdentifier, boolean force);
	void changeAssetId(final String oldIdentifierString, AssetIdApiModel idContainer);
}
