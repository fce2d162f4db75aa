/*
 * Package-private helper that fills each component model's relatedObjects map with its assigned
 * articles when the caller asked for them. It makes one batched service call for all components.
 * Each item then gets an ArticleListApiModel stored under the value key of the requested enum
 * constant. If both article kinds are requested, details wins and only one entry is written per
 * item.
 */
package com.drasalor.lago.link.v3.api.components;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.components.ComponentRelatedObjectsEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleListApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModel;
import com.drasalor.lago.link.v3.service.component.IComponentServiceV3;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ComponentRelatedObjectsHelper
{
	/**
	 * Adds the information about the related objects.
	 *
	 * @param componentService
	 * @param relatedObjects
	 * @param items
	 */
	public static void addRelatedObjects(
		final IComponentServiceV3 componentService,
		final List<ComponentRelatedObjectsEnum> relatedObjects,
		List<ComponentApiModel> items)
	{
		// Only the two article kinds trigger work; other requested kinds are ignored here. An
		// empty list makes no service call and leaves the items unchanged.
		if (relatedObjects.contains(ComponentRelatedObjectsEnum.ASSIGNED_ARTICLE_IDS) || relatedObjects.contains(ComponentRelatedObjectsEnum.ASSIGNED_ARTICLE_DETAILS))
		{
			addRelatedArticlesObjects(componentService, relatedObjects, items);
		}
	}

	/**
	 * Adds the information about the assigned articles.
	 *
	 * @param componentService
	 * @param relatedObjects
	 * @param items
	 */
	private static void addRelatedArticlesObjects(
		final IComponentServiceV3 componentService,
		final List<ComponentRelatedObjectsEnum> relatedObjects,
		List<ComponentApiModel> items)
	{
		ComponentRelatedObjectsEnum tempRelatedObject = null;
		Map<KomKeyObj, List<ArticleApiModel>> relArticles = null;
		ResultModeEnum resultMode;

		// DETAILS takes precedence. With both ASSIGNED_ARTICLE_IDS and ASSIGNED_ARTICLE_DETAILS
		// requested, articles are loaded once with full details.
		if (relatedObjects.contains(ComponentRelatedObjectsEnum.ASSIGNED_ARTICLE_DETAILS))
		{
			tempRelatedObject = ComponentRelatedObjectsEnum.ASSIGNED_ARTICLE_DETAILS;
			resultMode = ResultModeEnum.DETAILS;
		}
		else
		{
			tempRelatedObject = ComponentRelatedObjectsEnum.ASSIGNED_ARTICLE_IDS;
			resultMode = ResultModeEnum.IDS_ONLY;
		}

		// Keys pair the component key with the project-variant key and are collected into a Set.
		// Components sharing a pair are therefore queried once, in a single service call rather
		// than one per item.
		relArticles = componentService.getAssingedArticles(items.stream().map(item -> new KomKeyObj(item.getComponentDbKey(), item.getComponentProjectVariantDbKey())).collect(Collectors.toSet()), resultMode);

		for (ComponentApiModel item : items)
		{
			Map<String, Object> tempMap = item.getRelatedObjects();
			// The map is created only when absent, so entries already placed by other code are
			// kept.
			if (tempMap == null)
			{
				tempMap = new HashMap<>();
				item.setRelatedObjects(tempMap);
			}

			ArticleListApiModel tempModel = new ArticleListApiModel();
			tempModel.setItems(relArticles.get(new KomKeyObj(item.getComponentDbKey(), item.getComponentProjectVariantDbKey())));
			// A component with no entry in the result gets null items and size 0. One with three
			// articles gets size 3.
			tempModel.setSize(tempModel.getItems() != null ? tempModel.getItems().size() : 0);

			// Stored under the enum constant's value, replacing any earlier entry under the same
			// key.
			tempMap.put(tempRelatedObject.value, tempModel);
		}
	}
}
