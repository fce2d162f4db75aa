/*
 * Validates incoming price-validity upsert models and turns each validity into a create, update or
 * error container, using only static helpers with no shared state. Checks run first: the article
 * must exist, validities must be present, each validity must name stores or variant types but not
 * both, named ids must exist unless ignored, and both dates must parse. For each accepted
 * validity, processValidity maps the ids to integer keys and searches the existing records of the
 * same article and price number. A record matches when both dates and its exact set of assignment
 * keys agree with the request. A match yields an update container; no match yields a create
 * container.
 */
package com.drasalor.lago.link.v3.service.pricevalidity.upsert;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.price.upsert.PriceValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityCreateApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityFieldApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class PriceValidityUpsertTools {

    private PriceValidityUpsertTools() {}

    /**
     * Adds every store id and variant id named by any validity into the two caller-owned sets,
     * which are mutated in place; models or validities with null arrays add nothing, and
     * duplicates collapse because the targets are sets.
     */
    public static void collectAssignedIds(final List<PriceValiditiesUpsertApiModel> models,
                                           Set<String> assignedStoreIds,
                                           Set<String> assignedVariantIds)
    {
        for (PriceValiditiesUpsertApiModel model : models) {
            if (model.getValidities() != null) {
                for (PriceValidityApiModel validity : model.getValidities()) {
                    if (validity.getAssignedStoreIds() != null) {
                        assignedStoreIds.addAll(Arrays.asList(validity.getAssignedStoreIds()));
                    }
                    if (validity.getAssignedVariantIds() != null) {
                        assignedVariantIds.addAll(Arrays.asList(validity.getAssignedVariantIds()));
                    }
                }
            }
        }
    }

    /**
     * True as soon as one validity carries a non-null but zero-length store array; a null array
     * means the validity is not store-assigned at all and does not count as empty.
     */
    public static boolean hasEmptyStoreAssignments(final List<PriceValiditiesUpsertApiModel> models) {
        for (PriceValiditiesUpsertApiModel model : models) {
            if (model.getValidities() != null) {
                for (PriceValidityApiModel validity : model.getValidities()) {
                    if (validity.getAssignedStoreIds() != null && validity.getAssignedStoreIds().length == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same rule as the store check, applied to variant arrays: only an explicitly empty array
     * counts, null does not.
     */
    public static boolean hasEmptyVariantAssignments(final List<PriceValiditiesUpsertApiModel> models) {
        for (PriceValiditiesUpsertApiModel model : models) {
            if (model.getValidities() != null) {
                for (PriceValidityApiModel validity : model.getValidities()) {
                    if (validity.getAssignedVariantIds() != null && validity.getAssignedVariantIds().length == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects the distinct article ids across all models, so two models for the same article with
     * different price numbers give one id.
     */
    public static Set<String> getPriceArticleIds(final List<PriceValiditiesUpsertApiModel> models) {
        return models.stream().map(PriceValiditiesUpsertApiModel::getPriceArticleId).collect(Collectors.toSet());
    }

    /**
     * Flattens every record list in the map into one set of keys built by createKeyObj; records
     * sharing a key collapse into one entry.
     */
    public static Set<PrvKeyObj> getPrvKeys(Map<String, List<PrvData>> priceValidities) {
        return priceValidities.values().stream().flatMap(Collection::stream).map(PrvData::createKeyObj).collect(Collectors.toSet());
    }

    /**
     * Returns the existing records of the model's article whose price number matches the model's;
     * an article absent from the map gives an empty list rather than null.
     */
    public static List<PrvData> filterPrvDatas(Map<String, List<PrvData>> priceValidities, PriceValiditiesUpsertApiModel model) {
        return priceValidities.getOrDefault(model.getPriceArticleId(), List.of())
                              .stream()
                              .filter(prvData -> prvData.getPrvnums() == model.getPriceNumber())
                              .toList();
    }

    /**
     * Resolves one validity into a create or update container, or null when it resolves to no
     * assignment keys at all. Null is returned when both arrays are null, when an empty array is
     * given with empty assignments disallowed, or when none of the named ids exist in the lookup
     * maps.
     */
    public static PriceValidityUpsertHandler.IPrvModelContainer processValidity(
            Map<String, KvtData> variantTypes,
            Map<String, StoData> stores,
            List<PrvData> priceValidities,
            List<PvzData> priceValiditiesAssignments,
            PriceValiditiesUpsertApiModel model,
            PriceValidityApiModel validity,
            boolean allowEmptyAssignments)
    {
        // Both key sets are computed even though checkAssignments allows only one array to be
        // non-null, so at most one set is normally non-empty.
        Set<Integer> assignedVariantTypeKeys = getAssignedVariantTypeKeys(variantTypes, validity, allowEmptyAssignments);

        Set<Integer> assignedStoreKeys = getAssignedStoreKeys(stores, validity, allowEmptyAssignments);

        if (assignedVariantTypeKeys.isEmpty() && assignedStoreKeys.isEmpty()) {
            return null;
        }

        // Matching needs both dates and the exact key set, so a request that changes the dates or
        // the assignment set never updates an existing record and creates a new one instead.
        final PrvData foundPrvData = findPriceValidity(assignedVariantTypeKeys, assignedStoreKeys,
                                                       priceValidities, priceValiditiesAssignments, validity);

        // Fields and properties are flattened to name/value maps once here and passed to whichever
        // container is built.
        Map<String, String> userFields = extractFields(validity.getFields());
        Map<String, String> properties = extractFields(validity.getProperties());

        if (foundPrvData == null) {
            return buildPriceValidityCreateContainer(model, validity, assignedVariantTypeKeys, assignedStoreKeys, userFields, properties);
        } else {
            return buildPriceValidityUpdateContainer(foundPrvData, validity, userFields, properties);
        }
    }

    /**
     * Builds a name-to-value map from the field array; null input yields an empty map, and a
     * repeated name keeps the value of its last occurrence.
     */
    public static Map<String, String> extractFields(PriceValidityFieldApiModel[] fields) {
        Map<String, String> fieldMap = new HashMap<>();
        if (fields != null) {
            Arrays.stream(fields).forEach(field -> fieldMap.put(field.getName(), field.getValue()));
        }
        return fieldMap;
    }

    /**
     * Copies the article, price number, dates, value and field maps into a new create model for a
     * validity that matched no existing record.
     */
    public static PriceValidityUpsertHandler.CreatePrvModelContainer buildPriceValidityCreateContainer(
            PriceValiditiesUpsertApiModel model,
            PriceValidityApiModel validity,
            Set<Integer> assignedVariantTypeKeys,
            Set<Integer> assignedStoreKeys,
            Map<String, String> userFields,
            Map<String, String> properties)
    {
        PriceValidityCreateApiModel createModel = new PriceValidityCreateApiModel();
        createModel.setPriceArticleId(model.getPriceArticleId());
        createModel.setPriceNumber(model.getPriceNumber());
        createModel.setPriceValidFrom(validity.getValidFrom());
        createModel.setPriceValidTo(validity.getValidTo());
        createModel.setPriceValue(validity.getPriceValue());
        // Each created validity gets a fresh random UUID as its id, so two identical requests
        // create two records with different ids.
        createModel.setPriceValidityId(UUID.randomUUID().toString());
        createModel.setPriceUserFields(userFields);
        createModel.setPriceAttributes(properties);

        // The container receives the variant-type keys when there are any, otherwise the store
        // keys, and the boolean flag is true exactly when the store keys were chosen. For example,
        // variant keys {} and store keys {4,5} give ({4,5}, true).
        return new PriceValidityUpsertHandler.CreatePrvModelContainer(createModel, assignedVariantTypeKeys.isEmpty() ? assignedStoreKeys : assignedVariantTypeKeys, assignedVariantTypeKeys.isEmpty());
    }

    /**
     * An update only carries the price value, user fields and attributes; dates and assignments
     * are left as on the original record, since they are the key that found it.
     */
    public static PriceValidityUpsertHandler.UpdatePrvModelContainer buildPriceValidityUpdateContainer(
            PrvData originalPrvData,
            PriceValidityApiModel validity,
            Map<String, String> userFields,
            Map<String, String> properties)
    {
        PriceValidityUpdateApiModel updateModel = new PriceValidityUpdateApiModel();
        updateModel.setPriceValue(validity.getPriceValue());
        updateModel.setPriceUserFields(userFields);
        updateModel.setPriceAttributes(properties);

        return new PriceValidityUpsertHandler.UpdatePrvModelContainer(originalPrvData, updateModel);
    }

    /**
     * Compares a stored date with a request date string by calendar day only. A stored default
     * date matches only a null or blank string, and a stored real date never matches a null or
     * blank string; for example, default and "" gives true, while a real date and null gives
     * false.
     */
    public static boolean isDateEqual(Date prvdate, String validityDate) {

        // A missing or blank request date stands for an open date, the counterpart of the stored
        // default date.
        boolean validityDateIsDefaultDate = (validityDate == null) || validityDate.isBlank();

        if (CMDate.isDefaultDate(prvdate)) {
            return validityDateIsDefaultDate;
        } else {
            if (validityDateIsDefaultDate) {
                return false;
            }
        }

                                            // use dateFromStringWithoutTimeZoneConvertion to avoid time zone conversion
                                            // and thereby incorrect date comparison
        LocalDate localDateFromValidityDate = CommonTools.dateFromStringWithoutTimeZoneConvertion(validityDate)
                                                         .toInstant()
                                                         .atZone(ZoneId.systemDefault())
                                                         .toLocalDate();

        // Both sides are converted to a LocalDate in the system time zone, so time of day is
        // dropped and only the year, month and day must agree.
        return prvdate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(localDateFromValidityDate);
    }

    /**
     * Returns the first record in list order whose dates match and whose assignment rows give
     * exactly the requested key set; when no record qualifies it returns null.
     */
    public static PrvData findPriceValidity(Set<Integer> assignedVariantTypeKeys,
                                             Set<Integer> assignedStoreKeys,
                                             final List<PrvData> priceValidities,
                                             final List<PvzData> priceValiditiesAssignments,
                                             PriceValidityApiModel validityToCheck)
    {
        for (PrvData prvData : priceValidities) {
            if (isSameValidityDate(prvData, validityToCheck)) {
                // Assignment rows are tied to their record through the record's integer key, and
                // every record is scanned against the full assignment list.
                List<PvzData> pvzDatas = priceValiditiesAssignments.stream()
                                                                   .filter(pvzData -> pvzData.getPvzprvkeyi() == prvData.getPrvkeyi())
                                                                   .toList();

                // Variant-type keys take precedence: when they are non-empty, store keys are never
                // compared.
                if (!assignedVariantTypeKeys.isEmpty()) {

                    Set<Integer> pvzDataKeys = pvzDatas.stream().map(PvzData::getPvzkvtkeyi).collect(Collectors.toSet());
                    // Set equality is required, not containment: requested {3,7} matches rows with
                    // keys 3 and 7, but not rows with 3, 7 and 9, nor rows with only 3.
                    boolean allVariantTypesPresent = pvzDataKeys.equals(assignedVariantTypeKeys);

                    if (allVariantTypesPresent) {
                        return prvData;
                    }

                } else if (!assignedStoreKeys.isEmpty()) {

                    // Store matching works the same way, comparing the record's assignment rows by
                    // their store keys.
                    Set<Integer> pvzDataKeys = pvzDatas.stream().map(PvzData::getPvzstokeyi).collect(Collectors.toSet());
                    boolean allStoresPresent = pvzDataKeys.equals(assignedStoreKeys);

                    if (allStoresPresent) {
                        return prvData;
                    }
                }
            }
        }

        // A record whose assignment rows carry no keys could only equal an empty set, and that
        // case never reaches the comparison because both branches require a non-empty request set.
        return null;
    }

    /**
     * Maps the validity's variant ids to variant-type keys: a null array gives an empty set, and
     * an empty array gives every known variant type when empty assignments are allowed, otherwise
     * an empty set.
     */
    public static Set<Integer> getAssignedVariantTypeKeys(
            Map<String, KvtData> variantTypes,
            PriceValidityApiModel validityToCheck,
            boolean allowEmptyAssignments)
    {
        if (validityToCheck.getAssignedVariantIds() == null) {

            return Collections.emptySet();

        } else if (validityToCheck.getAssignedVariantIds().length == 0) {

            return allowEmptyAssignments ? variantTypes.values().stream().map(KvtData::getKvtkeyi).collect(Collectors.toSet())
                                         : Collections.emptySet();

        } else {

            // Unknown ids are skipped silently here; whether they are reported as errors is
            // decided separately in checkStoreAndVariantIds.
            List<Integer> assignedVariantTypeKeys = new ArrayList<>();
            for (String variantTypeId : validityToCheck.getAssignedVariantIds()) {
                KvtData variantType = variantTypes.get(variantTypeId);
                if (variantType != null) {
                    assignedVariantTypeKeys.add(variantType.getKvtkeyi());
                }
            }
            // Collecting into a set removes duplicates, so ids repeated in the request count once
            // in the exact-set comparison.
            return assignedVariantTypeKeys.stream().collect(Collectors.toSet());
        }
    }

    /**
     * Store counterpart of getAssignedVariantTypeKeys, with the same null, empty and unknown-id
     * rules.
     */
    public static Set<Integer> getAssignedStoreKeys(
            Map<String, StoData> stores,
            PriceValidityApiModel validityToCheck,
            boolean allowEmptyAssignments)
    {
        if (validityToCheck.getAssignedStoreIds() == null) {

            return Collections.emptySet();

        } else if (validityToCheck.getAssignedStoreIds().length == 0) {

            // With empty assignments allowed, an empty store array means every store in the
            // supplied map, so the result depends on which stores the caller loaded.
            return allowEmptyAssignments ? stores.values().stream().map(StoData::getStokeyi).collect(Collectors.toSet())
                                         : Collections.emptySet();

        } else {

            List<Integer> assignedStores = new ArrayList<>();
            for (String storeId : validityToCheck.getAssignedStoreIds()) {
                StoData store = stores.get(storeId);
                if (store != null) {
                    assignedStores.add(store.getStokeyi());
                }
            }
            return assignedStores.stream().collect(Collectors.toSet());
        }
    }

    /**
     * Both the from and to dates must match by calendar day.
     */
    public static boolean isSameValidityDate(PrvData prvData, PriceValidityApiModel validityToCheck) {
        return isDateEqual(prvData.getPrvvfrd(), validityToCheck.getValidFrom()) && isDateEqual(prvData.getPrvvtod(), validityToCheck.getValidTo());
    }

    /**
     * Throws IllegalArgumentException if any article, store or variant type belongs to a different
     * project type than the first article. The article list must not be empty, because get(0) on
     * an empty list throws.
     */
    public static void validateSingleProjectType(List<ArtData> articles, List<StoData> stores, List<KvtData> projectVarintsTypes) {
        int ktykey = articles.get(0).getArtktykeyi();

        for (ArtData article : articles) {
            if (article.getArtktykeyi() != ktykey) {
                throw new IllegalArgumentException("All articles should have the same project type.");
            }
        }

        for (StoData store : stores) {
            if (store.getStoktykeyi() != ktykey) {
                throw new IllegalArgumentException("All stores should have the same project type.");
            }
        }

        for (KvtData projectVariantType : projectVarintsTypes) {
            if (projectVariantType.getKvtktykeyi() != ktykey) {
                throw new IllegalArgumentException("All project variant types should have the same project type.");
            }
        }
    }

    /**
     * Reports only whether the string parses; any exception from parsing, of any type, is turned
     * into false.
     */
    public static boolean isDateValid(String date) {
        try {
            CommonTools.dateFromString(date);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    // Checks that the article exists and that validities are specified for a given PriceValiditiesUpsertApiModel.
    public static PriceValidityUpsertHandler.ErrorPrvModelContainer checkUpsertModel(
            PriceValiditiesUpsertApiModel model,
            Map<String, ArtData> articleIdToArticleMap) {

        // Checks stop at the first problem, so a missing article hides a missing-validities error.
        PriceValidityUpsertHandler.ErrorPrvModelContainer error = checkArticleExists(model, articleIdToArticleMap);
        if (error != null) return error;

        error = checkValiditiesExist(model);
        if (error != null) return error;

        return null; // No errors found
    }

    // Validates a given PriceValidityApiModel to ensure it follows the specified rules:
    // 1. It must be assigned to either a store or a variant type, but not both.
    // 2. If assigned to a store or a variant type, the assignment should not be empty unless it's explicitly allowed.
    // 3. Unless wrong assignments are ignored, all assigned store and variant ids must exist.
    // 4. The 'valid from' and 'valid to' dates must be valid.
    public static List<PriceValidityUpsertHandler.ErrorPrvModelContainer> checkValidityModel(
            PriceValidityApiModel validity,
            PriceValiditiesUpsertApiModel model,
            boolean allowEmptyAssignments,
            boolean ignoreWrongAssignments,
            Map<String, StoData> storeIdToStoreMap,
            Map<String, KvtData> variantIdToVariantMap) {

        List<PriceValidityUpsertHandler.ErrorPrvModelContainer> retList = new ArrayList<>();

        // An assignment error returns immediately, because the id and date checks below assume
        // exactly one assignment array is set.
        PriceValidityUpsertHandler.ErrorPrvModelContainer error = checkAssignments(validity, model, allowEmptyAssignments);
        if (error != null) {
            retList.add(error);
            return retList;
        }

        // With wrong assignments ignored, unknown ids produce no error here and are later dropped
        // during key mapping.
        if (!ignoreWrongAssignments) {
            retList.addAll(checkStoreAndVariantIds(validity, model, storeIdToStoreMap, variantIdToVariantMap));
        }

        // Errors for unknown ids and for invalid dates accumulate, so one validity can yield
        // several error containers.
        retList.addAll(checkValidityDates(validity, model));

        return retList;
    }

    /**
     * A missing article yields an error; the article id appears twice in the message, as model
     * identifier and as the missing item.
     */
    public static PriceValidityUpsertHandler.ErrorPrvModelContainer checkArticleExists(
            PriceValiditiesUpsertApiModel model,
            Map<String, ArtData> articleIdToArticleMap) {
        if (!articleIdToArticleMap.containsKey(model.getPriceArticleId())) {
            return new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The article [%s] not found.",
                                  model.getPriceArticleId(),
                                  model.getPriceNumber(),
                                  model.getPriceArticleId()));
        }
        return null;
    }

    /**
     * Treats a null array and a zero-length array of validities the same way.
     */
    public static PriceValidityUpsertHandler.ErrorPrvModelContainer checkValiditiesExist(PriceValiditiesUpsertApiModel model) {
        if (model.getValidities() == null || model.getValidities().length == 0) {
            return new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. There are no validities specified.",
                                  model.getPriceArticleId(), model.getPriceNumber()));
        }
        return null;
    }

    /**
     * Returns the first assignment error found, or null. Assignment is judged by nullness: an
     * empty array still counts as assigned and is then checked against allowEmptyAssignments.
     */
    public static PriceValidityUpsertHandler.ErrorPrvModelContainer checkAssignments(
            PriceValidityApiModel validity,
            PriceValiditiesUpsertApiModel model,
            boolean allowEmptyAssignments) {
        boolean hasStoreAssignments = validity.getAssignedStoreIds() != null;
        boolean hasVariantAssignments = validity.getAssignedVariantIds() != null;

        // Exclusive rule: a validity naming both stores and variant types is rejected before any
        // emptiness check.
        if (hasStoreAssignments && hasVariantAssignments) {
            return new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity is assigned to both the store and the variant type.",
                                  model.getPriceArticleId(), model.getPriceNumber()));
        }

        if (!hasStoreAssignments && !hasVariantAssignments) {
            return new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity is assigned to neither the store nor the variant type.",
                                  model.getPriceArticleId(), model.getPriceNumber()));
        }

        // At most one array is non-null by this point, so only one of this check and the next can
        // fire.
        if (validity.getAssignedStoreIds() != null && validity.getAssignedStoreIds().length == 0 && !allowEmptyAssignments) {
            return new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity has empty store assignments.",
                                  model.getPriceArticleId(), model.getPriceNumber()));
        }

        if (validity.getAssignedVariantIds() != null && validity.getAssignedVariantIds().length == 0 && !allowEmptyAssignments) {
            return new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity has empty variant assignments.",
                                  model.getPriceArticleId(), model.getPriceNumber()));
        }

        return null;
    }

    /**
     * Produces one error per unknown id, in request order; an unknown id listed twice produces two
     * errors.
     */
    public static List<PriceValidityUpsertHandler.ErrorPrvModelContainer> checkStoreAndVariantIds(
            PriceValidityApiModel validity,
            PriceValiditiesUpsertApiModel model,
            Map<String, StoData> storeIdToStoreMap,
            Map<String, KvtData> variantIdToVariantMap) {

        List<PriceValidityUpsertHandler.ErrorPrvModelContainer> retList = new ArrayList<>();

        if (validity.getAssignedStoreIds() != null) {
            // Ids are looked up as given, and a map key must equal the id exactly for it to count
            // as known.
            for (String storeId : validity.getAssignedStoreIds()) {
                if (!storeIdToStoreMap.containsKey(storeId)) {
                    retList.add(new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                            String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity has an invalid store id [%s].",
                                          model.getPriceArticleId(), model.getPriceNumber(), storeId)));
                }
            }
        }

        if (validity.getAssignedVariantIds() != null) {
            for (String variantId : validity.getAssignedVariantIds()) {
                if (!variantIdToVariantMap.containsKey(variantId)) {
                    retList.add(new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                            String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity has an invalid variant id [%s].",
                                          model.getPriceArticleId(), model.getPriceNumber(), variantId)));
                }
            }
        }

        return retList;
    }

    /**
     * Checks each date on its own and can return zero, one or two errors; the validity is passed
     * to the message unchanged.
     */
    public static List<PriceValidityUpsertHandler.ErrorPrvModelContainer> checkValidityDates(
            PriceValidityApiModel validity,
            PriceValiditiesUpsertApiModel model) {

        List<PriceValidityUpsertHandler.ErrorPrvModelContainer> retList = new ArrayList<>();

        if (!isDateValid(validity.getValidFrom())) {
            retList.add(new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity has an invalid 'valid from' date [%s].",
                                  model.getPriceArticleId(), model.getPriceNumber(), validity.getValidFrom())));
        }

        if (!isDateValid(validity.getValidTo())) {
            retList.add(new PriceValidityUpsertHandler.ErrorPrvModelContainer(
                    String.format("The model [ArticleId: %s, PriceNumber: %s] has some problems. The validity has an invalid 'valid to' date [%s].",
                                  model.getPriceArticleId(), model.getPriceNumber(), validity.getValidTo())));
        }

        return retList;
    }
}
