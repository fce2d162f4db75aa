/*
 * Static helpers that check article-validity upsert request models, resolve their string ids to
 * integer keys through caller-supplied lookup maps, and decide for each validity whether to create
 * a new record or update an existing one. The validate* methods throw IllegalArgumentException at
 * the first problem, while the check* methods return ErrorLisModelContainer entries so several
 * problems can be reported together. The collect* methods add every referenced id to sets the
 * caller owns. processValidity ties the rest together: it resolves the assigned keys, uses
 * findArticleValidity to look for a matching stored record, then calls the create or update
 * builder. Several methods loop over arrays without null checks, so they assume the emptiness
 * validations have already passed.
 */
package com.drasalor.lago.link.v3.service.articlevalidity.upsert;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.article.upsertvalidity.ArticleValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleInVariantsIdApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityCreateApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityFieldApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds only static methods; the private constructor below prevents instantiation.
 */
public class ArticleValidityUpsertTools {

  /**
   * Pairs an article id with one of its variant-type ids, both still as strings taken from the
   * request.
   */
  public static record ArticleInVariantTypeId(String articleId, String variantTypeId) {
  }

  /**
   * The same pairing as ArticleInVariantTypeId, but with both ids resolved to integer keys.
   */
  public static record ArticleInVariantTypeKey(Integer articleKey, Integer variantTypeKey) {
  }

  private ArticleValidityUpsertTools() {
  }

  /**
   * Fails the whole batch if any model has a null or zero-length validities array. The loops in
   * validateAssignments and collectAssignedIds rely on this having passed, because they iterate
   * the array directly.
   */
  public static void validateEmptyValidities(final List<ArticleValiditiesUpsertApiModel> models) {
    for (ArticleValiditiesUpsertApiModel model : models) {
      if (model.getValidities() == null || model.getValidities().length == 0) {
        throw new IllegalArgumentException("The validities cannot be empty");
      }
    }
  }

  /**
   * Each validity must target exactly one kind of assignment. A null array and an empty array both
   * count as no assignment here, so a store array of length 0 together with a non-empty variant
   * array is accepted.
   */
  public static void validateAssignments(final List<ArticleValiditiesUpsertApiModel> models) {
    for (ArticleValiditiesUpsertApiModel model : models) {
      for (ArticleValidityApiModel validity : model.getValidities()) {
        boolean hasStoreAssignments = validity.getAssignedStoreIds() != null && validity.getAssignedStoreIds().length > 0;
        boolean hasVariantTypeAssignments = validity.getAssignedVariantIds() != null && validity.getAssignedVariantIds().length > 0;

        if (hasStoreAssignments && hasVariantTypeAssignments) {
          throw new IllegalArgumentException("The validity can't be assigned to both the store and the variant type");
        } else if (!hasStoreAssignments && !hasVariantTypeAssignments) {
          throw new IllegalArgumentException("The validity must be assigned to either the store or the variant type");
        }
      }
    }
  }

  /**
   * Rejects a model whose article list is empty, or any article with a blank id or an empty or
   * blank variant id. collectArticleAndVariantTypeIds and getArticleInVariantTypeIds iterate these
   * arrays without guards, so they depend on this check.
   */
  public static void validateArticleIds(final List<ArticleValiditiesUpsertApiModel> models) {
    for (ArticleValiditiesUpsertApiModel model : models) {
      ArticleInVariantsIdApiModel[] articleIds = model.getArticleIds();
      if (articleIds == null || articleIds.length == 0) {
        throw new IllegalArgumentException("Article IDs cannot be empty");
      }
      for (ArticleInVariantsIdApiModel articleId : articleIds) {
        String id = articleId.getArticleId();
        if (id == null || id.isBlank()) {
          throw new IllegalArgumentException("Article ID cannot be null or empty");
        }

        String[] variantIds = articleId.getArticleVariantIds();
        if (variantIds == null || variantIds.length == 0) {
          throw new IllegalArgumentException("Article variant IDs cannot be empty");
        }
        for (String variantId : variantIds) {
          if (variantId == null || variantId.isBlank()) {
            throw new IllegalArgumentException("Article variant ID cannot be null or empty");
          }
        }
      }
    }
  }

