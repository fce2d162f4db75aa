package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.LogicalArticleEraser;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticleDeleteWithElementsResultItemApiModel;
import com.drasalor.lago.link.v3.model.article.deletewithelements.ArticlesDeleteWithElementsRequestApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelConverter;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ArticleDeleteWithElementsHandler {

    private final SQLAccess sqlAccess;

    private final ArticleApiModelDependencyResolver articleDependencyResolver;
    private final ElementApiModelDependencyResolver elementDependencyResolver;

    public record ArticleKeyMapping(ArticleIdApiModel articleId, ArtKeyObj artKey) {
        // intentionally empty
    }

    private static final String GET_ART_KEYS_BY_ARTICLE_IDS_SQL =
            "SELECT DISTINCT artinac, kvtinac, katinac, artkeyi, artkavkeyi FROM art, kav, kvt, kat " +
            "WHERE %KEYS% AND artkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi";

    /**
     * Matches when any element assigned to this article variant is also assigned, under the same
     * variant key, to a different article.
     */
    private static final String HAS_SHARED_ELEMENTS_SQL = """
        SELECT 1
            FROM aez az1
            WHERE az1.aezartkeyi = :1
              AND az1.aezkavkeyi = :2
              AND EXISTS (
                  SELECT 1
                  FROM aez az2
                  WHERE az2.aezprokeyi = az1.aezprokeyi
                    AND az2.aezkavkeyi = az1.aezkavkeyi
                    AND (
                        az2.aezartkeyi <> az1.aezartkeyi
                        OR az2.aezkavkeyi <> az1.aezkavkeyi
                    )
              )
        """;

    public ArticleDeleteWithElementsHandler(final SQLAccess sqlAccess,
                                            final ArticleApiModelDependencyResolver articleDependencyResolver,
                                            final ElementApiModelDependencyResolver elementDependencyResolver) {
        this.sqlAccess = sqlAccess;
        this.articleDependencyResolver = articleDependencyResolver;
        this.elementDependencyResolver = elementDependencyResolver;
    }

    public ArticleDeleteWithElementsResultItemApiModel processSingleArticle(
            final ArticleKeyMapping articleKeyMapping,
            final ArticlesDeleteWithElementsRequestApiModel requestModel,
            final PerformanceLogger performanceLogger,
            final List<String> errors
    ) {

        ArticleDeleteWithElementsResultItemApiModel result = new ArticleDeleteWithElementsResultItemApiModel();
        CMTransaction transaction = sqlAccess.newTransaction();
        try {
            if (requestModel.isRequireElementsAssignedOnlyToThisArticle()) {
                // The shared-element check runs before beginWork, so it reads outside the
                // transaction and a hit deletes nothing.
                sqlAccess.compile(HAS_SHARED_ELEMENTS_SQL);
                sqlAccess.bind(0, articleKeyMapping.artKey().getArtkeyi());
                sqlAccess.bind(1, articleKeyMapping.artKey().getArtkavkeyi());
                sqlAccess.execute();

                boolean hasSharedElements = sqlAccess.fetch();
                sqlAccess.endSelect();
                performanceLogger.addEntry("Shared elements checked");

                if (hasSharedElements) {
                    errors.add("Cannot delete article [id:%s, varId:%s, prjId:%s]: at least one assigned element is used by other articles".formatted(
                            articleKeyMapping.articleId().getArticleId(),
                            articleKeyMapping.articleId().getArticleProjectVariantId(),
                            articleKeyMapping.articleId().getArticleProjectId())
                    );
                    // Null means the article was skipped; the reason is already in errors.
                    return null;
                }
            }

            transaction.beginWork();
            // in case of no elements - still possible an article has no elements
            List<ElementIdApiModel> deletedElementIds = deleteAssignedElements(articleKeyMapping, requestModel, errors);
            performanceLogger.addEntry("Assigned elements deleted/deactivated");

            deleteArticle(articleKeyMapping, requestModel, errors);
            performanceLogger.addEntry("Article deleted");
            result.setArticle(articleKeyMapping.articleId());
            result.setDeletedElements(deletedElementIds);
            transaction.commit();

        } catch (ComoException e) {
            try {
                // Rollback failures are swallowed so the error message already collected stays the
                // one reported.
                transaction.rollBack();
            } catch (ComoException ignored) {
                // ignored intentionally
            }
        }
        return result;
    }

    private void deleteArticle(
            final ArticleKeyMapping articleKeyMapping,
            final ArticlesDeleteWithElementsRequestApiModel requestModel,
            final List<String> errors
    ) throws ComoException {
        try {
            if (requestModel.isPhysicallyDelete()) {
                PhysicalArticleEraser articleEraser = new PhysicalArticleEraser(sqlAccess);
                articleEraser.eraseVariant(articleKeyMapping.artKey());
            } else {
                LogicalArticleEraser eraser = new LogicalArticleEraser(
                        sqlAccess,
                        articleDependencyResolver.getMasterDataCache().masterDataAccessor()
                );
                eraser.eraseVariant(articleKeyMapping.artKey());
            }
        } catch (ComoException e) {
            // The message is added before rethrowing so the caller can roll back and still report
            // why.
            errors.add("Cannot delete article [id:%s, varId:%s, prjId:%s]: something went wrong during article deletion".formatted(
                    articleKeyMapping.articleId().getArticleId(),
                    articleKeyMapping.articleId().getArticleProjectVariantId(),
                    articleKeyMapping.articleId().getArticleProjectId()
            ));
            throw e;
        }
    }

    private List<ElementIdApiModel> deleteAssignedElements(
            final ArticleKeyMapping articleKeyMapping,
            final ArticlesDeleteWithElementsRequestApiModel requestModel,
            final List<String> errors
    ) throws ComoException {

        List<ProKeyObj> deletedElementProKeys = new ArrayList<>();

        ArticleAssignmentLoader assignmentLoader = new ArticleAssignmentLoader(sqlAccess);
        List<AezData> elementAssignments = assignmentLoader.getAssignments(articleKeyMapping.artKey());

        // Each key pairs the element with the assignment's variant key, so the element is
        // addressed in the article's variant.
        List<ProKeyObj> proKeys = elementAssignments.stream()
                .map(aez -> new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()))
                .toList();

        // An article without assigned elements is still deleted; it just reports an empty element
        // list.
        if (proKeys.isEmpty()) {
            return List.of();
        }

        // Ids are read before erasing, while the element rows still exist to be converted.
        Map<ProKeyObj, ElementIdApiModel> elementIdsMap = buildElementIds(proKeys);

        try {
            if (requestModel.isPhysicallyDelete()) {
                PhysicalElementEraser elementEraser = new PhysicalElementEraser(sqlAccess);
                // Only the keys the physical eraser returns are reported as deleted.
                deletedElementProKeys.addAll(
                        elementEraser
                                .erase(proKeys, false)
                );
            } else {
                LogicalElementEraser elementEraser = new LogicalElementEraser(
                        sqlAccess,
                        articleDependencyResolver
                                .getMasterDataCache()
                                .masterDataAccessor()
                                .getGlobalCentralConfigAccessor()
                );

                // Each key is recorded only after its eraseVariant returns; on an exception the
                // list is discarded and nothing is reported.
                for (ProKeyObj proKey : proKeys) {
                    elementEraser.eraseVariant(proKey);
                    deletedElementProKeys.add(proKey);
                }
            }
        } catch (ComoException e) {
            errors.add("Cannot delete article [id:%s, varId:%s, prjId:%s]: assigned element(s) cannot be deleted/deactivated".formatted(
                    articleKeyMapping.articleId().getArticleId(),
                    articleKeyMapping.articleId().getArticleProjectVariantId(),
                    articleKeyMapping.articleId().getArticleProjectId()
            ));
            throw e;
        }
        // A key with no converted model maps to null in the returned list.
        return deletedElementProKeys.stream()
                .map(elementIdsMap::get).toList();
    }

    private Map<ProKeyObj, ElementIdApiModel> buildElementIds(List<ProKeyObj> proKeys) throws ComoException {
        if (proKeys.isEmpty()) {
            return Map.of();
        }

        List<ProData> proDatas = DataSetTools.getRows(sqlAccess, proKeys);
        List<ElementApiModel> elementApiModels = ElementApiModelConverter.toApiModels(
                proDatas,
                ElementApiModelConverter.getFieldsToFill(ResultModeEnum.IDS_ONLY, null),
                elementDependencyResolver,
                elementDependencyResolver.getMasterDataCache()
        );

        // Collectors.toMap throws IllegalStateException on duplicate keys. The database keys are
        // narrowed to int to build ProKeyObj keys that match those used for the lookup.
        return elementApiModels.stream()
                .collect(Collectors.toMap(
                        model -> new ProKeyObj(
                                model.getElementDbKey().intValue(),
                                model.getElementProjectVariantDbKey().intValue()),
                        ArticleDeleteWithElementsHandler::convertToElementId
                ));
    }

    private static ElementIdApiModel convertToElementId(ElementApiModel model) {
        ElementIdApiModel idModel = new ElementIdApiModel();
        idModel.setElementId(model.getElementId());
        idModel.setElementProjectId(model.getElementProjectId());
        idModel.setElementProjectVariantId(model.getElementProjectVariantId());
        return idModel;
    }


    public static List<ArticleKeyMapping> loadArticleKeyMappings(
            final SQLAccess sqlAccess,
            final List<ArticleIdApiModel> ids
    ) throws ComoException {

        List<ArticleKeyMapping> retList = new ArrayList<>();
        InClauseCreator inClause = new InClauseCreator("(artinac, kvtinac, katinac)");
        ids.forEach(key -> inClause.addkey(
                key.getArticleId(),
                key.getArticleProjectVariantId(),
                key.getArticleProjectId()));

        // The generated key condition is spliced into the SQL text in place of %KEYS%.
        sqlAccess.compile(GET_ART_KEYS_BY_ARTICLE_IDS_SQL.replace("%KEYS%", inClause.getClause()));
        sqlAccess.execute();
        // Requested ids without a matching row produce no mapping; collectNotExistingArticles
        // reports those.
        while(sqlAccess.fetch()) {
            ArticleIdApiModel articleId = new ArticleIdApiModel();
            articleId.setArticleId(sqlAccess.getStringValue(0));
            articleId.setArticleProjectVariantId(sqlAccess.getStringValue(1));
            articleId.setArticleProjectId(sqlAccess.getStringValue(2));
            // Columns 3 and 4 are artkeyi and artkavkeyi, in the order of the select list.
            ArtKeyObj artKeyObj = new ArtKeyObj(sqlAccess.getLongValue(3), sqlAccess.getLongValue(4));
            ArticleKeyMapping mapping = new ArticleKeyMapping(articleId, artKeyObj);
            retList.add(mapping);
        }
        sqlAccess.endSelect();

        return retList;
    }

    public static void collectNotExistingArticles(
            final List<ArticleIdApiModel> requestedArticles,
            final List<ArticleKeyMapping> articleKeyMappings,
            final List<String> errors
    ) {

        // Ids are compared as joined strings, so all three parts must match exactly.
        Set<String> existingKeys = articleKeyMappings.stream()
                .map(m -> buildKey(m.articleId()))
                .collect(Collectors.toSet());

        for (ArticleIdApiModel article : requestedArticles) {
            String key = buildKey(article);
            if (!existingKeys.contains(key)) {
                errors.add("Cannot delete article [id:%s, varId:%s, prjId:%s]: article does not exist".formatted(
                        article.getArticleId(),
                        article.getArticleProjectVariantId(),
                        article.getArticleProjectId()
                ));
            }
        }
    }

    /**
     * For example, ids "A1", "V2", "P3" give "A1|V2|P3"; a null part appears as "null".
     */
    private static String buildKey(ArticleIdApiModel article) {
        return article.getArticleId() + "|" +
               article.getArticleProjectVariantId() + "|" +
               article.getArticleProjectId();
    }
}
