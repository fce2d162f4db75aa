/*
 * Adds the related articles and clusters a caller asked for to a list of asset models.
 * addRelatedObjects checks which enum values were requested and runs an article pass, a cluster
 * pass, both or neither. Each pass asks the asset service once for all asset ids, then stores one
 * list model per asset in that asset's relatedObjects map. The cluster pass does nothing when the
 * service reports the cluster feature as off.
 */
package com.drasalor.lago.link.v2.api.assets;

import com.drasalor.lago.link.v2.definitions.asset.AssetRelatedObjectsEnum;
import com.drasalor.lago.link.v2.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v2.model.asset.AssetApiModel;
import com.drasalor.lago.link.v2.model.cluster.ClusterListApiModel;
import com.drasalor.lago.link.v2.service.asset.IAssetServiceV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class AssetRelatedObjectsHelper {

  /**
   * Both lists are used directly, so neither may be null. An empty items list still sends the
   * service an empty id list.
   */
  public static void addRelatedObjects(
      final IAssetServiceV2 assetService,
      final List<AssetRelatedObjectsEnum> relatedObjects,
      List<AssetApiModel> items
  ) {

    if (relatedObjects.contains(AssetRelatedObjectsEnum.ARTICLE_DETAILS)
        || relatedObjects.contains(AssetRelatedObjectsEnum.ARTICLE_IDS)
    ) {
      addRelatedArticleObjects(assetService, relatedObjects, items);
    }

    if (relatedObjects.contains(AssetRelatedObjectsEnum.CLUSTER_DETAILS)
        || relatedObjects.contains(AssetRelatedObjectsEnum.CLUSTER_IDS)
    ) {
      addRelatedClusterObjects(assetService, relatedObjects, items);
    }
  }

  private static void addRelatedArticleObjects(
      final IAssetServiceV2 assetService,
      final List<AssetRelatedObjectsEnum> relatedObjects,
      List<AssetApiModel> items
  ) {
    AssetRelatedObjectsEnum tempRelatedObject = null;
    Map<Integer, ArticleListApiModel> relArticles = null;
    boolean includeArticleData = false;

    // If both DETAILS and IDS are requested, DETAILS wins and the result is stored only under its
    // key.
    if (relatedObjects.contains(AssetRelatedObjectsEnum.ARTICLE_DETAILS)) {
      tempRelatedObject = AssetRelatedObjectsEnum.ARTICLE_DETAILS;
      includeArticleData = true;
    } else {
      tempRelatedObject = AssetRelatedObjectsEnum.ARTICLE_IDS;
      includeArticleData = false;
    }

    // request for all ids
    relArticles = assetService.getAssignedArticles(
        items.stream()
            .map(AssetApiModel::getAssetId)
            .collect(Collectors.toList()),
        includeArticleData
    );

    Map<String, Object> tempMap;
    ArticleListApiModel model;
    for (AssetApiModel item : items) {
      tempMap = item.getRelatedObjects();
      if (tempMap == null) {
        tempMap = new HashMap<>();
        item.setRelatedObjects(tempMap);
      }

      // An asset with no entry in the returned map gets a new empty model, so every item ends up
      // with an entry; the map itself must not be null. For example, with assets 5 and 7 and a map
      // that holds only 5 with three ids, asset 5 gets size 3 and asset 7 gets size 0.
      model = relArticles.getOrDefault(item.getAssetId(), new ArticleListApiModel());
      // Size counts the full items when details were asked for and the bare ids otherwise, which
      // matches what the service was told to fill.
      if (includeArticleData) {
        model.setSize(model.getItems() != null
            ? model.getItems().size()
            : 0);
      } else {
        model.setSize(model.getIds() != null
            ? model.getIds().size()
            : 0);
      }

      // An existing relatedObjects map is kept and only this key is replaced, so the cluster pass
      // later adds its entry beside this one.
      tempMap.put(tempRelatedObject.value, model);
    }
  }

  private static void addRelatedClusterObjects(
      final IAssetServiceV2 assetService,
      final List<AssetRelatedObjectsEnum> relatedObjects,
      List<AssetApiModel> items
  ) {
    AssetRelatedObjectsEnum tempRelatedObject = null;
    Map<Integer, ClusterListApiModel> relClusters = null;
    boolean includeClusterData = false;

    // With the cluster feature off, the items are left untouched: no key is added and the service
    // is not queried.
    if (!assetService.isClusterFeatureEnabled()) {
      return;
    }

    if (relatedObjects.contains(AssetRelatedObjectsEnum.CLUSTER_DETAILS)) {
      tempRelatedObject = AssetRelatedObjectsEnum.CLUSTER_DETAILS;
      includeClusterData = true;
    } else {
      tempRelatedObject = AssetRelatedObjectsEnum.CLUSTER_IDS;
      includeClusterData = false;
    }

    // request for all ids
    relClusters = assetService.getAssignedClusters(
        items.stream()
            .map(AssetApiModel::getAssetId)
            .collect(Collectors.toList()),
        includeClusterData
    );

    Map<String, Object> tempMap;
    ClusterListApiModel model;
    for (AssetApiModel item : items) {
      tempMap = item.getRelatedObjects();
      if (tempMap == null) {
        tempMap = new HashMap<>();
        item.setRelatedObjects(tempMap);
      }

      // A repeated asset id gets the same model instance from the map, and its size is simply set
      // again.
      model = relClusters.getOrDefault(item.getAssetId(), new ClusterListApiModel());
      if (includeClusterData) {
        model.setSize(model.getItems() != null
            ? model.getItems().size()
            : 0);
      } else {
        model.setSize(model.getIds() != null
            ? model.getIds().size()
            : 0);
      }

      tempMap.put(tempRelatedObject.value, model);
    }
  }

}
