/*
 * Enriches a list of article API models with related assets, first prices and elements, depending
 * on which kinds the caller requested. For each kind it makes one batched service call covering
 * all articles, then walks the items and stores the result in each item's related-objects map
 * under the enum's value, creating that map when it is absent. Articles missing from a batch
 * result get an empty list model with size 0, so every item gets an entry for each requested kind.
 */
package com.drasalor.lago.link.v3.api.articles;

import com.drasalor.lago.link.v3.definitions.articles.ArticleRelatedObjectsEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementListApiModel;
import com.drasalor.lago.link.v3.model.price.PriceListApiModel;
import com.drasalor.lago.link.v3.service.article.IArticleServiceV3;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ArticleRelatedObjectsHelper {

	public static void addRelatedObjects(final IArticleServiceV3 articleService, final List<ArticleRelatedObjectsEnum> relatedObjects, List<ArticleApiModel> items) {
		// Each requested kind of related object (assets, first prices, elements) is added.
		if (relatedObjects.contains(ArticleRelatedObjectsEnum.ASSET_DETAILS) || relatedObjects.contains(ArticleRelatedObjectsEnum.ASSET_IDS)) {
			addRelatedAssetObjects(articleService, relatedObjects, items);
		}
		if (relatedObjects.contains(ArticleRelatedObjectsEnum.FIRST_PRICE_DETAILS)) {
			addRelatedFirstPriceObjects(articleService, items);
		}
		if (relatedObjects.contains(ArticleRelatedObjectsEnum.ELEMENT_IDS) || relatedObjects.contains(ArticleRelatedObjectsEnum.ELEMENT_DETAILS)) {
			addRelatedElementObjects(articleService, relatedObjects, items);
		}
	}
	
	/**
	 * When both ASSET_DETAILS and ASSET_IDS are requested, details win and the entry is stored
	 * only under the ASSET_DETAILS key.
	 */
	private static void addRelatedAssetObjects(final IArticleServiceV3 articleService, final List<ArticleRelatedObjectsEnum> relatedObjects, List<ArticleApiModel> items) {
		ArticleRelatedObjectsEnum tempRelatedObject = null;
		Map<Integer, AssetListApiModel> relAssets = null;
		ResultModeEnum resultMode;
		if (relatedObjects.contains(ArticleRelatedObjectsEnum.ASSET_DETAILS)) {
			tempRelatedObject = ArticleRelatedObjectsEnum.ASSET_DETAILS;
			resultMode = ResultModeEnum.DETAILS;
		} else {
			tempRelatedObject = ArticleRelatedObjectsEnum.ASSET_IDS;
			resultMode = ResultModeEnum.IDS_ONLY;
		}

		// Assets are looked up by article key alone, so items for the same article with different
		// variants get the same model object.
		relAssets = articleService.getAssignedAssets(items.stream().map(item -> item.getArticleDbKey()).toList(), resultMode);

		for (final ArticleApiModel item : items) {
			Map<String, Object> tempMap = item.getRelatedObjects();
			// The map is created only when absent and is shared by all three add methods, so
			// entries from earlier kinds stay in place.
			if (tempMap == null) {
				tempMap = new HashMap<String, Object>();
				item.setRelatedObjects(tempMap);
			}
			// The default is a new empty model, whose null items give size 0; a model holding 3
			// assets gets size 3.
			AssetListApiModel model = relAssets.getOrDefault(item.getArticleDbKey(), new AssetListApiModel());
			model.setSize(model.getItems() != null ? model.getItems().size() : 0);
			tempMap.put(tempRelatedObject.value, model);
		}
	}
	
	private static void addRelatedFirstPriceObjects(final IArticleServiceV3 articleService,  List<ArticleApiModel> items) {
		Map<ArtKeyObj, PriceListApiModel> relPrices = null;
		// Prices are always fetched in DETAILS mode and keyed by article key plus project variant
		// key.
		relPrices = articleService.getFirstPrices(items.stream().map(item -> new ArtKeyObj(item.getArticleDbKey(), item.getArticleProjectVariantDbKey())).toList(), ResultModeEnum.DETAILS);
	
		for (final ArticleApiModel item : items) {
			Map<String, Object> tempMap = item.getRelatedObjects();
			if (tempMap == null) {
				tempMap = new HashMap<String, Object>();
				item.setRelatedObjects(tempMap);
			}
			// The lookup key is rebuilt from the same two item keys that were used in the request.
			PriceListApiModel model = relPrices.getOrDefault(new ArtKeyObj(item.getArticleDbKey(), item.getArticleProjectVariantDbKey()), new PriceListApiModel());
			model.setSize(model.getItems() != null ? model.getItems().size() : 0);
			tempMap.put(ArticleRelatedObjectsEnum.FIRST_PRICE_DETAILS.value, model);
		}
	}
	
	
	private static void addRelatedElementObjects(final IArticleServiceV3 articleService, final List<ArticleRelatedObjectsEnum> relatedObjects, List<ArticleApiModel> items) {
		ArticleRelatedObjectsEnum tempRelatedObject = null;
		Map<ArtKeyObj, ElementListApiModel> relElements = null;
		ResultModeEnum resultMode;
		// As with assets, ELEMENT_DETAILS takes precedence over ELEMENT_IDS when both are
		// requested.
		if (relatedObjects.contains(ArticleRelatedObjectsEnum.ELEMENT_DETAILS)) {
			tempRelatedObject = ArticleRelatedObjectsEnum.ELEMENT_DETAILS;
			resultMode = ResultModeEnum.DETAILS;
		} else {
			tempRelatedObject = ArticleRelatedObjectsEnum.ELEMENT_IDS;
			resultMode = ResultModeEnum.IDS_ONLY;
		}

		// Unlike assets, elements are keyed by article and project variant, so each variant gets
		// its own list.
		relElements = articleService.getAssignedElements(items.stream().map(item -> new ArtKeyObj(item.getArticleDbKey(), item.getArticleProjectVariantDbKey())).toList(), resultMode);
		

		for (final ArticleApiModel item : items) {
			Map<String, Object> tempMap = item.getRelatedObjects();
			if (tempMap == null) {
				tempMap = new HashMap<String, Object>();
				item.setRelatedObjects(tempMap);
			}
			ElementListApiModel model = relElements.getOrDefault(new ArtKeyObj(item.getArticleDbKey(), item.getArticleProjectVariantDbKey()), new ElementListApiModel());
			model.setSize(model.getItems() != null ? model.getItems().size() : 0);
			// Stored under the chosen enum's value, so only one of the two element keys appears
			// per item.
			tempMap.put(tempRelatedObject.value, model);
		}
	}
}