  /**
   * Adds every store id and variant id referenced by any validity into the two given sets.
   * Duplicates across validities collapse because they are sets. The sets are filled in place, and
   * entries already in them are kept.
   */
  public static void collectAssignedIds(final List<ArticleValiditiesUpsertApiModel> models,
      Set<String> assignedStoreIds, Set<String> assignedVariantIds) {
    for (ArticleValiditiesUpsertApiModel model : models) {
      for (ArticleValidityApiModel validity : model.getValidities()) {
        if (validity.getAssignedStoreIds() != null) {
          assignedStoreIds.addAll(Arrays.asList(validity.getAssignedStoreIds()));
        }
        if (validity.getAssignedVariantIds() != null) {
          assignedVariantIds.addAll(Arrays.asList(validity.getAssignedVariantIds()));
        }
      }
    }
  }

  /**
   * Adds each article id and each of its variant-type ids from all models into the caller's sets
   * in place. Variant ids are gathered in one flat set, so the link between a variant and its
   * article is lost.
   */
  public static void collectArticleAndVariantTypeIds(final List<ArticleValiditiesUpsertApiModel> models,
      Set<String> articleIds, Set<String> articleVariantTypeIds) {
    for (ArticleValiditiesUpsertApiModel model : models) {
      for (ArticleInVariantsIdApiModel articleId : model.getArticleIds()) {
        articleIds.add(articleId.getArticleId());
        articleVariantTypeIds.addAll(Arrays.asList(articleId.getArticleVariantIds()));
      }
    }
  }

  /**
   * Returns an update container when an existing record has the same dates and exactly the same
   * assigned key set. Otherwise it returns a create container. It returns null when there is no
   * match and no resolved article keys, so there is nothing to create.
   */
  public static ArticleValidityUpsertHandler.ILisModelContainer processValidity(
      List<ArticleInVariantTypeKey> articleKeys,
      Map<String, KvtData> variantTypes,
      Map<String, StoData> stores,
      List<LisData> articleValidities,
      List<LvzData> articleValiditiesAssignments,
      ArticleValidityApiModel validity) {
    // Ids that are not found in the maps are dropped here. If none resolve, both sets are empty
    // and findArticleValidity cannot match anything.
    Set<Integer> assignedVariantTypeKeys = getAssignedVariantTypeKeys(variantTypes, validity);
    Set<Integer> assignedStoreKeys = getAssignedStoreKeys(stores, validity);

    LisData foundLisData = findArticleValidity(assignedVariantTypeKeys, assignedStoreKeys, articleValidities,
        articleValiditiesAssignments, validity);

    // Properties are extracted before the branch because both the create and the update paths
    // store them.
    Map<String, String> properties = extractFields(validity.getProperties());

    if (foundLisData == null) {
      if (articleKeys == null || articleKeys.isEmpty()) {
        return null;
      }
      return buildArticleValidityCreateContainer(validity, articleKeys, assignedVariantTypeKeys, assignedStoreKeys, properties);
    } else {
      return buildArticleValidityUpdateContainer(foundLisData, properties);
    }
  }

  /**
   * Converts name/value fields into a map. A null array gives an empty map. If a name appears
   * twice, the later value replaces the earlier one, so [(a,1),(a,2)] gives {a=2}.
   */
  public static Map<String, String> extractFields(ArticleValidityFieldApiModel[] fields) {
    Map<String, String> fieldMap = new HashMap<>();
    if (fields != null) {
      Arrays.stream(fields)
          .forEach(field -> fieldMap.put(field.getName(), field.getValue()));
    }
    return fieldMap;
  }

