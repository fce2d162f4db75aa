/*
 * Provides the article operations of the link API on top of a database reached through cursors
 * from the injected factory. It covers creating, reading, updating and physically or logically
 * deleting articles, which are identified by an article id together with a project id and a
 * project-variant id. It also covers search, two kinds of bulk upsert, adding, ordering and
 * removing asset assignments, and loading the assets, elements and first prices attached to
 * article keys. Most public methods open their own SQLAccess cursor in try-with-resources and
 * build dependency resolvers from the shared master data cache. They hand the real work to helper
 * classes and rethrow ComoException as LinkException. The only shared state is the three injected
 * beans, so no request data is kept between calls.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.LogicalArticleEraser;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.articles.ArticleFilter;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.articles.ArticleFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.security.ArticleFilterSecurityImpl;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v3.definitions.articles.ArticleModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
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
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticleDeleteWithElementsResultItemApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsRequestApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsResponseApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleUpsertFromMasterResultApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelConverter;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.asset.AssetIdApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetListApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementListApiModel;
import com.drasalor.lago.link.v3.model.price.PriceApiModel;
import com.drasalor.lago.link.v3.model.price.PriceApiModelConverter;
import com.drasalor.lago.link.v3.model.price.PriceApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.price.PriceListApiModel;
import com.drasalor.lago.link.v3.tools.AssetAssignmentsHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation of all article article operations.
 *
 */
@Service
public class ArticleServiceV3 implements IArticleServiceV3 {

    /**
     * The DB access.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    /**
     * The cache with master data.
     */
    @Autowired
    public MasterDataCache masterDataCache;

    /**
     * The pool of the article keys.
     */
    @Autowired
    public ArticleKeyDetector.ArticleKeysPool keysPool;

    /**
     * Used by the by-id and by-file-name asset assignment methods and by setAssetAssignmentsOrder
     * when ignoreMissingAssets is false and the resolver map has fewer entries than the request
     * list.
     */
    private static final String NOT_ALL_ASSETS_WERE_FOUND = "Not all assets were found";
    /**
     * The %ID% placeholder is handed to LogTools.message together with the article id and, in the
     * single-article methods, also the project and variant ids.
     */
    private static final String NO_ARTICLE_FOUND_MESSAGE = "The article with id %ID% not found";
    /**
     * Shared by the private transactional addAssetAssignments and by both public wrappers that
     * call it, so all three report the same text whatever step failed.
     */
    private static final String CANNOT_SET_ASSET_ASSIGNMENTS_MESSAGE = "Error during setting the article asset assignments";
    /**
     * The SQL command to load the articles by the given keys.
     */
    private static final String GET_ARTICLES = "SELECT %A FROM art WHERE %KEYS%";

    /**
     * The SQL command to load the article keys.
     */
    private static final String GET_ARTICLE_KEYS = "SELECT DISTINCT artkeyi, artkavkeyi FROM art, kav, kvt, kat WHERE %KEYS% "
                                                   + "AND artkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi";

