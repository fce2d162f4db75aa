package com.drasalor.lago.link.v3.service.articlevalidity.upsert;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.model.article.upsertvalidity.ArticleValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityCreateApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Handling of the upsert of article validities.
 */
public class ArticleValidityUpsertHandler {
  /**
   * The model.
   */
  private final List<ArticleValiditiesUpsertApiModel> models;

  /**
   * The performance logger to log the performance data.
   */
  private final PerformanceLogger performanceLogger;

  /**
   * Whether to check and error for assigned store and variant ids, or to just ignore them.
   */
  private final boolean ignoreWrongAssignments;

  /**
   * Representation for data structures of the processing.
   */
  public interface ILisModelContainer {
  }

  /**
   * An error.
   */
  public record ErrorLisModelContainer(String errorMessage) implements ILisModelContainer {
  }

  /**
   * Data for the creation of a article validity.
   */
  public record CreateLisModelContainer(ArticleValidityCreateApiModel model,
                                        List<ArticleValidityUpsertTools.ArticleInVariantTypeKey> articleKeys,
                                        Set<Integer> assignKeys,
                                        boolean isAssignStoreKeys) implements ILisModelContainer {
  }

  /**
   * Data for the update of an article validity.
   */
  public record UpdateLisModelContainer(LisData originalData,
                                        ArticleValidityUpdateApiModel model) implements ILisModelContainer {
  }

  /**
   * Constructor setting required data.
   *
   * @param models                  The model to handle.
   * @param ignoreWrongAssignments  Whether to ignore wrong assignments, or to check and error on them.
   * @param performanceLogger       The logger to log performance data to.
   */
  public ArticleValidityUpsertHandler(List<ArticleValiditiesUpsertApiModel> models,
                                      boolean ignoreWrongAssignments,
                                      PerformanceLogger performanceLogger) {
    // The flag is kept as given; prepareForUpsert reads it once per validity to decide whether
    // store and variant type ids are checked.
    this.models = models;
    this.ignoreWrongAssignments = ignoreWrongAssignments;
    this.performanceLogger = performanceLogger;
  }

  /**
   * Checks preconditions of the data. For example, if there are empty data fields.
   */
  public void checkPreconditions() {
    performanceLogger.addEntry("check precondition");

    // check for broad cases of mistakes, e.g. empty fields
    ArticleValidityUpsertTools.validateEmptyValidities(models);
    // These checks work on the raw request only and touch no database, so they can run before
    // prepareForUpsert.
    ArticleValidityUpsertTools.validateArticleIds(models);
    ArticleValidityUpsertTools.validateAssignments(models);
  }

