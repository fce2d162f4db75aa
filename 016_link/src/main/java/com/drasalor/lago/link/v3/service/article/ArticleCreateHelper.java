/*
 * Creates articles for a project's variants in bulk. Request models are turned into article rows
 * and attribute maps, inserted through a subclass of the article array creator, then reloaded to
 * build id models for the response. When special handling is enabled, primary key violations
 * during the insert are logged, and the affected variants are collected for callers to read.
 * Conversion errors from preparation are passed through beside the created ids.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.article.ArticleArrayCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleCreateApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ArticleCreateHelper {

  private final SQLAccess sqlAccess;
  private final MasterDataCache masterDataCache;
  private final ArticleApiModelDependencyResolver dependencyResolver;
  private final boolean specialExceptionHandlingEnabled;
  /**
   * Gathers variants from every createArticles call on this helper and is never cleared here.
   */
  private final Set<KavKeyObj> notCreatedVariants = new HashSet<>();

  /**
   * Declared as an inner, non-static class so the exception handler can read the helper's special
   * handling flag.
   */
  public class ArticleArrayCreatorSafeMode extends ArticleArrayCreator {
    private final Set<KavKeyObj> notCreatedVariants = new HashSet<>();

    /**
     * A failure counts as a primary key violation when its exception message contains any of these
     * substrings.
     */
    private final List<String> pkViolationMessages =
        List.of("PK_ART", "primary key violation", "PRIMARY_KEY");

    public ArticleArrayCreatorSafeMode(final SQLAccess sqlAcc,
        IMasterDataAccessor masterDataAccessor, final ArtData[] articles) throws ComoException {
      super(sqlAcc, masterDataAccessor, articles);
    }

    /**
     * Handle exception: with special handling enabled, a primary key violation is logged and the
     * variant of the article is stored as not created; otherwise the super method handles it.
     *
     * @param exc the exception to handle
     * @param artData the article that was not created
     * @throws ComoException if the handling by the super method throws one
     */
    @Override
    protected void handleException(ComoException exc, ArtData artData) throws ComoException {
      // A null message never counts as a violation, which also keeps contains from being called on
      // null.
      boolean isPkViolation = pkViolationMessages.stream().anyMatch(
          message -> exc.getMessage() != null && exc.getMessage().contains(message));

      if (specialExceptionHandlingEnabled && isPkViolation) {
        Logger.APPLICATION.error(exc);
        Logger.APPLICATION
            .error("Primary key violation during article bulk creation, retrying update for article");
        // Only the variant key of the failed article is recorded.
        notCreatedVariants.add(new KavKeyObj(artData.getArtkavkeyi()));
      } else {
        super.handleException(exc, artData);
      }
    }

    public Set<KavKeyObj> getNotCreatedVariants() {
      return notCreatedVariants;
    }
  }

  public ArticleCreateHelper(final SQLAccess sqlAccess, final MasterDataCache masterDataCache,
      final ArticleApiModelDependencyResolver dependencyResolver,
      final boolean specialExceptionHandlingEnabled) {
    this.sqlAccess = sqlAccess;
    this.masterDataCache = masterDataCache;
    this.dependencyResolver = dependencyResolver;
    this.specialExceptionHandlingEnabled = specialExceptionHandlingEnabled;
  }

  public ModelTools.BulkOperationResult<ArticleIdApiModel> createArticles(
      final ArticleKeyDetector.ArticleKeysPool keysPool,
      final ArtData existingArtData, final List<ArticleCreateApiModel> models,
      final VariantsData variantsData, PerformanceLogger performanceLogger) throws ComoException {
    List<ArticleIdApiModel> retIds = new ArrayList<>();

    // An empty request returns empty ids and errors without any conversion or database work.
    if (models.isEmpty()) {
      return new ModelTools.BulkOperationResult<>(retIds, new ArrayList<>());
    }

    var preparedOperationResult =
        ArticleApiModelConverter.prepareToCreateArticleInVariants(this.masterDataCache, keysPool,
            existingArtData, models, variantsData, this.dependencyResolver);

    var preparedArticleDatas = preparedOperationResult.data();
    performanceLogger.addEntry("Articles data is prepared");

    if (!preparedArticleDatas.isEmpty()) {
      // One import text, built from the first prepared article id, is stamped on every article of
      // the batch.
      String impc = CommonTools.createCreatedMessageAPI(preparedArticleDatas.get(0).getArtinac());

      preparedArticleDatas.forEach(artData -> artData.setArtimpc(impc));

      Map<ArtData, Map<FtyKeyObj, AflData>> properties = new HashMap<>();

      // Rows and models are paired by index, so preparation must yield one row per model in the
      // same order; row i takes its attributes from model i.
      for (int i = 0; i < preparedArticleDatas.size(); i++) {
        ArtData artData = preparedArticleDatas.get(i);
        ArticleCreateApiModel model = models.get(i);
        properties.put(artData,
            ArticleApiModelConverter.prepareArticleAttributes(model.getArticleAttributes(),
                new KtyKeyObj(artData.getArtktykeyi()), new AtyKeyObj(artData.getArtatykeyi()),
                this.dependencyResolver));
      }
      performanceLogger.addEntry("Articles property data is prepared");

      var creator = new ArticleArrayCreatorSafeMode(this.sqlAccess,
          this.masterDataCache.masterDataAccessor(), preparedArticleDatas.toArray(new ArtData[0]));
      // Properties are set before insert is called, so they are in place when the articles are
      // written.
      creator.setArticleProperties(properties);
      creator.insert();
      performanceLogger.addEntry("Articles are created");

      ArtKeyObj[] createdKeys = creator.getInsertedArticleKeys();
      // With null or no inserted keys, the reload is skipped and no ids are returned.
      if (createdKeys != null && createdKeys.length > 0) {
        // Rows are reloaded by key so the response carries the stored article ids.
        List<ArtData> createdArtDatas =
            DataSetTools.getRows(this.sqlAccess, List.of(createdKeys));
        performanceLogger.addEntry("Articles are loaded");

        for (ArtData artData : createdArtDatas) {
          ArticleIdApiModel idModel = new ArticleIdApiModel();
          idModel.setArticleId(artData.getArtinac());

          // The project id of the first model is used for every row, so all models in one call are
          // expected to share one project.
          idModel.setArticleProjectId(models.get(0).getArticleProjectId());

          // Each article's variant key is mapped back to its variant id through the given variants
          // data.
          idModel.setArticleProjectVariantId(
              variantsData.getByVariantKey(artData.getArtkavkeyi()).getKvtId());

          retIds.add(idModel);
        }
      }

      // This call's failed variants are merged into the helper's set, so they remain available
      // after the creator is gone.
      this.notCreatedVariants.addAll(creator.getNotCreatedVariants());
    }

    // Here the added articles might be some less than the given ones
    return new ModelTools.BulkOperationResult<>(retIds, preparedOperationResult.errors());
  }

  /**
   * Returns the live set rather than a copy; it includes variants from all earlier calls on this
   * helper.
   */
  public Set<KavKeyObj> getNotCreatedVariants() {
    return this.notCreatedVariants;
  }
}