  /**
   * Builds a create container for a new validity record. The dates are copied as the request
   * strings, and each call gets a fresh random UUID as its id.
   */
  public static ArticleValidityUpsertHandler.CreateLisModelContainer buildArticleValidityCreateContainer(
      ArticleValidityApiModel validity,
      List<ArticleInVariantTypeKey> articleKeys,
      Set<Integer> assignedVariantTypeKeys,
      Set<Integer> assignedStoreKeys,
      Map<String, String> properties) {
    ArticleValidityCreateApiModel createModel = new ArticleValidityCreateApiModel();
    createModel.setArticleValidFrom(validity.getValidFrom());
    createModel.setArticleValidTo(validity.getValidTo());
    createModel.setArticleValidityId(UUID.randomUUID().toString());
    createModel.setValidityAttributes(properties);

    // The store-or-variant choice follows the empty variant key set. For example, variant keys {}
    // and store keys {5,7} pass {5,7} with the flag true. Variant keys {3} pass {3} with the flag
    // false, and the store keys are ignored.
    return new ArticleValidityUpsertHandler.CreateLisModelContainer(
        createModel,
        articleKeys,
        assignedVariantTypeKeys.isEmpty() ? assignedStoreKeys : assignedVariantTypeKeys,
        assignedVariantTypeKeys.isEmpty());
  }

  /**
   * Only the attributes are set on the update model. The dates and assignments are left alone
   * because a record is only chosen for update when those already match.
   */
  public static ArticleValidityUpsertHandler.UpdateLisModelContainer buildArticleValidityUpdateContainer(
      LisData originalLisData,
      Map<String, String> properties) {
    ArticleValidityUpdateApiModel updateModel = new ArticleValidityUpdateApiModel();
    updateModel.setValidityAttributes(properties);

    return new ArticleValidityUpsertHandler.UpdateLisModelContainer(originalLisData, updateModel);
  }

  /**
   * Compares a stored date with a request date string by calendar day in the system time zone, so
   * the time of day is ignored. A stored default date matches only a null or blank string, and a
   * real stored date never matches a blank string.
   */
  public static boolean isDateEqual(Date prvDate, String validityDate) {
    boolean validityDateIsDefaultDate = validityDate == null || validityDate.isBlank();
    if (CMDate.isDefaultDate(prvDate)) {
      return validityDateIsDefaultDate;
    } else {
      if (validityDateIsDefaultDate) {
        return false;
      } else {
        // The request string is parsed without time-zone conversion and then mapped to a LocalDate
        // in the same zone as the stored Date, so both sides are truncated the same way before
        // equals.
        LocalDate localDateFromValidityDate = CommonTools
            .dateFromStringWithoutTimeZoneConvertion(validityDate)
            .toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDate();
        return prvDate
            .toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
            .equals(localDateFromValidityDate);
      }
    }
  }

