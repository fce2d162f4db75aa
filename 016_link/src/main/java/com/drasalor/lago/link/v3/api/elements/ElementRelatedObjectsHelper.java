/*
 * Attaches assigned articles, in place, to element API models when the caller asked for article
 * related objects. addRelatedObjects only checks the requested kinds and forwards to
 * addRelatedArticleObjects. That method fetches articles for all elements in one service call,
 * keyed by ProKeyObj built from each element's DB key and project variant key. It then stores one
 * ArticleListApiModel per element in that element's relatedObjects map.
 */
package com.drasalor.lago.link.v3.api.elements;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementRelatedObjectsEnum;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.service.element.IElementServiceV3;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ElementRelatedObjectsHelper {

	public static void addRelatedObjects(final IElementServiceV3 elementService, final List<ElementRelatedObjectsEnum> relatedObjects,
			  List<ElementApiModel> items) {
		if (
				relatedObjects.contains(ElementRelatedObjectsEnum.ARTICLE_DETAILS)
				|| relatedObjects.contains(ElementRelatedObjectsEnum.ARTICLE_IDS)) {
			addRelatedArticleObjects(elementService, relatedObjects, items);
		}
	}

	private static void addRelatedArticleObjects(final IElementServiceV3 elementService, final List<ElementRelatedObjectsEnum> relatedObjects,
			  List<ElementApiModel> items) {
		ElementRelatedObjectsEnum tempRelatedObject = null;
		Map<ProKeyObj, ArticleListApiModel> relArticles = null;
		// When both ARTICLE_DETAILS and ARTICLE_IDS are requested, details win and only the
		// ARTICLE_DETAILS entry is written.
		if (relatedObjects.contains(ElementRelatedObjectsEnum.ARTICLE_DETAILS)) {
			tempRelatedObject = ElementRelatedObjectsEnum.ARTICLE_DETAILS;
			relArticles = elementService.getAssignedArticles(items.stream().map(item -> new ProKeyObj(item.getElementDbKey().intValue(), item.getElementProjectVariantDbKey().intValue())).collect(Collectors.toList()), ResultModeEnum.DETAILS);
		} else {
			tempRelatedObject = ElementRelatedObjectsEnum.ARTICLE_IDS;
			relArticles = elementService.getAssignedArticles(items.stream().map(item -> new ProKeyObj(item.getElementDbKey().intValue(), item.getElementProjectVariantDbKey().intValue())).collect(Collectors.toList()), ResultModeEnum.IDS_ONLY);
		}

		for (ElementApiModel item : items) {
			Map<String, Object> tempMap = item.getRelatedObjects();
			// The map is created only when absent, so entries already on the element are kept.
			if (tempMap == null) {
				tempMap = new HashMap<>();
				item.setRelatedObjects(tempMap);
			}
			// Elements with no entry in the fetched map get a fresh empty list model; the lookup
			// key is built from the same two fields as the request keys.
			ArticleListApiModel model = relArticles.getOrDefault(new ProKeyObj(item.getElementDbKey().intValue(), item.getElementProjectVariantDbKey().intValue()), new ArticleListApiModel());
			// Size is recomputed here from the items, giving 0 when the model has no item list.
			model.setSize(model.getItems() != null ? model.getItems().size() : 0);
			tempMap.put(tempRelatedObject.value, model);
		}
	}


}