    /**
     * Creates one article by wrapping the model in a one-element list for the bulk
     * ArticleCreateHelper, passing null where an existing article could be given. It returns the
     * first id of the bulk result. A per-item error in the bulk result becomes an
     * IllegalArgumentException carrying only the first message. Database failures become
     * LinkException.
     */
    @Override
    public ArticleIdApiModel createArticle(final ArticleCreateApiModel model, final boolean storePerformanceInfo) {
        // The cursor is closed when the try block ends, on success and on every exception path.
        try (SQLAccess sqlAccess = cursors.getCursor()) {

            final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);
            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

            // Only the variant named in the model is resolved, because the create helper needs
            // this variant data to map the variant id to its database key.
            final VariantsData variantsData =
                resolver.getVariantsResolver().getVariantsData(model.getArticleProjectId(),
                    Arrays.asList(model.getArticleProjectVariantId()));

            final ArticleCreateHelper createHelper = new ArticleCreateHelper(sqlAccess, masterDataCache, resolver, false);

            // only one article is expected
            final ModelTools.BulkOperationResult<ArticleIdApiModel> createOperationResult =
                createHelper.createArticles(keysPool, null, Arrays.asList(model), variantsData, performanceLogger);
            // Performance info is attached before the error check, so a failed create still
            // reports its timings in the response log.
            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

            // The bulk helper reports errors as a list; with a single model at most that one entry
            // is relevant, so only the first is rethrown.
            if (!createOperationResult.errors().isEmpty()) {
                throw new IllegalArgumentException(createOperationResult.errors().get(0));
            }

            // With no errors and one input model, the data list is expected to hold exactly the
            // one created id.
            return createOperationResult.data().get(0);
        } catch (final ComoException e) {
            throw new LinkException("Error during creating an article", e);
        }
    }

    /**
     * Finds the article through the private lookup and converts it with the fields that resultMode
     * selects. It returns null when the project variant exists but holds no article with this id.
     * A missing project variant is not treated as null: the private lookup throws
     * ResourceNotFoundException in that case.
     */
    @Override
    public ArticleApiModel getArticle(final String id, final String projectId, final String variantId,
                                      final ResultModeEnum resultMode)
    {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final ArtData artData = getArticle(sqlAccess, id, projectId, variantId);

            if (artData == null) {
                return null;
            }

            // The single row is wrapped in List.of because the converter works on lists, and
            // get(0) takes its only result.
            return ArticleApiModelConverter.toApiModels(List.of(artData),
                        ArticleApiModelConverter.getFieldsToFill(resultMode, null),
                        new ArticleApiModelDependencyResolver(masterDataCache, cursors), masterDataCache).get(0);
        } catch (final ComoException e) {
            throw new LinkException(LogTools.message("Error during loading the article with id %ID%",
                id, projectId, variantId), e);
        }
    }

    /**
     * Physically erases the one variant row of the article named by id, project and variant.
     * Unlike getArticle, a missing article raises ResourceNotFoundException here instead of
     * returning silently.
     */
    @Override
    public void deleteArticle(final String id, final String projectId, final String variantId) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final ArtData artData = getArticle(sqlAccess, id, projectId, variantId);

            if (artData == null) {
                throw new ResourceNotFoundException(LogTools.message(NO_ARTICLE_FOUND_MESSAGE, id, projectId, variantId));
            }

            final PhysicalArticleEraser eraser = new PhysicalArticleEraser(sqlAccess);
            // The eraser receives only the key built from the found row, so only the article in
            // this project variant is removed.
            eraser.eraseVariant(artData.createKeyObj());
        } catch (final ComoException e) {
            throw new LinkException(LogTools.message("Can't delete the article with id %ID%.",
                id, projectId, variantId), e);
        }
    }

    /**
     * Updates one article in one project variant. It loads the current row first, because
     * ArticleUpdateHelper works on pairs of an existing row and an update model given as parallel
     * lists. The first per-item error is rethrown as IllegalArgumentException.
     */
    @Override
    public void updateArticle(final String id, final String projectId, final String variantId, final ArticleUpdateApiModel model,
                              final boolean storePerformanceInfo) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);

            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

            // Must run before the update, because the helper needs the stored row as the base for
            // the changes.
            final ArtData originalData = getArticle(sqlAccess, id, projectId, variantId);

            if (originalData == null) {
                throw new ResourceNotFoundException(LogTools.message(NO_ARTICLE_FOUND_MESSAGE, id, projectId, variantId));
            }
            // Resolves only the variant named in the request, which is enough for one article.
            final VariantsData variantsData = resolver.getVariantsResolver().getVariantsData(projectId,
                    Arrays.asList(variantId));


            final ArticleUpdateHelper updateHelper = new ArticleUpdateHelper(sqlAccess, masterDataCache, resolver);
            // The two single-element lists are parallel: element 0 of the rows belongs to element
            // 0 of the models.
            final List<String> errors = updateHelper.updateArticles(Arrays.asList(originalData), Arrays.asList(model),
                    variantsData, performanceLogger);
            // only one article is expected
            if (!errors.isEmpty()) {
                throw new IllegalArgumentException(errors.get(0));
            }

            // Unlike createArticle, the performance info is attached only after the error check,
            // so a rejected update leaves no timing entry.
            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
        } catch (final ComoException e) {
            throw new LinkException(LogTools.message("Error during update the article with id %ID%",
                id, projectId, variantId), e);
        }
    }

    /**
     * Resolves the project variant first by passing a KvtData condition with the variant id and a
     * KatData condition with the project id around an empty KavData to DataSetTools.getRow. It
     * throws ResourceNotFoundException if no variant matches. It then selects articles by id
     * within that variant's key.
     */
    private ArtData getArticle(final SQLAccess sqlAccess, final String id, final String projectId, final String variantId)
            throws ComoException
    {
        final KvtData conditionKvtData = new KvtData();
        conditionKvtData.setKvtinac(variantId);
        final KatData conditionKatData = new KatData();
        conditionKatData.setKatinac(projectId);
        final KavData foundKavData = DataSetTools.getRow(sqlAccess, KavData.class,
                conditionKvtData, new KavData(), conditionKatData);

        // A missing variant is an error here, while a missing article is returned as null so that
        // each caller can decide how to react.
        if (foundKavData == null) {
            throw new ResourceNotFoundException(String.format("No project variant found (projectId: %s, variantId: %s)",
                    projectId, variantId));
        }

        final ArtData conditionArtData = new ArtData();
        conditionArtData.setArtinac(id);
        // Restricting to the variant key keeps rows of the same article id in other variants out
        // of the result.
        conditionArtData.setArtkavkeyi(foundKavData.getKavkeyi());

        final List<ArtData> foundArts = DataSetTools.getRows(sqlAccess, ArtData.class, conditionArtData);

        // If several rows match, only the first returned by getRows is used.
        if (!foundArts.isEmpty()) {
            return foundArts.get(0);
        }

        return null;
    }

    /**
     * Builds the public id triple for an internal article key. It reads the article row for its
     * id, then asks the resolver for the project and the project-variant id that belong to the
     * key's kav part. A missing row or an empty project or variant id each raise
     * ResourceNotFoundException.
     */
    @Override
    public ArticleIdApiModel getArticleIdModel(final ArtKeyObj key) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final ArtData artData = DataSetTools.getRow(sqlAccess, key);
            if (artData == null) {
                throw new ResourceNotFoundException(LogTools.message("The article with key %ID% not found", key.toString()));
            }

            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
            // The project and the variant are both looked up from the same KavKeyObj built from
            // the article key's kav value.
            final String projectId = resolver.getProject(new KavKeyObj(key.getArtkavkeyi())).getKatinac();
            if (StringUtils.isEmpty(projectId)) {
                throw new ResourceNotFoundException(String.format("The project with key %d has an empty ID", key.getArtkavkeyi()));
            }
            final String variantId = resolver.getProjectVariantId(new KavKeyObj(key.getArtkavkeyi()));
            if (StringUtils.isEmpty(variantId)) {
                throw new ResourceNotFoundException(String.format("The project variant with key %d has an empty ID", key.getArtkavkeyi()));
            }
            final ArticleIdApiModel retModel = new ArticleIdApiModel();
            retModel.setArticleId(artData.getArtinac());
            retModel.setArticleProjectId(projectId);
            retModel.setArticleProjectVariantId(variantId);
            return retModel;
        } catch (final ComoException e) {
            // The key's toString output fills the message placeholder, because no readable ids are
            // known at this point.
            throw new LinkException(LogTools.message("Error during getting the article with key %ID%", key.toString()), e);
        }
    }

    /**
     * Writes asset assignments inside one transaction on its own cursor, separate from the cursor
     * the caller still holds. Every asset is assigned to all given article keys, and then, if a
     * position is given, the positions are set per article. Any ComoException rolls the whole
     * batch back before it is rethrown and wrapped as LinkException.
     */
    private void addAssetAssignments(final List<ArtKeyObj> articleKeys, final List<BldKeyObj> assetKeys, final Integer position) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final CMTransaction transaction = sqlAccess.newTransaction();
            try {
                // The transaction must start before the first write, so that the assignments and
                // positions are committed or rolled back together.
                transaction.beginWork();

                // The article key list is turned into an array once and reused for every asset.
                final ArtKeyObj[] artKeys = articleKeys.toArray(new ArtKeyObj[0]);
                final MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAccess);

                for (final BldKeyObj assetKey: assetKeys) {
                    creator.assignByArtKeys(assetKey.getBldkeyi(), artKeys);
                }

                // With a null position no position call is made, so only the assignments are
                // created.
                if (position != null) {
                    for (final ArtKeyObj articleKey: articleKeys) {
                        // The position is applied per article to the whole list of asset keys in
                        // one call.
                        AssetAssignmentsHelper.setAssetAssignmentsPosition(sqlAccess, articleKey, assetKeys, position);
                    }
                }

                transaction.commit();
            } catch (final ComoException e) {
                // Rolls back the partial writes before rethrowing, so that the outer catch can
                // report a single LinkException.
                transaction.rollBack();
                throw e;
            }
        } catch (final ComoException e) {
            throw new LinkException(CANNOT_SET_ASSET_ASSIGNMENTS_MESSAGE, e);
        }
    }

    /**
     * Adds assets, given by asset id, to every stored variant row of the article id, because the
     * lookup filters on the article id only. Found assets keep the request order and unknown ids
     * are dropped. With ignoreMissingAssets the unknown ids are reported sorted; otherwise any
     * difference in count raises IllegalArgumentException. For example, requesting A, B and C
     * where only A and C exist assigns A then C and reports [B] when ignoring, or fails when not.
     */
    @Override
    public ArticleAssetAssignmentsByIdResultApiModel addAssetAssignments(final String articleId,
                                                                         final ArticleAssetAssignmentsByIdApiModel model,
                                                                         final boolean ignoreMissingAssets)
    {
        try (SQLAccess sqlAccess = cursors.getCursor()) {

            final ArticleAssetAssignmentsByIdResultApiModel result = new ArticleAssetAssignmentsByIdResultApiModel();

            // An empty or null list is rejected before any database read.
            if ((model.getAssetIds() == null)
                 || (model.getAssetIds().isEmpty()))
            {
                throw new IllegalArgumentException("The asset ids must be specified");
            }

            final ArtData conditionArtData = new ArtData();
            conditionArtData.setArtinac(articleId);

            // No project or variant condition is set, so this returns the article rows of all
            // variants that share the id.
            final List<ArtData> articleDatas = DataSetTools.getRows(sqlAccess, ArtData.class, conditionArtData);

            if (articleDatas.isEmpty()) {
                throw new ResourceNotFoundException(LogTools.message(NO_ARTICLE_FOUND_MESSAGE, articleId));
            }

            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

            final Map<String, BldData> datas = resolver.getAssetsById(model.getAssetIds().stream().map(AssetIdApiModel::getAssetId
                ).toList(), false);

            // Streams the request again instead of the map so that the assets are assigned in the
            // order the caller gave.
            final List<BldKeyObj> foundAssetKeys = model.getAssetIds().stream()
                .map(AssetIdApiModel::getAssetId)
                .map(datas::get)
                .filter(Objects::nonNull)
                .map(BldData::createKeyObj)
                .toList();

            if (ignoreMissingAssets) {
                // Sorting makes the reported missing ids independent of the request order.
                final List<String> missingAssetIds = model.getAssetIds().stream()
                    .map(AssetIdApiModel::getAssetId)
                    .filter(assetId -> !datas.containsKey(assetId))
                    .sorted()
                    .toList();

                result.setMissingAssetIds(missingAssetIds);
            } else {
                // The check compares the number of request entries with the number of distinct ids
                // found, so a repeated id makes the request list longer than the map and also
                // leads to this exception.
                if (datas.size() != model.getAssetIds().size()) {
                    throw new IllegalArgumentException(NOT_ALL_ASSETS_WERE_FOUND);
                }

                result.setMissingAssetIds(new ArrayList<>());
            }

            // All variant keys of the article receive the same asset list and position.
            addAssetAssignments(articleDatas.stream().map(ArtData::createKeyObj).toList(), foundAssetKeys, model.getPosition());

            return result;
        } catch (final ComoException e) {
            throw new LinkException(CANNOT_SET_ASSET_ASSIGNMENTS_MESSAGE, e);
        }
    }

    /**
     * Same flow as the by-id overload, except that assets are resolved and reported by file name,
     * using the file name list directly without mapping.
     */
    @Override
    public ArticleAssetAssignmentsByFileNameResultApiModel addAssetAssignments(final String articleId,
                                                                               final ArticleAssetAssignmentsByFileNameApiModel model,
                                                                               final boolean ignoreMissingAssets)
    {
        try (SQLAccess sqlAccess = cursors.getCursor()) {

            final ArticleAssetAssignmentsByFileNameResultApiModel result = new ArticleAssetAssignmentsByFileNameResultApiModel();

            if ((model.getAssetFileNames() == null)
                || (model.getAssetFileNames().isEmpty()))
            {
                throw new IllegalArgumentException("The asset filenames must be specified");
            }

            final ArtData conditionArtData = new ArtData();
            conditionArtData.setArtinac(articleId);

            final List<ArtData> articleDatas = DataSetTools.getRows(sqlAccess, ArtData.class, conditionArtData);

            if (articleDatas.isEmpty()) {
                throw new ResourceNotFoundException(LogTools.message(NO_ARTICLE_FOUND_MESSAGE, articleId));
            }

            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

            // The returned map is keyed by file name, which is why both map::get and containsKey
            // below take the request entries directly.
            final Map<String, BldData> datas = resolver.getAssetsByFileName(model.getAssetFileNames(), false);

            final List<BldKeyObj> foundAssetKeys = model.getAssetFileNames().stream()
                .map(datas::get)
                .filter(Objects::nonNull)
                .map(BldData::createKeyObj)
                .toList();

            if (ignoreMissingAssets) {
                // The lambda parameter holds a file name; entries that the resolver did not return
                // are reported in sorted order.
                final List<String> missingAssetFileNames = model.getAssetFileNames().stream()
                    .filter(assetId -> !datas.containsKey(assetId))
                    .sorted()
                    .toList();

                result.setMissingAssetFileNames(missingAssetFileNames);
            } else {
                // As in the by-id overload, a repeated file name makes the request longer than the
                // map and raises the exception.
                if (datas.size() != model.getAssetFileNames().size()) {
                    throw new IllegalArgumentException(NOT_ALL_ASSETS_WERE_FOUND);
                }

                result.setMissingAssetFileNames(new ArrayList<>());
            }

            addAssetAssignments(articleDatas.stream().map(ArtData::createKeyObj).toList(), foundAssetKeys, model.getPosition());

            return result;
        } catch (final ComoException e) {
            throw new LinkException(CANNOT_SET_ASSET_ASSIGNMENTS_MESSAGE, e);
        }
    }

    /**
     * Maps each given article key to the assets assigned to it. Assignment rows of all keys are
     * gathered into one set, the referenced assets are loaded with one selector query, and the
     * results are grouped by the assignment's bozobjkeyi value. A null or empty key list returns
     * an empty map without opening a cursor. Keys without assignments get no map entry.
     */
    @Override
    public Map<Integer, AssetListApiModel> getAssignedAssets(final List<Integer> articleKeys, final ResultModeEnum resultMode) {
        final Map<Integer, AssetListApiModel> retMap = new HashMap<>();

        if ((articleKeys != null) && !articleKeys.isEmpty()) {
            try (SQLAccess sqlAccess = cursors.getCursor()) {
                final MediaAssignmentLoader loader = new MediaAssignmentLoader(sqlAccess);
                // Collecting into a HashSet merges assignment rows that are equal by BozData's own
                // equality before the assets are loaded.
                final Set<BozData> bozDatas = new HashSet<>();

                for (final Integer articleKey: articleKeys) {
                    bozDatas.addAll(Arrays.asList(loader.getAssignmentsForArticle(articleKey, true)));
                }

                // Must run after all assignment rows are collected, so that every asset is fetched
                // in a single query.
                final Map<Integer, BldData> assets = getAssignedAssets(sqlAccess, bozDatas);

                for (final BozData data: bozDatas) {
                    // The list for a group is created on the first assignment that refers to it
                    // and then reused by the following rows.
                    AssetListApiModel model = retMap.get(data.getBozobjkeyi());

                    if (model == null) {
                        model = new AssetListApiModel();
                        model.setItems(new ArrayList<>());

                        retMap.put(data.getBozobjkeyi(), model);
                    }

                    final BldData bldData = assets.get(data.getBozbldkeyi());
                    // A new asset resolver is built for each assignment row, and each asset is
                    // converted on its own as a one-element list.
                    final AssetApiModelDependencyResolver dependencyResolver = new AssetApiModelDependencyResolver(masterDataCache,
                        cursors);
                    model.getItems().addAll(AssetApiModelConverter.toApiModels(List.of(bldData),
                        AssetApiModelConverter.getFieldsToFill(resultMode, null), dependencyResolver, masterDataCache));
                }
            } catch (final ComoException e) {
                throw new LinkException("The article assigned assets can't be loaded", e);
            }
        }

        return retMap;
    }

    /**
     * Builds one BldData per assignment with only the asset key set and passes them as selector
     * conditions, ordered by BldData, in one getRows call. The loaded rows are indexed by asset
     * key. An empty input set returns an empty map without any query, and two assignments naming
     * the same asset end up in one map entry.
     */
    private Map<Integer, BldData> getAssignedAssets(final SQLAccess sqlAccess, final Set<BozData> bozData) throws ComoException {
        final Map<Integer, BldData> retMap = new HashMap<>();
        final List<BldData> tempDatas = new ArrayList<>();

        for (final BozData data: bozData) {
            final BldData bldData = new BldData();
            bldData.setBldkeyi(data.getBozbldkeyi());
            tempDatas.add(bldData);
        }

        // Skips the query when nothing is to be selected.
        if (!tempDatas.isEmpty()) {
            final DataSetSelector selector = new DataSetSelector();
            selector.add(tempDatas);
            selector.addDataSetsOrdering(new BldData(), 0);

            final List<BldData> bldDatas = DataSetTools.getRows(sqlAccess, BldData.class, selector);

            bldDatas.forEach(loadedData -> retMap.put(loadedData.getBldkeyi(), loadedData));
        }

        return retMap;
    }

    /**
     * Converts the API search criteria with the master data cache and runs them through
     * ArticleFilter with the given paging. It returns only article keys, which callers can pass on
     * to getArticles. The security object is built with null.
     */
    @Override
    public List<ArtKeyObj> findArticles(final ArticleSearchCriterionListApiModel criteria, final PagingConfig pagingConfig) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final ArticleFilterRequest request = new ArticleFilterRequest(
                    CriteriaConverter.convert(criteria, masterDataCache), new ArticleFilterSecurityImpl(null));

            request.setPagingConfig(pagingConfig);

            final ArticleFilter articleFilter = new ArticleFilter(sqlAccess);
            final List<ArtKeyObj> artKeyList = articleFilter.filterKeysForMultipleModes(request);

            // Read after filtering, so the logged command is whatever statement the cursor holds
            // once the filter has finished.
            RequestLogFilter.setResponseAdditionalInfo(sqlAccess.getCurrentCommand());

            return artKeyList;
        } catch (final ComoException e) {
            throw new LinkException("Error during article search", e);
        }
    }

    /**
     * Assigns assets through an article property instead of direct article ids. Every asset id is
     * resolved first, and the first unknown id raises IllegalArgumentException before anything is
     * written. Each asset then receives a generic tag assignment for the single property
     * name-value pair, followed by the derived assignment rows from createBozForGoz.
     */
    @Override
    public void addAssetAssignments(final ArticleAssetAssignmentsByPropertyValueApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final List<BldKeyObj> assetKeys = new ArrayList<>();
            BldData bldData;
            final HashMap<String, String[]> properties = new HashMap<>();

            // Looking up one asset at a time means the loop stops at the first unknown id, and the
            // ids after it are not checked.
            for (final AssetIdApiModel assetId: model.getAssetIds()) {
                final BldData conditionBldData = new BldData();
                conditionBldData.setBldinac(assetId.getAssetId());
                bldData = DataSetTools.getRow(sqlAccess, BldData.class, conditionBldData);

                if (bldData == null) {
                    throw new IllegalArgumentException(String.format("There is no asset found for assetId '%s'", assetId.getAssetId()));
                }

                assetKeys.add(bldData.createKeyObj());
            }

            // The value is wrapped in a one-element array because the creator takes several values
            // per property name.
            properties.put(model.getArticlePropertyName(), new String[]{model.getArticlePropertyValue()});

            final GenericTagAssignmentCreator gtaCreator = new GenericTagAssignmentCreator(sqlAccess);
            final ArtBozFromGozCreator bozCreator = new ArtBozFromGozCreator(sqlAccess);

            // For each asset the tag assignment runs before createBozForGoz, so the second call
            // runs after the first has written that asset's tag rows.
            for (final BldKeyObj assetKey: assetKeys) {
                gtaCreator.assignToGenericTags(assetKey, properties);
                bozCreator.createBozForGoz(assetKey);
            }
        } catch (final ComoException e) {
            throw new LinkException("Error during create asset assignments", e);
        }
    }

    /**
     * Replaces the ordered asset list on every stored variant row of the article id inside one
     * transaction. Assets are resolved and missing ones handled as in addAssetAssignments. If the
     * resulting key list is empty, all asset assignments of the article are removed instead. That
     * also happens when ignoreMissingAssets is true and none of the requested assets exist.
     */
    @Override
    public ArticleAssetAssignmentsResultApiModel setAssetAssignmentsOrder(final String articleId,
                                                                          final ArticleAssetAssignmentsApiModel model,
                                                                          final boolean ignoreMissingAssets)
    {
        try (SQLAccess sqlAccess = cursors.getCursor()) {

            final ArticleAssetAssignmentsResultApiModel result = new ArticleAssetAssignmentsResultApiModel();

            final ArtData conditionArtData = new ArtData();
            conditionArtData.setArtinac(articleId);

            final List<ArtData> articleDatas = DataSetTools.getRows(sqlAccess, ArtData.class, conditionArtData);
            if (articleDatas.isEmpty()) {
                throw new ResourceNotFoundException(LogTools.message(NO_ARTICLE_FOUND_MESSAGE, articleId));
            }

            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);

            final List<BldKeyObj> assetKeys;


            // A null or empty id list skips resolution, and the missing-id list of the result is
            // then never set.
            if ((model.getAssetIds() != null) && !model.getAssetIds().isEmpty()) {
                final Map<String, BldData> datas = resolver.getAssetsById(model.getAssetIds().stream()
                    .map(AssetIdApiModel::getAssetId).toList(), false);

                assetKeys = model.getAssetIds().stream()
                    .map(AssetIdApiModel::getAssetId)
                    .map(datas::get)
                    .filter(Objects::nonNull)
                    .map(BldData::createKeyObj)
                    .toList();

                if (ignoreMissingAssets) {
                    final List<String> missingAssetIds = model.getAssetIds().stream()
                        .map(AssetIdApiModel::getAssetId)
                        .filter(assetId -> !datas.containsKey(assetId))
                        .sorted()
                        .toList();

                    result.setMissingAssetIds(missingAssetIds);
                } else {
                    if (datas.size() != model.getAssetIds().size()) {
                        throw new IllegalArgumentException(NOT_ALL_ASSETS_WERE_FOUND);
                    }

                    result.setMissingAssetIds(new ArrayList<>());
                }
            } else {
                // An empty list selects the removal branch below.
                assetKeys = new ArrayList<>();
            }

            // One transaction covers every article key, so a failure on any key leaves all of them
            // unchanged.
            final CMTransaction transaction = sqlAccess.newTransaction();
            try {
                transaction.beginWork();

                // The Set holds plain artkeyi values, so rows that share this number across
                // variants are handled once, and the helper receives only that number.
                final Set<Integer> articleKeys = new HashSet<>();
                articleDatas.forEach(key -> articleKeys.add(key.getArtkeyi()));

                for (final Integer articleKey: articleKeys) {
                    if (!assetKeys.isEmpty()) {
                        AssetAssignmentsHelper.setArticleAssetAssignmentsOrder(sqlAccess, articleKey, assetKeys);
                    } else {
                        // Clears all assignments of this article when no assets were resolved.
                        AssetAssignmentsHelper.removeArticleAssetAssignments(sqlAccess, articleKey);
                    }
                }

                transaction.commit();
            } catch (final ComoException e) {
                transaction.rollBack();
                throw e;
            }

            return result;
        } catch (final ComoException e) {
            throw new LinkException("Error during setting the article asset assignments order", e);
        }
    }

    /**
     * Upserts one article across several variants of a project. Critical errors end the call with
     * a single error. checkModels then keeps the valid models and collects errors for the rest.
     * The first valid model's article id decides the path: if it is blank, everything is created;
     * otherwise the existing rows with that id in the helper's variant keys are loaded, and each
     * model is routed to update or create by its variant key. Success and failure counts add up
     * the created ids, the loaded rows on update, and all collected errors.
     */
    @Override
    public ArticleUpsertResultApiModel upsertArticleInVariants(final List<ArticleCreateApiModel> models, final boolean storePerformanceInfo) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);
            final ArticleUpsertResultApiModel retModel = new ArticleUpsertResultApiModel();
            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
            final String criticalError = ArticleUpsertInVariantsHelper.checkCriticalErrors(models, resolver);

            if (criticalError != null) {
                retModel.setErrors(Arrays.asList(criticalError));
                // The critical error stops all processing, so it is counted as exactly one
                // failure.
                retModel.setFailureCount(1);
                return retModel;
            }

            final ArticleUpsertInVariantsHelper upsertHelper = new ArticleUpsertInVariantsHelper(models, resolver);

            // Models that fail the checks are left out, and their messages are kept in the helper
            // for the error list.
            final List<ArticleCreateApiModel> tempModels = upsertHelper.checkModels();

            if (tempModels.isEmpty()) {
                retModel.setErrors(upsertHelper.getErrors());
                retModel.setFailureCount(upsertHelper.getErrors().size());

                return retModel;
            }

            // Copied into a new list because create and update errors are appended to it later.
            final List<String> errors = new ArrayList<>(upsertHelper.getErrors());

            final List<ArtData> foundArticles;
            final List<ArticleUpdateApiModel> toUpdateModels = new ArrayList<>();
            final List<ArtData> toUpdateArticles = new ArrayList<>();
            final List<ArticleCreateApiModel> toCreateModels;

            // The first valid model stands for all of them: its blank article id sends every model
            // to the create path.
            if (StringUtils.isBlank(tempModels.get(0).getArticleId())) {
                foundArticles = new ArrayList<>();
                toCreateModels = tempModels;
            } else {
                // split the models to create and update lists
                toCreateModels = new ArrayList<>();

                // Loads at most one row per variant key for the shared article id, in a single
                // query.
                foundArticles = loadArticles(sqlAccess, tempModels.get(0).getArticleId(), upsertHelper.getVariantKeys());
                performanceLogger.addEntry("Article data (in variants) is loaded");

                for (final ArticleCreateApiModel model: tempModels) {
                    // Translates the model's variant id into the kav key used to match the loaded
                    // rows.
                    final int variantKey = upsertHelper.getVariantsData().getByVariantId(model.getArticleProjectVariantId()).getKavKey();

                    // A model whose variant already has a row becomes an update; the first
                    // matching row is used.
                    final ArtData existingArticle = foundArticles.stream().filter(existingData -> existingData.getArtkavkeyi() == variantKey).findFirst().orElse(null);
                    if (existingArticle != null) {
                        // Copies the eight content fields of the create model; the ids are not
                        // copied because the existing row already names the article.
                        final ArticleUpdateApiModel updateModel = new ArticleUpdateApiModel();
                        updateModel.setArticleDepartmentId(model.getArticleDepartmentId());
                        updateModel.setArticleInfo(model.getArticleInfo());
                        updateModel.setArticleName(model.getArticleName());
                        updateModel.setArticleNumber(model.getArticleNumber());
                        updateModel.setArticleOrderNumber(model.getArticleOrderNumber());
                        updateModel.setArticleAttributes(model.getArticleAttributes());
                        updateModel.setArticleUserFields(model.getArticleUserFields());
                        updateModel.setArticleDeletionStatus(model.getArticleDeletionStatus());

                        toUpdateArticles.add(existingArticle);
                        toUpdateModels.add(updateModel);
                    } else {
                        toCreateModels.add(model);
                    }
                }
            }

            if (!toCreateModels.isEmpty()) {
                // The first loaded row, if any, is passed to createArticles with the shared keys
                // pool, so new variant rows are created alongside an article that already exists
                // in other variants.
                final ArticleCreateHelper createHelper = new ArticleCreateHelper(sqlAccess, masterDataCache, resolver, false);
                // If no article was found, foundArticles is an empty list (i.e. NOT null!)
                final ModelTools.BulkOperationResult<ArticleIdApiModel> createOperationResult =
                    createHelper.createArticles(keysPool, foundArticles.isEmpty() ? null : foundArticles.get(0), toCreateModels,
                        upsertHelper.getVariantsData(), performanceLogger);

                retModel.setCreatedArticleIds(createOperationResult.data());
                // Success is counted from the ids actually returned, not from the number of models
                // sent.
                retModel.setSuccessCount(retModel.getSuccessCount() + createOperationResult.data().size());

                errors.addAll(createOperationResult.errors());
            }

            if (!toUpdateModels.isEmpty()) {
                final ArticleUpdateHelper updateHelper = new ArticleUpdateHelper(sqlAccess, masterDataCache, resolver);
                // The row list and the model list were filled in step, so index i of one belongs
                // to index i of the other.
                final List<String> updateErrors = updateHelper.updateArticles(toUpdateArticles, toUpdateModels,
                        upsertHelper.getVariantsData(), performanceLogger);
                final List<ArticleIdApiModel> updatedIds = new ArrayList<>();

                // The id list is built from every loaded row, whether or not updateErrors names
                // it, and the success count grows by that number.
                for (final ArtData artData: foundArticles) {
                    final ArticleIdApiModel idModel = new ArticleIdApiModel();
                    idModel.setArticleId(artData.getArtinac());
                    idModel.setArticleProjectId(tempModels.get(0).getArticleProjectId());
                    // The variant id is taken from the variant data by the row's kav key; the
                    // project id comes from the first valid model.
                    idModel.setArticleProjectVariantId(upsertHelper.getVariantsData().getByVariantKey(artData.getArtkavkeyi()).getKvtId());

                    updatedIds.add(idModel);
                }

                retModel.setUpdatedArticleIds(updatedIds);
                retModel.setSuccessCount(retModel.getSuccessCount() + updatedIds.size());

                errors.addAll(updateErrors);
            }

            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

            // Failures include the check errors and the create and update errors in that order.
            retModel.setFailureCount(errors.size());
            retModel.setErrors(errors);

            return retModel;
        } catch (final ComoException e) {
            throw new LinkException("Error during upsert the articles", e);
        }
    }

    /**
     * Builds a tuple IN clause on (artinac, artkavkeyi) with one pair per variant key, all sharing
     * the same article id. For example, id X with keys 5 and 7 gives the pairs (X, 5) and (X, 7).
     * This is put in place of %KEYS%, while the %A placeholder is left in the text that is handed
     * to Query.
     */
    private List<ArtData> loadArticles(final SQLAccess sqlAccess, final String articleId, final List<Integer> kavKeys)
            throws ComoException
    {
        final InClauseCreator inClause = new InClauseCreator("(artinac, artkavkeyi)");

        // Each variant key is turned into a String so that both parts of the pair are passed as
        // strings.
        kavKeys.forEach(key -> inClause.addkey(articleId, String.valueOf(key)));

        final Query<ArtData> query  = new Query<>(GET_ARTICLES.replace("%KEYS%", inClause.getClause()), ArtData.class, sqlAccess);

        return query.list();
    }

    /**
     * Turns public id triples into article keys with one raw SQL query. The tuple order in the
     * clause (article id, variant id, project id) matches the order of the addkey arguments.
     * Triples without a match simply yield no key, and DISTINCT in the statement removes duplicate
     * rows.
     */
    private List<ArtKeyObj> loadArticleKeys(final SQLAccess sqlAccess, final List<ArticleIdApiModel> ids) throws ComoException {
        final List<ArtKeyObj> retKeys = new ArrayList<>();

        final InClauseCreator inClause = new InClauseCreator("(artinac, kvtinac, katinac)");

        ids.forEach(key -> inClause.addkey(key.getArticleId(), key.getArticleProjectVariantId(),
                key.getArticleProjectId()));

        // The compiled statement is run on the passed cursor, so the cursor is busy until
        // endSelect below.
        sqlAccess.compile(GET_ARTICLE_KEYS.replace("%KEYS%", inClause.getClause()));
        sqlAccess.execute();

        while (sqlAccess.fetch()) {
            // Columns 0 and 1 are artkeyi and artkavkeyi, in the order they appear in
            // GET_ARTICLE_KEYS.
            retKeys.add(new ArtKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1)));
        }

        // Ends the select after the last fetch, before the caller uses the cursor for the erase.
        sqlAccess.endSelect();

        return retKeys;
    }

    /**
     * Loads the rows for the given keys in one call and converts them using the explicit field
     * list. convertArtKeysToIdModels calls this with an empty field list.
     */
    @Override
    public List<ArticleApiModel> getArticles(final List<ArtKeyObj> keys, final ResultModeEnum resultMode,
                                             final List<ArticleModelResultFieldEnum> fields)
    {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final List<ArtData> artDatas = DataSetTools.getRows(sqlAccess, keys);

            return ArticleApiModelConverter.toApiModels(artDatas, fields,
                new ArticleApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        } catch (final ComoException e) {
            throw new LinkException("Error during get the articles", e);
        }
    }

    /**
     * Marks articles as deleted instead of removing them. The public id triples are first mapped
     * to keys, and triples that match no row are skipped without an error. LogicalArticleEraser
     * also receives the master data accessor from the cache.
     */
    @Override
    public void deleteArticlesLogically(final ArticlesDeleteApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            if ((model.getIds() == null)
                || model.getIds().isEmpty())
            {
                throw new IllegalArgumentException("Article IDs are not provided");
            }

            // Must run before the erase, because the eraser works on internal keys only.
            final List<ArtKeyObj> keys = loadArticleKeys(sqlAccess, model.getIds());
            final LogicalArticleEraser eraser = new LogicalArticleEraser(sqlAccess, masterDataCache.masterDataAccessor());
            eraser.eraseVariants(keys);
        } catch (final ComoException e) {
            throw new LinkException("Unable to logically delete articles", e);
        }
    }

    /**
     * Loads the first prices of all given articles in one PriceLoader call and groups them by the
     * price's article and variant key. Articles without a price get no entry. Grouping depends on
     * ArtKeyObj equality, because a new key object is built for each price.
     */
    @Override
    public Map<ArtKeyObj, PriceListApiModel> getFirstPrices(final List<ArtKeyObj> articleKeys, final ResultModeEnum resultMode) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final Map<ArtKeyObj, PriceListApiModel> retMap = new HashMap<>();
            final PriceLoader loader = new PriceLoader(sqlAccess);
            final PrsData[] prices = loader.getFirstPrices(articleKeys.toArray(new ArtKeyObj[0]));
            final PriceApiModelDependencyResolver resolver = new PriceApiModelDependencyResolver(masterDataCache, cursors);

            for (final PrsData price: prices) {
                // Each price is converted on its own with the shared resolver.
                final PriceApiModel model = PriceApiModelConverter.toApiModel(price, resultMode, resolver, masterDataCache);
                final PriceListApiModel models = retMap.computeIfAbsent(new ArtKeyObj(price.getPrsartkeyi(), price.getPrskavkeyi()),
                    k -> new PriceListApiModel());
                List<PriceApiModel> items = models.getItems();

                // A newly created list model may start without an items list, so one is created
                // and stored the first time.
                if (items == null) {
                    items = new ArrayList<>();
                    models.setItems(items);
                }

                items.add(model);
            }

            return retMap;
        } catch (final ComoException e) {
            throw new LinkException("Unable to load articles first prices", e);
        }
    }

    /**
     * Runs the complex upsert. An empty model list returns an empty result without opening a
     * cursor. The helper first collects the variants of all models, then proceedModels drives the
     * work, calling the first callback for models to insert and the second for models to update.
     * Both callbacks write into retModel and rethrow ComoException as LinkException.
     */
    @Override
    public ArticleComplexUpsertResultApiModel upsert(final List<ArticleComplexUpsertApiModel> models, final boolean storePerformanceInfo) {
        final ArticleComplexUpsertResultApiModel retModel = new ArticleComplexUpsertResultApiModel();

        if (models.isEmpty()) {
            return retModel;
        }

        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final ArticleApiModelDependencyResolver artResolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
            final ElementApiModelDependencyResolver eleResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);

            // The error list must exist before proceedModels, because the callbacks receive
            // retModel.
            retModel.setErrors(new ArrayList<>());
            final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);

            final ArticleUpsertHelper upsertHelper = new ArticleUpsertHelper(artResolver, models, masterDataCache, keysPool);
            // Variants are gathered for all models before any model is processed.
            upsertHelper.collectVariants();

            final List<String> errors = upsertHelper.proceedModels(
                sqlAccess,
                container -> {
                    try {
                        return upsertHelper.createArticlesForUpsert(sqlAccess, artResolver, eleResolver, performanceLogger,
                            retModel, container);

                    } catch (final ComoException ex) {
                        throw new LinkException("Error during upsert the articles (insert)", ex);
                    }
                },
                container -> {
                    try {
                        upsertHelper.updateArticlesForUpsert(sqlAccess, artResolver, eleResolver, performanceLogger,
                            retModel, container);
                    } catch (final ComoException ex) {
                        throw new LinkException("Error during upsert the articles (update)", ex);
                    }
                }
                );

            // Errors returned by proceedModels are put in front of those the callbacks added to
            // retModel, and the failure count covers both.
            retModel.getErrors().addAll(0, errors);
            retModel.setFailureCount(retModel.getErrors().size());

            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

            return retModel;
        } catch (final ComoException e) {
            throw new LinkException("Error during upsert the articles", e);
        }
    }

    /**
     * Delegates to ArticleAssetAssignmentsDeleteHelper on this cursor and passes its response
     * through unchanged, only attaching the performance info.
     */
    @Override
    public ArticleDeleteAssetAssignmentsResponseApiModel deleteAssetAssignments(final ArticleDeleteAssetAssignmentsRequestApiModel model,
                                                                                final boolean storePerformanceInfo)
    {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);
            final ArticleApiModelDependencyResolver resolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
            final ArticleAssetAssignmentsDeleteHelper helper = new ArticleAssetAssignmentsDeleteHelper(sqlAccess, resolver);
            final ArticleDeleteAssetAssignmentsResponseApiModel response = helper.deleteAssetAssignments(model, performanceLogger);

            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

            return response;


        } catch (final ComoException e) {
            throw new LinkException("Error while deleting article asset assignments", e);
        }
    }

    /**
     * Upserts articles and elements from master data through ArticleUpsertFromMasterHelper. The
     * helper's result record holds the errors and the key lists of created and updated articles
     * and elements. Each non-empty key list is turned into id models; null or empty lists leave
     * the matching result field unset. There is no early return for an empty model list here.
     */
    @Override
    public ArticleUpsertFromMasterResultApiModel upsertFromMaster(final List<ArticleUpsertFromMasterApiModel> models,
                                                                   final boolean storePerformanceInfo)
    {
        final ArticleUpsertFromMasterResultApiModel retModel = new ArticleUpsertFromMasterResultApiModel();

        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final ArticleApiModelDependencyResolver artResolver = new ArticleApiModelDependencyResolver(masterDataCache, cursors);
            final ElementApiModelDependencyResolver eleResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);

            retModel.setErrors(new ArrayList<>());
            final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);

            final ArticleUpsertFromMasterHelper upsertHelper = new ArticleUpsertFromMasterHelper(
                sqlAccess,
                artResolver,
                eleResolver,
                performanceLogger,
                models,
                masterDataCache
            );

            // Does all database work on this method's cursor; only the id conversions below open
            // further cursors.
            final ArticleUpsertFromMasterHelper.ProceedModelResult resultContainer = upsertHelper.proceedModels();

            // Errors go in at the front, and the failure count is the total number of errors.
            retModel.getErrors().addAll(0, resultContainer.errors());
            retModel.setFailureCount(retModel.getErrors().size());

            if ((resultContainer.createdArtKeys() != null) && !resultContainer.createdArtKeys().isEmpty()) {
                // getArticles opens its own cursor while this method's cursor is still open.
                retModel.setCreatedArticleIds(convertArtKeysToIdModels(resultContainer.createdArtKeys()));
            }

            if ((resultContainer.updatedArtKeys() != null) && !resultContainer.updatedArtKeys().isEmpty()) {
                retModel.setUpdatedArticleIds(convertArtKeysToIdModels(resultContainer.updatedArtKeys()));
            }

            if ((resultContainer.createdProKeys() != null) && !resultContainer.createdProKeys().isEmpty()) {
                retModel.setCreatedElementIds(convertProKeysToIdModels(resultContainer.createdProKeys()));
            }

            if ((resultContainer.updatedProKeys() != null) && !resultContainer.updatedProKeys().isEmpty()) {
                retModel.setUpdatedElementIds(convertProKeysToIdModels(resultContainer.updatedProKeys()));
            }

            RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

            return retModel;
        } catch (final ComoException e) {
            throw new LinkException("Error during upsert the articles (from Master)", e);
        }
    }

    /**
     * Converts article keys to id triples by loading them through getArticles with IDS_ONLY and an
     * empty field list. An empty input returns a new list without any database access.
     */
    private List<ArticleIdApiModel> convertArtKeysToIdModels(final List<ArtKeyObj> artKeys) {
        if (artKeys.isEmpty()) {
            return new ArrayList<>();
        }

        // The three id fields used below are filled from this call.
        final List<ArticleApiModel> models = getArticles(artKeys, ResultModeEnum.IDS_ONLY, new ArrayList<>());

        return models.stream()
            .map(artModel -> {
                final ArticleIdApiModel artIdModel = new ArticleIdApiModel();
                artIdModel.setArticleId(artModel.getArticleId());
                artIdModel.setArticleProjectId(artModel.getArticleProjectId());
                artIdModel.setArticleProjectVariantId(artModel.getArticleProjectVariantId());
                return artIdModel;
            }).toList();
    }

    /**
     * Converts element keys to id triples by loading the ProData rows and converting them with the
     * IDS_ONLY field set. An empty input returns a new list without opening a cursor.
     */
    private List<ElementIdApiModel> convertProKeysToIdModels(final List<ProKeyObj> proKeys) {
        if (proKeys.isEmpty()) {
            return new ArrayList<>();
        }
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final List<ProData> proDatas = DataSetTools.getRows(sqlAccess, proKeys);
            final List<ElementApiModel> models = ElementApiModelConverter.toApiModels(
                proDatas,
                ElementApiModelConverter.getFieldsToFill(ResultModeEnum.IDS_ONLY, null),
                new ElementApiModelDependencyResolver(masterDataCache, cursors),
                masterDataCache
            );

            return models.stream()
                .map(eleModel -> {
                    final ElementIdApiModel eleIdModel = new ElementIdApiModel();
                    eleIdModel.setElementId(eleModel.getElementId());
                    eleIdModel.setElementProjectId(eleModel.getElementProjectId());
                    eleIdModel.setElementProjectVariantId(eleModel.getElementProjectVariantId());
                    return eleIdModel;
                }).toList();

        } catch (final ComoException e) {
            throw new LinkException("Error while getting the elements.", e);
        }
    }

    /**
     * Maps each article key to its assigned elements. The assignment rows for all keys are loaded
     * at once, and the distinct elements they reference are loaded and converted in one batch. The
     * results are then regrouped by the article and variant key of each assignment row. A null or
     * empty key list returns an empty map, and articles without assignment rows get no entry.
     */
    @Override
    public Map<ArtKeyObj, ElementListApiModel> getAssignedElements(
        final List<ArtKeyObj> articleKeys,
        final ResultModeEnum resultMode
    ) {
        final Map<ArtKeyObj, ElementListApiModel> retMap = new HashMap<>();

        if ((articleKeys != null) && !articleKeys.isEmpty()) {
            try (SQLAccess sqlAccess = cursors.getCursor()) {
                final ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAccess);
                final ElementApiModelDependencyResolver dependencyResolver = new ElementApiModelDependencyResolver(masterDataCache, cursors);
                // Each key is passed through the ArtKeyObj constructor before the array is built
                // for the loader.
                final AezData[] aezDatas = loader.getAssignments(articleKeys.stream()
                    .map(ArtKeyObj::new).toArray(ArtKeyObj[]::new));
                // Loads the elements once, even when several assignments point to the same
                // element.
                final Map<ProKeyObj, ProData> elements = getAssignedElements(sqlAccess, aezDatas);

                // Indexes the converted models by a ProKeyObj rebuilt from each model's element
                // and variant database keys, so they can be looked up from assignment rows.
                // Collectors.toMap throws if two models produce the same key.
                final Map<ProKeyObj, ElementApiModel> articleKeyToModel = ElementApiModelConverter.toApiModels(
                    elements.values().stream().toList(),
                    ElementApiModelConverter.getFieldsToFill(resultMode, null),
                    dependencyResolver, masterDataCache
                    ).stream()
                    .collect(Collectors.toMap(
                        apiModel -> new ProKeyObj(apiModel.getElementDbKey().intValue(),
                            apiModel.getElementProjectVariantDbKey().intValue()),
                        apiModel -> apiModel)
                    );

                for (final AezData data: aezDatas) {
                    final ArtKeyObj artKey = new ArtKeyObj(data.getAezartkeyi(), data.getAezkavkeyi());
                    // The list is created on the first assignment row of an article, so an article
                    // whose elements are all missing still gets an empty list.
                    ElementListApiModel model = retMap.computeIfAbsent(artKey, k -> {
                        ElementListApiModel newModel = new ElementListApiModel();
                        newModel.setItems(new ArrayList<>());

                        return newModel;
                    });

                    // The element is looked up with the assignment's own kav key, so only an
                    // element in the same variant as the article matches.
                    ElementApiModel elementModel = articleKeyToModel.get(new ProKeyObj(data.getAezprokeyi(), data.getAezkavkeyi()));

                    // Assignments whose element was not loaded or converted are skipped.
                    if (elementModel != null) {
                        model.getItems().add(elementModel);
                    }
                }
            } catch (final ComoException e) {
                throw new LinkException("The element assigned elements can't be loaded", e);
            }
        }

        return retMap;
    }

    /**
     * Gathers the distinct element keys from the assignment rows into a set and loads them in one
     * getRows call, indexed by each row's own key. An empty array returns an empty map without a
     * query.
     */
    private Map<ProKeyObj, ProData> getAssignedElements(final SQLAccess sqlAccess, final AezData[] aezData) throws ComoException {
        final Map<ProKeyObj, ProData> retMap = new HashMap<>();
        final Set<ProKeyObj> tempKeys = new HashSet<>();

        Stream.of(aezData)
            .map(data -> new ProKeyObj(data.getAezprokeyi(), data.getAezkavkeyi()))
            .forEach(tempKeys::add);

        if (!tempKeys.isEmpty()) {
            DataSetTools.getRows(sqlAccess, ProData.class, new ArrayList<>(tempKeys))
                .forEach(data -> retMap.put(data.createKeyObj(), data));
        }

        return retMap;
    }

    /**
     * Deletes articles together with their elements. It maps the requested articles to keys,
     * records an error for each requested article that has no key mapping, and then lets the
     * handler process each found article on its own, sharing one error list. Items the handler
     * returns as null are left out. On ComoException the partial results are dropped and
     * LinkException is thrown.
     */
    @Override
    public ArticlesDeleteWithElementsResponseApiModel deleteArticlesWithElements(
        final ArticlesDeleteWithElementsRequestApiModel requestModel,
        final boolean storePerformanceInfo
    ) {
        // The logger and both resolvers are created before the cursor, since they take the factory
        // rather than an open cursor.
        final PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);
        final ArticlesDeleteWithElementsResponseApiModel responseModel = new ArticlesDeleteWithElementsResponseApiModel();
        final ArticleApiModelDependencyResolver articleDependencyResolver =
                new ArticleApiModelDependencyResolver(masterDataCache, cursors);
        final ElementApiModelDependencyResolver elementDependencyResolver =
                new ElementApiModelDependencyResolver(masterDataCache, cursors);
        final List<ArticleDeleteWithElementsResultItemApiModel> items = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        try (SQLAccess sqlAccess = cursors.getCursor()) {
            final List<ArticleDeleteWithElementsHandler.ArticleKeyMapping> articleKeyMappings =
                    ArticleDeleteWithElementsHandler.loadArticleKeyMappings(sqlAccess, requestModel.getArticles());

            // Must run after the mappings are loaded, because the missing articles are found by
            // comparing the request with them.
            ArticleDeleteWithElementsHandler.collectNotExistingArticles(
                    requestModel.getArticles(), articleKeyMappings, errors);
            final ArticleDeleteWithElementsHandler handler = new ArticleDeleteWithElementsHandler(
                    sqlAccess, articleDependencyResolver, elementDependencyResolver);

            for (final ArticleDeleteWithElementsHandler.ArticleKeyMapping articleKeyMapping : articleKeyMappings) {
                final ArticleDeleteWithElementsResultItemApiModel item = handler.processSingleArticle(
                        articleKeyMapping, requestModel, performanceLogger, errors);

                if (item != null) {
                    items.add(item);
                }
            }
        } catch (final ComoException e) {
            throw new LinkException("Failed to process article deletion with elements", e);
        }

        // Runs only after the cursor block completes without ComoException.
        RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
        responseModel.setDeletedItems(items);
        responseModel.setErrors(errors);

        return responseModel;
    }

}