  /**
   * Any exception thrown by CommonTools.dateFromString is treated as invalid input, and the
   * exception itself is discarded.
   */
  public static boolean isDateValid(String date) {
    try {
      CommonTools.dateFromString(date);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Returns the first record in list order whose from and to dates both match and whose assignment
   * keys equal the requested set exactly. For example, a stored set {1,2} does not match a request
   * for {1}. Variant-type keys are checked when present, otherwise store keys. With both sets
   * empty it returns null.
   */
  public static LisData findArticleValidity(
      Set<Integer> assignedVariantTypeKeys,
      Set<Integer> assignedStoreKeys,
      final List<LisData> articleValidities,
      final List<LvzData> articleValiditiesAssignments,
      ArticleValidityApiModel validityToCheck) {

    for (LisData lisData : articleValidities) {
      if (isSameValidityDate(lisData, validityToCheck)) {
        // Collects the assignment rows that belong to this record by comparing the assignment's
        // record key with the record's key.
        List<LvzData> lvzDatas = articleValiditiesAssignments
            .stream()
            .filter(lvzData -> lvzData.getLvzliskeyi() == lisData.getLiskeyi())
            .toList();

        if (!assignedVariantTypeKeys.isEmpty()) {
          Set<Integer> lvzDataKeys = lvzDatas
              .stream()
              .map(LvzData::getLvzkvtkeyi)
              .collect(Collectors.toSet());
          // Set equality makes the match two-way: every stored key must be requested, and every
          // requested key must be stored.
          boolean allVariantTypesPresent = lvzDataKeys.equals(assignedVariantTypeKeys);
          if (allVariantTypesPresent) {
            return lisData;
          }
        } else if (!assignedStoreKeys.isEmpty()) {
          Set<Integer> lvzDataKeys = lvzDatas
              .stream()
              .map(LvzData::getLvzstokeyi)
              .collect(Collectors.toSet());
          boolean allStoresPresent = lvzDataKeys.equals(assignedStoreKeys);
          if (allStoresPresent) {
            return lisData;
          }
        }
      }
    }
    return null;
  }

  /**
   * Expands each article into one pair per variant-type id. For example, article A with variants
   * v1 and v2 gives (A,v1) and (A,v2). The order follows the request arrays.
   */
  public static List<ArticleInVariantTypeId> getArticleInVariantTypeIds(
      final ArticleValiditiesUpsertApiModel model) {
    return Stream.of(model.getArticleIds())
        .flatMap(articleId -> Arrays.stream(articleId.getArticleVariantIds())
            .map(variantId -> new ArticleInVariantTypeId(articleId.getArticleId(), variantId)))
        .toList();
  }

  /**
   * Resolves each (article, variant type) pair to integer keys. A pair is skipped without error
   * when either id is missing from its map, so the result can be shorter than the expanded list,
   * or empty.
   */
  public static List<ArticleInVariantTypeKey> getArticleInVariantTypeKeys(
      final ArticleValiditiesUpsertApiModel model,
      final Map<String, Integer> articles,
      final Map<String, Integer> variantTypes) {
    List<ArticleInVariantTypeKey> articleKeys = new ArrayList<>();
    for (ArticleInVariantTypeId articleId : getArticleInVariantTypeIds(model)) {
      Integer articleKey = articles.get(articleId.articleId());
      Integer variantTypeKey = variantTypes.get(articleId.variantTypeId());
      if (articleKey != null && variantTypeKey != null) {
        articleKeys.add(
            new ArticleInVariantTypeKey(articleKey, variantTypeKey));
      }
    }
    return articleKeys;
  }

  /**
   * Returns the key set for the validity's assigned variant-type ids. A null or empty array gives
   * an immutable empty set. Unknown ids are skipped, and duplicate ids collapse to one key.
   */
  public static Set<Integer> getAssignedVariantTypeKeys(
      Map<String, KvtData> variantTypes,
      ArticleValidityApiModel validityToCheck) {
    if (validityToCheck.getAssignedVariantIds() == null || validityToCheck.getAssignedVariantIds().length == 0) {
      return Collections.emptySet();
    }

    List<Integer> assignedVariantTypeKeys = new ArrayList<>();
    for (String variantTypeId : validityToCheck.getAssignedVariantIds()) {
      KvtData variantType = variantTypes.get(variantTypeId);
      if (variantType != null) {
        assignedVariantTypeKeys.add(variantType.getKvtkeyi());
      }
    }

    return assignedVariantTypeKeys.stream()
        .collect(Collectors.toSet());
  }

  /**
   * Works like getAssignedVariantTypeKeys but for stores: unknown store ids are skipped and
   * duplicates collapse. A null or empty array gives an immutable empty set.
   */
  public static Set<Integer> getAssignedStoreKeys(
      Map<String, StoData> stores,
      ArticleValidityApiModel validityToCheck) {
    if (validityToCheck.getAssignedStoreIds() == null || validityToCheck.getAssignedStoreIds().length == 0) {
      return Collections.emptySet();
    }

    List<Integer> assignedStores = new ArrayList<>();
    for (String storeId : validityToCheck.getAssignedStoreIds()) {
      StoData store = stores.get(storeId);
      if (store != null) {
        assignedStores.add(store.getStokeyi());
      }
    }
    return assignedStores.stream().collect(Collectors.toSet());
  }

  /**
   * Both ends must match under isDateEqual's day-level rules for a stored record to be a candidate
   * for update.
   */
  public static boolean isSameValidityDate(LisData lisData, ArticleValidityApiModel validityToCheck) {
    return isDateEqual(lisData.getLisvfrd(), validityToCheck.getValidFrom())
        && isDateEqual(lisData.getLisvtod(), validityToCheck.getValidTo());
  }

  /**
   * Uses the first article's project-type key as the reference and requires every article, store
   * and variant type to share it. The articles list must not be empty, because get(0) throws on an
   * empty list. Empty store or variant-type lists pass.
   */
  public static void validateSingleProjectType(List<ArtData> articles, List<StoData> stores,
      List<KvtData> projectVarintsTypes) {
    int ktykey = articles.get(0).getArtktykeyi();
    for (ArtData article : articles) {
      if (article.getArtktykeyi() != ktykey) {
        throw new IllegalArgumentException("All articles should have the same project type");
      }
    }
    for (StoData store : stores) {
      if (store.getStoktykeyi() != ktykey) {
        throw new IllegalArgumentException("All stores should have the same project type");
      }
    }
    for (KvtData projectVariantType : projectVarintsTypes) {
      if (projectVariantType.getKvtktykeyi() != ktykey) {
        throw new IllegalArgumentException("All project variant types should have the same project type");
      }
    }
  }

  /**
   * Reports one error per distinct missing article id. The ids go through a set first, so a
   * repeated missing id is reported once, and the order of the errors is not defined.
   */
  public static List<ArticleValidityUpsertHandler.ErrorLisModelContainer> checkArticlesExists(
      ArticleValiditiesUpsertApiModel model,
      Map<String, Integer> articleIdToArticleMap) {
    Set<String> articleIds = Stream.of(model.getArticleIds())
        .map(ArticleInVariantsIdApiModel::getArticleId)
        .collect(Collectors.toSet());

    List<ArticleValidityUpsertHandler.ErrorLisModelContainer> retList = new ArrayList<>();
    for (String articleId : articleIds) {
      if (!articleIdToArticleMap.containsKey(articleId)) {
        retList.add(new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
            "The model with articleIds: [%s] has some problems. The article [%s] not found.",
            getArticleIdsAsString(model),
            articleId)));
      }
    }

    return retList;
  }

