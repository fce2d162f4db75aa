package com.drasalor.lago.link.v3.service.articlevalidity.upsert;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.v3.model.article.upsertvalidity.ArticleValiditiesUpsertApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Helper class for loading a dataset.
 */
public class ArticleValidityUpsertLoaders {
  /**
   * Search command for finding all validities described in the search parameters.
   */
  private static final String GET_ARTICLE_VALIDITIES =
          """
          SELECT DISTINCT %A
          FROM lis
          JOIN lsz ON liskeyi = lszliskeyi
          JOIN lvz ON liskeyi = lvzliskeyi
          WHERE %LSZ_KVT_ART_KEYS% AND %LVZ_STO_OR_KVT_KEYS%
          """;

  /**
   * Private constructor, as this class only has static methods.
   */
  private ArticleValidityUpsertLoaders() {
  }

  /**
   * Load the articles for the given dataset of search parameters.
   *
   * @param sqlAccess            The database access to use.
   * @param articleIds           A set of unique article identifiers, for which the articles shall be found.
   * @return  Returns a map of article id to the article datasets that were found.
   * @throws ComoException  In case something fails.
   */
  public static Map<String, ArtData> loadArticles(final SQLAccess sqlAccess,
                                                  final Set<String> articleIds) throws ComoException {
    // Collects the rows of all chunks before they are mapped by id.
    List<ArtData> foundArticles = new ArrayList<>();

    // Each template carries only artinac, so it acts as a search condition on the article id.
    List<ArtData> tempIds = articleIds.stream().map(id -> {
      ArtData artData = new ArtData();
      artData.setArtinac(id);
      return artData;
    }).toList();

    // do the search commands in chunks
    for (List<ArtData> artData : DataSetTools.split(tempIds, 1000)) {
      // One selector per chunk of at most 1000 templates, which keeps each query's condition list
      // bounded.
      DataSetSelector selector = new DataSetSelector();
      selector.add(artData);

      foundArticles.addAll(DataSetTools.getRows(sqlAccess, ArtData.class, selector));
    }

    // If several rows share an artinac, the first one found is kept, so duplicates never raise
    // IllegalStateException.
    return foundArticles.stream().collect(Collectors.toMap(ArtData::getArtinac, v -> v, (existing, replacement) -> existing));
  }

  /**
   * Load the lis datasets for the given search parameters.
   *
   * @param sqlAccess            The database access to use.
   * @param model                The model, containing the list of article variant type ids.
   * @param articleIdToKey       A map of article id to article key, to generate the search parameters.
   * @param articleVariantTypeIdToKey  A map of article variant tpye id to key, to generate the search parameters.
   * @param assignedStores         A map of unique store id to datasets.
   * @param assignedVariantTypes   A map of unique variant type id to datasets.
   * @return  Returns an array of lis datasets that were found.
   * @throws ComoException  In case something fails.
   */
  public static List<LisData> loadArticleValidities(final SQLAccess sqlAccess,
                                                    final ArticleValiditiesUpsertApiModel model,
                                                    final Map<String, Integer> articleIdToKey,
                                                    final Map<String, Integer> articleVariantTypeIdToKey,
                                                    final Map<String, StoData> assignedStores,
                                                    final Map<String, KvtData> assignedVariantTypes) throws ComoException {
    // These sets hold only this model's assignments, unlike the request-wide sets built in the
    // handler.
    Set<String> assignedStoreIds = new HashSet<>();
    Set<String> assignedVariantIds = new HashSet<>();

    // Records whether the assignment placeholder was replaced; without it the query could not run.
    boolean assignmentsAdded = false;
    List<ArticleValidityUpsertTools.ArticleInVariantTypeId> articleInVariantTypes = ArticleValidityUpsertTools.getArticleInVariantTypeIds(model);

    ArticleValidityUpsertTools.collectAssignedIds(List.of(model), assignedStoreIds, assignedVariantIds);

    String command = GET_ARTICLE_VALIDITIES;

    // Article and variant type pairs whose id did not resolve to a key are left out of the clause.
    InClauseCreator artInClause = createArticleInClause(articleInVariantTypes, articleIdToKey, articleVariantTypeIdToKey);

    // If no pair could be resolved, no lis row can match, so the query is skipped.
    if (artInClause.isEmpty()) {
      return new ArrayList<>();
    }
    command = command.replace("%LSZ_KVT_ART_KEYS%", artInClause.getClause());

    if (!assignedStoreIds.isEmpty()) {
      InClauseCreator lvzInClause = collectAssignedStores(assignedStores, assignedStoreIds);

      // If none of the assigned store ids were loaded, no lvz row can match, so an empty result is
      // returned.
      if (lvzInClause.isEmpty()) {
        return new ArrayList<>();
      }
      command = command.replace("%LVZ_STO_OR_KVT_KEYS%", lvzInClause.getClause());
      assignmentsAdded = true;
    }

    if (!assignedVariantIds.isEmpty()) {
      InClauseCreator lvzInClause = collectAssignedVariants(assignedVariantTypes, assignedVariantIds);

      // If none of the assigned variant type ids were loaded, no lvz row can match, so an empty
      // result is returned.
      if (lvzInClause.isEmpty()) {
        return new ArrayList<>();
      }
      command = command.replace("%LVZ_STO_OR_KVT_KEYS%", lvzInClause.getClause());
      assignmentsAdded = true;
    }

    if (!assignmentsAdded) {
      // there can be no valid assignments for the lis query, so there are no valid lis rows for the article and variant type
      // no sql query needed for this then
      return new ArrayList<>();
    }

    // get the existing lis data

    List<LisData> lisDatas = new Query(command, LisData.class, sqlAccess).list();

    if (lisDatas.isEmpty()) {
      return lisDatas;
    }

    // the found lis, if any, must cover all articles
    boolean foundForAllArticles = foundForAllArticles(sqlAccess, articleIdToKey, articleVariantTypeIdToKey,
            articleInVariantTypes, lisDatas);

    // All or nothing: if any requested pair has no lsz row among the found lis, the whole model is
    // treated as having no existing validities.
    if (!foundForAllArticles) {
      return new ArrayList<>();
    }

    return lisDatas;
  }

