/*
 * Adds related article and cluster lists to a list of asset API models by writing entries into
 * each item's related-objects map. addRelatedObjects checks which kinds were requested and calls
 * one or both of two parallel routines. Each routine loads the stored asset rows for the items'
 * asset IDs, makes one service call for the assignments of those rows' getBldkeyi keys, and then
 * joins the result back to each item by getAssetDbKey. The cluster routine does nothing unless the
 * service reports the cluster feature enabled.
 */
package com.drasalor.lago.link.v3.api.assets;

import com.drasalor.lago.link.v3.definitions.asset.AssetRelatedObjectsEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterListApiModel;
import com.drasalor.lago.link.v3.service.asset.IAssetServiceV3;
import com.drasalor.lago.model.datasets.BldData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class AssetRelatedObjectsHelper {

    /**
     * Each kind is checked as a pair (details or IDs), so each kind gives at most one service
     * round trip and one map entry per item. Articles are handled before clusters, and both
     * routines add to the same related-objects map. A list with neither pair makes no service
     * call.
     */
    public static void addRelatedObjects(final IAssetServiceV3 assetService, final List<AssetRelatedObjectsEnum> relObjects, List<AssetApiModel> items) {

        if (relObjects.contains(AssetRelatedObjectsEnum.ARTICLE_DETAILS) || relObjects.contains(AssetRelatedObjectsEnum.ARTICLE_IDS)) {
            addRelatedArticleObjects(assetService, relObjects, items);
        }

        if (relObjects.contains(AssetRelatedObjectsEnum.CLUSTER_DETAILS) || relObjects.contains(AssetRelatedObjectsEnum.CLUSTER_IDS)) {
            addRelatedClusterObjects(assetService, relObjects, items);
        }

    }

    private static void addRelatedArticleObjects(final IAssetServiceV3 assetService, final List<AssetRelatedObjectsEnum> relObjects, List<AssetApiModel> items) {

        AssetRelatedObjectsEnum tempRelatedObject = null;
        ResultModeEnum resultMode;

        Map<Integer, ArticleListApiModel> relArticles = null;

        // If both ARTICLE_DETAILS and ARTICLE_IDS are requested, DETAILS mode wins and only one
        // entry is written. For example, [ARTICLE_IDS, ARTICLE_DETAILS] puts a single entry under
        // ARTICLE_DETAILS.value.
        if (relObjects.contains(AssetRelatedObjectsEnum.ARTICLE_DETAILS)) {
            tempRelatedObject = AssetRelatedObjectsEnum.ARTICLE_DETAILS;
            resultMode = ResultModeEnum.DETAILS;
        }
        else {
            tempRelatedObject = AssetRelatedObjectsEnum.ARTICLE_IDS;
            resultMode = ResultModeEnum.IDS_ONLY;
        }

        // Resolves the public asset IDs to stored rows, then passes every row's getBldkeyi value
        // to the service in one batch. The returned map is keyed by Integer and read with the
        // item's getAssetDbKey below.
        Map<String, BldData> assetDatas = assetService.getAssetsById(items.stream().map(item ->item.getAssetId()).collect(Collectors.toList()), true);
        relArticles = assetService.getAssignedArticles(assetDatas.values().stream().map(item -> item.getBldkeyi()).collect(Collectors.toList()), resultMode);

        for (AssetApiModel item : items) {
            Map<String, Object> tempMap = item.getRelatedObjects();
            // The map is created only when absent, so entries already present, such as an articles
            // entry written earlier in the same request, are kept.
            if (tempMap == null) {
                tempMap = new HashMap<String, Object>();
                item.setRelatedObjects(tempMap);
            }

            // An asset with no assignments gets an empty model, so every item receives an entry.
            // Size is recomputed from the item list and is 0 when that list is null.
            ArticleListApiModel model = relArticles.getOrDefault(item.getAssetDbKey(), new ArticleListApiModel());
            model.setSize(model.getItems() != null ? model.getItems().size() : 0);
            tempMap.put(tempRelatedObject.value, model);
        }

    }

    private static void addRelatedClusterObjects(final IAssetServiceV3 assetService, final List<AssetRelatedObjectsEnum> relObjects, List<AssetApiModel> items) {

        AssetRelatedObjectsEnum tempRelatedObject = null;
        ResultModeEnum resultMode;

        Map<Integer, ClusterListApiModel> relClusters = null;

        // When the feature is off, the method returns before any lookup, so items get no cluster
        // entry at all. Articles, by contrast, always get at least an empty model.
        if (!assetService.isClusterFeatureEnabled()) {
            return;
        }

        // Uses the same precedence as articles: CLUSTER_DETAILS beats CLUSTER_IDS, and only one
        // key is written.
        if (relObjects.contains(AssetRelatedObjectsEnum.CLUSTER_DETAILS)) {
            tempRelatedObject = AssetRelatedObjectsEnum.CLUSTER_DETAILS;
            resultMode = ResultModeEnum.DETAILS;
        }
        else {
            tempRelatedObject = AssetRelatedObjectsEnum.CLUSTER_IDS;
            resultMode = ResultModeEnum.IDS_ONLY;
        }

        Map<String, BldData> assetDatas = assetService.getAssetsById(items.stream().map(item ->item.getAssetId()).collect(Collectors.toList()), true);
        relClusters = assetService.getAssignedClusters(assetDatas.values().stream().map(item -> item.getBldkeyi()).collect(Collectors.toList()), resultMode);

        for (AssetApiModel item : items) {
            Map<String, Object> tempMap = item.getRelatedObjects();
            if (tempMap == null) {
                tempMap = new HashMap<String, Object>();
                item.setRelatedObjects(tempMap);
            }

            // Joined by asset DB key, just as articles are. A missing key gives an empty model
            // whose size is 0.
            ClusterListApiModel model = relClusters.getOrDefault(item.getAssetDbKey(), new ClusterListApiModel());
            model.setSize(model.getItems() != null ? model.getItems().size() : 0);
            tempMap.put(tempRelatedObject.value, model);
        }

    }

}