  /**
   * Checks only that each variant-type id exists, not that it belongs to its article. A missing id
   * shared by two articles is reported twice, because the expanded pairs are not deduplicated.
   */
  public static List<ArticleValidityUpsertHandler.ErrorLisModelContainer> checkArticleVariantsExists(
      ArticleValiditiesUpsertApiModel model,
      Map<String, Integer> articleVariantTypeIdToKey) {
    List<ArticleInVariantTypeId> articleInVariantTypes = getArticleInVariantTypeIds(model);

    List<ArticleValidityUpsertHandler.ErrorLisModelContainer> retList = new ArrayList<>();
    for (ArticleInVariantTypeId articleInVariantType : articleInVariantTypes) {
      if (!articleVariantTypeIdToKey.containsKey(articleInVariantType.variantTypeId())) {
        retList.add(new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
            "The model with articleIds: [%s] has some problems. The article variant type [%s] not found.",
            getArticleIdsAsString(model),
            articleInVariantType.variantTypeId)));
      }
    }

    return retList;
  }

  /**
   * Builds a short label from at most the first three article ids. For example, A,B,C,D gives "A,
   * B, C, ...", while exactly three ids give no ellipsis.
   */
  public static String getArticleIdsAsString(ArticleValiditiesUpsertApiModel model) {
    String result = Arrays.stream(model.getArticleIds())
        .limit(3)
        .map(ArticleInVariantsIdApiModel::getArticleId)
        .collect(Collectors.joining(", "));

    if (model.getArticleIds().length > 3) {
      result += ", ...";
    }
    return result;
  }

  /**
   * Runs the assignment check first and stops there if it fails. Otherwise it returns the date
   * errors: none, one or two.
   */
  public static List<ArticleValidityUpsertHandler.ErrorLisModelContainer> checkValidityModelCriticalErrors(
      ArticleValidityApiModel validity,
      ArticleValiditiesUpsertApiModel model) {

    List<ArticleValidityUpsertHandler.ErrorLisModelContainer> retList = new ArrayList<>();

    ArticleValidityUpsertHandler.ErrorLisModelContainer error = checkAssignments(validity, model);
    if (error != null) {
      // critical error, can't continue the cheking
      retList.add(error);
      return retList;
    }

    retList.addAll(checkValidityDates(validity, model));

    return retList;
  }

  /**
   * Adds one error per store id or variant id that is not in its map. Repeated unknown ids produce
   * repeated errors. Both arrays are checked, so it does not depend on checkAssignments having
   * passed.
   */
  public static List<ArticleValidityUpsertHandler.ErrorLisModelContainer> checkStoreAndVariantIds(
      ArticleValidityApiModel validity,
      ArticleValiditiesUpsertApiModel model,
      Map<String, StoData> storeIdToStoreMap,
      Map<String, KvtData> variantIdToVariantMap) {

    List<ArticleValidityUpsertHandler.ErrorLisModelContainer> retList = new ArrayList<>();
    if (validity.getAssignedStoreIds() != null) {
      for (String storeId : validity.getAssignedStoreIds()) {
        if (!storeIdToStoreMap.containsKey(storeId)) {
          retList.add(new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
              "The model with articleIds: [%s] has some problems. The validity has an invalid store id [%s].",
              getArticleIdsAsString(model),
              storeId)));
        }
      }
    }

    if (validity.getAssignedVariantIds() != null) {
      for (String variantId : validity.getAssignedVariantIds()) {
        if (!variantIdToVariantMap.containsKey(variantId)) {
          retList.add(new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
              "The model with articleIds: [%s] has some problems. The validity has an invalid variant id [%s].",
              getArticleIdsAsString(model),
              variantId)));
        }
      }
    }

    return retList;
  }

  /**
   * Returns a single error, or null when there is at least one validity.
   */
  public static ArticleValidityUpsertHandler.ErrorLisModelContainer checkValiditiesExist(
      ArticleValiditiesUpsertApiModel model) {
    if (model.getValidities() == null || model.getValidities().length == 0) {
      return new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. There are no validities specified.",
          getArticleIdsAsString(model)));
    }
    return null;
  }

  /**
   * This check is stricter than validateAssignments. Presence is decided by non-null alone, so any
   * non-null store array together with any non-null variant array is reported as "both", even when
   * one is empty. Emptiness is checked only after that.
   */
  public static ArticleValidityUpsertHandler.ErrorLisModelContainer checkAssignments(
      ArticleValidityApiModel validity,
      ArticleValiditiesUpsertApiModel model) {
    boolean hasStoreAssignments = validity.getAssignedStoreIds() != null;
    boolean hasVariantAssignments = validity.getAssignedVariantIds() != null;

    if (hasStoreAssignments && hasVariantAssignments) {
      return new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. The validity is assigned to both the store and the variant type.",
          getArticleIdsAsString(model)));
    } else if (!hasStoreAssignments && !hasVariantAssignments) {
      return new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. The validity is assigned to neither the store nor the variant type.",
          getArticleIdsAsString(model)));
    }

    // Only one array is non-null at this point, so at most one of this check and the next can
    // fire.
    if (hasStoreAssignments && validity.getAssignedStoreIds().length == 0) {
      return new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. The validity has empty store assignments.",
          getArticleIdsAsString(model)));
    }

    if (hasVariantAssignments && validity.getAssignedVariantIds().length == 0) {
      return new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. The validity has empty variant assignments.",
          getArticleIdsAsString(model)));
    }

    return null;
  }

  /**
   * Each date is checked independently, so a validity with two bad dates yields two errors, and
   * the offending raw strings appear in the messages.
   */
  public static List<ArticleValidityUpsertHandler.ErrorLisModelContainer> checkValidityDates(
      ArticleValidityApiModel validity,
      ArticleValiditiesUpsertApiModel model) {

    List<ArticleValidityUpsertHandler.ErrorLisModelContainer> retList = new ArrayList<>();
    if (!isDateValid(validity.getValidFrom())) {
      retList.add(new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. The validity has an invalid 'valid from' date [%s].",
          getArticleIdsAsString(model),
          validity.getValidFrom())));
    }

    if (!isDateValid(validity.getValidTo())) {
      retList.add(new ArticleValidityUpsertHandler.ErrorLisModelContainer(String.format(
          "The model with articleIds: [%s] has some problems. The validity has an invalid 'valid to' date [%s].",
          getArticleIdsAsString(model),
          validity.getValidTo())));
    }
    return retList;
  }
}