  /**
   * Helper method to check if the found lis datasets covers all articles and variant types to search for.
   * @param sqlAccess                The database access to use.
   * @param articleIdToKey           The map to translate the article id to the article key.
   * @param articleVariantTypeIdToKey   The map to translate the variant type id to its key.
   * @param articleInVariantTypes    The data about articles and variant types.
   * @param lisDatas                 The found lis datasets.
   * @return Returns whether the lis datasets covers all articles.
   * @throws ComoException          Thrown, if something fails.
   */
  private static boolean foundForAllArticles(final SQLAccess sqlAccess,
                                             final Map<String, Integer> articleIdToKey,
                                             final Map<String, Integer> articleVariantTypeIdToKey,
                                             List<ArticleValidityUpsertTools.ArticleInVariantTypeId> articleInVariantTypes,
                                             List<LisData> lisDatas) throws ComoException {
    // One condition per found lis, on lszliskeyi only, so every lsz row of those lis is loaded and
    // not just the requested pairs.
    List<LszData> conditionLszData = new ArrayList<>();
    for (LisData lisData : lisDatas) {
      LszData lszData = new LszData();
      lszData.setLszliskeyi(lisData.getLiskeyi());

      conditionLszData.add(lszData);
    }

    List<LszData> lszDatas = DataSetTools.getRows(sqlAccess, LszData.class,
            new DataSetSelector(conditionLszData));

    return articleInVariantTypes.stream().allMatch(
            articleInVariantType -> {
              Integer articleKey = articleIdToKey.get(articleInVariantType.articleId());
              Integer variantTypeKey = articleVariantTypeIdToKey.get(articleInVariantType.variantTypeId());
              // Unresolved pairs were already reported as errors and are not part of the query, so
              // they must not make the coverage check fail.
              if (articleKey == null || variantTypeKey == null) {
                // the article or variant type was not found. This was checked at an earlier stage, so we can safely return
                // true because no results exist for that article/variant type pair
                return true;
              }

              // A pair counts as covered only when a single lsz row matches both the article key
              // and the variant type key.
              return lszDatas.stream().anyMatch(lszData -> lszData.getLszartkeyi() == articleKey &&
                      lszData.getLszkvtkeyi() == variantTypeKey);
            });
  }

  /**
   * Helper method to collect all stores assigned to the validity.
   * @param assignedStores       The map to translate the id to key.
   * @param assignedStoreIds     A set of all assigned store ids.
   * @return  Returns the in clause creator to search for all assigned stores.
   */
  private static InClauseCreator collectAssignedStores(final Map<String, StoData> assignedStores, Set<String> assignedStoreIds) {
    // Builds an in clause on lvzstokeyi; it stays empty when no assigned store id was loaded.
    InClauseCreator lvzInClause = new InClauseCreator("(lvzstokeyi)");
    for (String storeId : assignedStoreIds) {
      StoData store = assignedStores.get(storeId);
      if (store != null) {
        lvzInClause.addkey(store.getStokeyi());
      }
    }
    return lvzInClause;
  }

  /**
   * Helper method to collect all variant types assigned to the validity.
   * @param assignedVariantTypes       The map to translate the id to key.
   * @param assignedVariantIds     A set of all assigned variant type ids.
   * @return  Returns the in clause creator to search for all assigned variant types.
   */
  private static InClauseCreator collectAssignedVariants(final Map<String, KvtData> assignedVariantTypes, Set<String> assignedVariantIds) {
    // Builds an in clause on lvzkvtkeyi; it stays empty when no assigned variant type id was
    // loaded.
    InClauseCreator lvzInClause = new InClauseCreator("(lvzkvtkeyi)");
    for (String variantId : assignedVariantIds) {
      KvtData variantType = assignedVariantTypes.get(variantId);
      if (variantType != null) {
        lvzInClause.addkey(variantType.getKvtkeyi());
      }
    }
    return lvzInClause;
  }

