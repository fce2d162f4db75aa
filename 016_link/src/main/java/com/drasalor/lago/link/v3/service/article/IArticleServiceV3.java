/*
 * Declares the article operations of this API layer: creating, upserting, reading, searching,
 * updating and deleting articles, and managing their asset, price and element links. A single
 * article is addressed either by a string triple of article id, variant type id and project type
 * id, or by an ArtKeyObj. Batch reads take a list of keys and return a list or a map, and the maps
 * are keyed by ArtKeyObj except in getAssignedAssets, which keys by Integer. Many write methods
 * take a storePerformanceInfo flag, and the interface itself imposes no order of calls.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.v3.definitions.articles.ArticleModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByFileNameApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByFileNameResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByIdApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByIdResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsByPropertyValueApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleAssetAssignmentsResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleCreateApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsRequestApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleDeleteAssetAssignmentsResponseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleSearchCriterionListApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.article.ArticlesDeleteApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsRequestApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsResponseApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterResultApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementListApiModel;
import com.drasalor.lago.link.v3.model.price.PriceListApiModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;
import java.util.Map;

public interface IArticleServiceV3 {
	/**
	 * Returns only the id model of the new article, not the full article model.
	 */
	ArticleIdApiModel createArticle(ArticleCreateApiModel article, boolean storePerformanceInfo);

	/**
	 * Takes several create models in one call and reports their outcome as one combined upsert
	 * result, not one result per model.
	 */
	ArticleUpsertResultApiModel upsertArticleInVariants(List<ArticleCreateApiModel> articleModels,
			boolean storePerformanceInfo);

	/**
	 * Reads one article by the string triple, and resultMode selects the form of the returned
	 * model, as in the other read methods.
	 */
	ArticleApiModel getArticle(String articleId, String variantTypeId, String projectTypeId, ResultModeEnum resultMode);

	/**
	 * Batch read by ArtKeyObj, and unlike getArticle it also takes resultArticleFields to choose
	 * which article fields the results carry.
	 */
	List<ArticleApiModel> getArticles(List<ArtKeyObj> articleKeyObjs, ResultModeEnum resultMode,
			List<ArticleModelResultFieldEnum> resultArticleFields);

	/**
	 * Deletes by the string triple and returns nothing, while the batch delete methods below take
	 * request models.
	 */
	void deleteArticle(String articleId, String variantTypeId, String projectTypeId);

	void deleteArticlesLogically(ArticlesDeleteApiModel articlesDeleteApiModel);

	/**
	 * The one article delete that returns a response model.
	 */
	ArticlesDeleteWithElementsResponseApiModel deleteArticlesWithElements(
			ArticlesDeleteWithElementsRequestApiModel request, boolean storePerformanceInfo);

	void updateArticle(String articleId, String variantTypeId, String projectTypeId, ArticleUpdateApiModel updateModel,
			boolean storePerformanceInfo);

	/**
	 * The two addAssetAssignments overloads differ only in how the assignments are given, by id or
	 * by file name, and each has a skipWrongAssignments flag and its own result type.
	 */
	ArticleAssetAssignmentsByIdResultApiModel addAssetAssignments(String articleId, ArticleAssetAssignmentsByIdApiModel assignments,
																  boolean skipWrongAssignments);

	ArticleAssetAssignmentsByFileNameResultApiModel addAssetAssignments(final String articleId,
																		final ArticleAssetAssignmentsByFileNameApiModel assignments,
																		final boolean skipWrongAssignments);

	ArticleAssetAssignmentsResultApiModel setAssetAssignmentsOrder(String articleId,
			ArticleAssetAssignmentsApiModel assignmentsOrder, boolean storePerformanceInfo);

	/**
	 * Converts the ArtKeyObj addressing form into the id model returned elsewhere by
	 * createArticle.
	 */
	ArticleIdApiModel getArticleIdModel(final ArtKeyObj articleKeyObj);

	/**
	 * Unlike getAssignedElements and getFirstPrices, this takes plain Integer keys and returns a
	 * map keyed by the same Integers.
	 */
	public Map<Integer, AssetListApiModel> getAssignedAssets(List<Integer> articles, ResultModeEnum resultMode);

	/**
	 * Returns one price list model per article key.
	 */
	Map<ArtKeyObj, PriceListApiModel> getFirstPrices(List<ArtKeyObj> articles, ResultModeEnum resultMode);

	/**
	 * Returns only keys, so callers load full articles afterwards with getArticles; pageConf
	 * bounds the result.
	 */
	List<ArtKeyObj> findArticles(final ArticleSearchCriterionListApiModel criteria, final PagingConfig pageConf);

	/**
	 * Third overload, keyed by property value; it has no skip flag and returns no result.
	 */
	void addAssetAssignments(final ArticleAssetAssignmentsByPropertyValueApiModel model);

	/**
	 * Complex upsert over a list of models, reported as one result.
	 */
	ArticleComplexUpsertResultApiModel upsert(final List<ArticleComplexUpsertApiModel> assetUpsert, boolean storePerformanceInfo);

	ArticleUpsertFromMasterResultApiModel upsertFromMaster(final List<ArticleUpsertFromMasterApiModel> apiModel,
			boolean storePerformanceInfo);

	ArticleDeleteAssetAssignmentsResponseApiModel deleteAssetAssignments(final ArticleDeleteAssetAssignmentsRequestApiModel apiModel,
			final boolean storePerformanceInfo);

	/**
	 * Same map shape as getFirstPrices, but the parameter is named resMode.
	 */
	Map<ArtKeyObj, ElementListApiModel> getAssignedElements(List<ArtKeyObj> articles, ResultModeEnum resMode);
}