  /**
   * Prepare the data for an upsert update.
   *
   * @param sqlAccess  The database access to use.
   * @return  Returns the project type key and a list of lis data containers or errors.
   * @throws ComoException  Thrown if something is not right.
   */
  public Pair<KtyKeyObj, List<ILisModelContainer>> prepareForUpsert(SQLAccess sqlAccess) throws ComoException {
    // Holds both error entries and create/update containers in request order; callers tell them
    // apart by their record type.
    List<ILisModelContainer> retList = new ArrayList<>();

    // fetch articles

    Set<String> assignedStoreIds = new HashSet<>();
    Set<String> assignedVariantIds = new HashSet<>();
    Set<String> articleIds = new HashSet<>();
    Set<String> articleVariantTypeIds = new HashSet<>();

    performanceLogger.addEntry("prepare for upsert");

    // collect the ids from the models to prepare the loading of the data
    ArticleValidityUpsertTools.collectAssignedIds(models, assignedStoreIds, assignedVariantIds);
    // The id sets are filled across all models, so each kind of dataset is loaded once for the
    // whole request rather than once per model.
    ArticleValidityUpsertTools.collectArticleAndVariantTypeIds(models, articleIds, articleVariantTypeIds);

    // load the datasets for the assigned ids (stores and variant types)

    performanceLogger.addEntry("load assigned stores and variant types");

    Map<String, StoData> assignedStores = ArticleValidityUpsertLoaders.loadStores(sqlAccess, assignedStoreIds);
    Map<String, KvtData> assignedVariantTypes = ArticleValidityUpsertLoaders.loadVariantTypes(sqlAccess,
            assignedVariantIds);

    // load the datasets for the article ids and variant type ids

    performanceLogger.addEntry("load articles");
    Map<String, ArtData> articles = ArticleValidityUpsertLoaders.loadArticles(sqlAccess, articleIds);
    // Returning here also protects the project type lookup at the end, which takes the first
    // article and would throw NoSuchElementException on an empty map. The caller gets a null
    // project type key together with the single error.
    if (articles.isEmpty()) {
      retList.add(new ErrorLisModelContainer("No articles found."));
      return new Pair<>(null, retList);
    }

    performanceLogger.addEntry("load articles variant types");
    // Maps variant type id to kvtkeyi. The keys come from a map, so they are unique and toMap
    // cannot hit a duplicate key here.
    Map<String, Integer> articleVariantTypeIdToKey = ArticleValidityUpsertLoaders.loadVariantTypes(sqlAccess,
            articleVariantTypeIds).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
            e -> e.getValue().getKvtkeyi()));

    // create a map of article id -> artkey mapping
    Map<String, Integer> articleIdToKey = articles.entrySet().stream().collect(Collectors.toMap(e -> e.getValue().getArtinac(),
            e -> e.getValue().getArtkeyi()));

    performanceLogger.addEntry("validate single project type");

    // validate if articles, variant types and stores are for the same project type
    ArticleValidityUpsertTools.validateSingleProjectType(new ArrayList<>(articles.values()),
            new ArrayList<>(assignedStores.values()),
            new ArrayList<>(assignedVariantTypes.values()));

    // now, for each model, process all validities
    int modelIndex = 0;
    // modelIndex is used only in the performance log labels.
    for (ArticleValiditiesUpsertApiModel model : models) {
      // check if any validity is present at all
      ErrorLisModelContainer error = ArticleValidityUpsertTools.checkValiditiesExist(model);
      // A model without validities gets one error and is skipped, so its articles and assignments
      // are never loaded.
      if (error != null) {
        retList.add(error);
        // cannot continue if no validity data is given
        continue;
      }

      // check if all article ids can be uniquely identified

      retList.addAll(ArticleValidityUpsertTools.checkArticlesExists(model, articleIdToKey));

      // check if all article variant type ids can be uniquely identified

      retList.addAll(ArticleValidityUpsertTools.checkArticleVariantsExists(model, articleVariantTypeIdToKey));

      // do the validities already exist?

      // first, fetch the lis datasets

      performanceLogger.addEntry(String.format("load article validities (model: %d)", modelIndex));
      // Loaded per model, because the query is built from this model's article, variant type and
      // assignment ids only.
      List<LisData> articleValidities = ArticleValidityUpsertLoaders.loadArticleValidities(sqlAccess, model, articleIdToKey,
              articleVariantTypeIdToKey, assignedStores, assignedVariantTypes);

      // get the article variant type keys
      List<ArticleValidityUpsertTools.ArticleInVariantTypeKey> articleKeys = ArticleValidityUpsertTools.getArticleInVariantTypeKeys(model, articleIdToKey,
              articleVariantTypeIdToKey);

      // then, fetch any existing assignments for the validity records
      performanceLogger.addEntry(String.format("load article validities assignments (model: %d)", modelIndex));
      // Returns an empty list without a query when no validities were found.
      List<LvzData> articleValiditiesAssignments = ArticleValidityUpsertLoaders.loadArticleValiditiesAssignments(sqlAccess,
              articleValidities);

      // now, process the validities one by one
      for (ArticleValidityApiModel validity : model.getValidities()) {
        // check for critical errors
        List<ErrorLisModelContainer> criticalErrors = ArticleValidityUpsertTools.checkValidityModelCriticalErrors(validity, model);
        // A validity with critical errors produces only those errors and no create or update
        // container. The remaining validities of the model are still processed.
        if (!criticalErrors.isEmpty()) {
          retList.addAll(criticalErrors);
        }
        else {
          // When wrong assignments are ignored, this id check is skipped. processValidity still
          // receives the maps, which hold only the ids that were actually loaded.
          if (!this.ignoreWrongAssignments) {
            // check, if all store and variant type ids can be uniquely mapped

            retList.addAll(ArticleValidityUpsertTools.checkStoreAndVariantIds(validity, model, assignedStores,
                    assignedVariantTypes));
          }

          ILisModelContainer container = ArticleValidityUpsertTools.processValidity(articleKeys, assignedVariantTypes, assignedStores,
                  articleValidities, articleValiditiesAssignments, validity);

          // processValidity may return null, and in that case nothing is added for this validity.
          if (container != null) {
            retList.add(container);
          }
        }
      }
      modelIndex++;
    }

    // collect the KtyKeyObj from the found articles
    KtyKeyObj projectTypeKey = new KtyKeyObj(articles.values().iterator().next().getArtktykeyi());
    return new Pair<>(projectTypeKey, retList);
  }
}