  /**
   * Helper method to create the in clause to search for the different article ids and their respective variant type ids.
   * @param articleInVariantTypes  The list of article ids and their variant type ids, for which the validity shall be searched for.
   * @param articleIdToKey         A map to translate the article id to the article key.
   * @param articleVariantTypeIdToKey      A map to translate the variant type id to its key.
   * @return  Returns the in clause creator.
   */
  private static InClauseCreator createArticleInClause(List<ArticleValidityUpsertTools.ArticleInVariantTypeId> articleInVariantTypes,
                                                       Map<String, Integer> articleIdToKey,
                                                       Map<String, Integer> articleVariantTypeIdToKey) {
    // A tuple in clause, so an article matches only together with its own variant type and not
    // with another pair's variant type.
    InClauseCreator artInClause = new InClauseCreator("(lszartkeyi, lszkvtkeyi)");
    for (ArticleValidityUpsertTools.ArticleInVariantTypeId articleInVariantType : articleInVariantTypes) {
      Integer articleKey = articleIdToKey.get(articleInVariantType.articleId());
      Integer variantTypeKey = articleVariantTypeIdToKey.get(articleInVariantType.variantTypeId());
      if (articleKey == null || variantTypeKey == null) {
        continue;
      }
      artInClause.addkey(articleKey, variantTypeKey);
    }
    return artInClause;
  }

  /**
   * Load the lvz datasets for the given lis datasets.
   *
   * @param sqlAccess  The database access to use.
   * @param validities The list with the lis datasets.
   * @return  Returns an array of lvz datasets.
   * @throws ComoException  In case something fails.
   */
  public static List<LvzData> loadArticleValiditiesAssignments(final SQLAccess sqlAccess,
                                                               final List<LisData> validities) throws ComoException {
    // Skips the query for an empty list, so no selector is ever built without conditions.
    if (validities.isEmpty()) {
      return new ArrayList<>();
    }

    List<LvzData> conditionLvzData = validities.stream().map(key -> {
      LvzData lvzData = new LvzData();
      lvzData.setLvzliskeyi(key.getLiskeyi());
      return lvzData;
    }).toList();

    return DataSetTools.getRows(sqlAccess, LvzData.class, new DataSetSelector(conditionLvzData));
  }

  /**
   * Load the store datasets for the given unique store ids.
   *
   * @param sqlAccess  The database access to use.
   * @param storeIds      The list of unique store ids to find their datasets for.
   * @return Returns a map of store id to the found datasets.
   * @throws ComoException Thrown if something fails.
   */
  public static Map<String, StoData> loadStores(final SQLAccess sqlAccess, final Set<String> storeIds) throws ComoException {
    // An empty id set returns an empty map without a database access.
    if (storeIds.isEmpty()) {
      return new HashMap<>();
    }

    List<StoData> conditionStoDatas = storeIds.stream().map(id -> {
      StoData stoData = new StoData();
      stoData.setStoinac(id);

      return stoData;
    }).toList();

    List<StoData> foundStores = DataSetTools.getRows(sqlAccess, StoData.class,
            new DataSetSelector(conditionStoDatas));

    // There is no merge function here, so two found stores with the same stoinac throw
    // IllegalStateException.
    return foundStores.stream().collect(Collectors.toMap(StoData::getStoinac, v -> v));
  }

  /**
   * Load the variant type datasets for the given unique variant type ids.
   *
   * @param sqlAccess  The database access to use.
   * @param variantTypeIds      The list of unique variant type ids to find their datasets for.
   * @return Returns a map of variant type id to the found datasets.
   * @throws ComoException Thrown if something fails.
   */
  public static Map<String, KvtData> loadVariantTypes(final SQLAccess sqlAccess, final Set<String> variantTypeIds) throws ComoException {
    // An empty id set returns an empty map without a database access.
    if (variantTypeIds.isEmpty()) {
      return new HashMap<>();
    }

    List<KvtData> conditionKvtDatas = variantTypeIds.stream().map(id -> {
      KvtData kvtData = new KvtData();
      kvtData.setKvtinac(id);

      return kvtData;
    }).toList();

    List<KvtData> foundVariantTypes = DataSetTools.getRows(sqlAccess, KvtData.class,
            new DataSetSelector(conditionKvtDatas));

    // There is no merge function here, so two found variant types with the same kvtinac throw
    // IllegalStateException.
    return foundVariantTypes.stream().collect(Collectors.toMap(KvtData::getKvtinac, v -> v));
  }
}
