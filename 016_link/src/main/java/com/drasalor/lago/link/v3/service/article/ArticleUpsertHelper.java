/*
 * Turns complex article upsert requests into per-variant create and update models and hands them
 * to caller-supplied functions, which in turn call the create and update methods here. The
 * constructor groups requests by project, and collectVariants must run before proceedModels,
 * because proceedModels reads and dereferences the per-project variant data that collectVariants
 * stores. For each request, proceedModels validates it and loads the existing article rows for its
 * id. It then splits the variants into those that already have a row (updates) and those that do
 * not (creates), and builds containers that also carry element upsert work. Failures inside the
 * create and update functions are caught per container, turned into error strings and logged.
 * createArticlesForUpsert and updateArticlesForUpsert write through the article helpers, upsert
 * elements, and append ids and errors to the shared result model.
 */
package com.drasalor.lago.link.v3.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.definitions.articles.ArticleComplexUpsertBasicFieldEnum;
import com.drasalor.lago.link.v3.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.article.ArticleCreateApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertApiModel;
import com.drasalor.lago.link.v3.model.article.upsert.ArticleComplexUpsertResultApiModel;
import com.drasalor.lago.link.v3.model.element.ElementApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementUpdateApiModel;
import com.drasalor.lago.link.v3.service.element.ElementCreateHelper;
import com.drasalor.lago.link.v3.service.element.ElementUpdateHelper;
import com.drasalor.lago.link.v3.service.element.ElementUpsertHelper;
import com.drasalor.lago.link.v3.tools.UpsertCommonTools;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class for upserting articles.
 */
public class ArticleUpsertHelper {
    /**
     * Only %KEYS% is filled in here, by loadArticles with a tuple IN clause; the rest of the text
     * is passed to Query unchanged.
     */
    private static final String GET_ARTICLES = "SELECT %A FROM art WHERE %KEYS%";

    /**
     * Common type of the two article container records; proceedModels dispatches on the concrete
     * record with instanceof, and any other implementation would fall through both branches there.
     */
    public interface IArtModelContainer {

    }

    /**
     * Work for variants that have no article row yet. It holds one create model per variant that
     * converted without error, the original request and the element containers. It also holds a
     * template row, which proceedModels sets to the first existing row of the same article id, or
     * null when there is none.
     */
    public record CreateArtModelContainer(VariantsData variantsData, ArtData templateArtData,
                                          ArticleComplexUpsertApiModel originalUpsertModel,
                                          List<ArticleCreateApiModel> artModels,
                                          List<ElementUpsertHelper.IEleModelContainer> eleContainers) implements IArtModelContainer {

    }

    /**
     * Work for variants that already have a row: each pair holds the update model and the loaded
     * row it applies to, and that row identifies the target. Element containers are set only when
     * the same request has no create container, or when the create path falls back to updates.
     */
    public record UpdateArtModelContainer(VariantsData variantsData, String projectId,
                                          ArticleComplexUpsertApiModel originalUpsertModel,
                                          List<Pair<ArticleUpdateApiModel, ArtData>> models,
                                          List<ElementUpsertHelper.IEleModelContainer> eleContainers) implements IArtModelContainer {

    }

    private final ArticleApiModelDependencyResolver resolver;
    private final List<ArticleComplexUpsertApiModel> models;
    /**
     * Requests keyed by articleProjectId, filled once in the constructor and read only by
     * collectVariants.
     */
    private Map<String, List<ArticleComplexUpsertApiModel>> groupedModels;
    /**
     * Variant data per project id; it stays empty until collectVariants runs, so that call has to
     * come before proceedModels.
     */
    private Map<String, VariantsData> variantsDataMap = new HashMap<>();
    /**
     * Passed to every article and element helper created below.
     */
    private MasterDataCache masterDataCache;
    /**
     * Used only when creating articles, in createArticlesForUpsert.
     */
    private ArticleKeyDetector.ArticleKeysPool artKeysPool;

    public ArticleUpsertHelper(ArticleApiModelDependencyResolver resolver, List<ArticleComplexUpsertApiModel> models,
                               MasterDataCache masterDataCache, ArticleKeyDetector.ArticleKeysPool artKeysPool) {
        this.resolver = resolver;
        this.models = models;
        this.masterDataCache = masterDataCache;
        this.artKeysPool = artKeysPool;
        // Collectors.groupingBy rejects a null key, so every request needs a non-null
        // articleProjectId or construction throws NullPointerException.
        groupedModels = models.stream().collect(Collectors.groupingBy(ArticleComplexUpsertApiModel::getArticleProjectId));
    }

    /**
     * Collects every validation error for one request instead of stopping at the first. It runs
     * the variant and duplicate checks on the basic, user and property field arrays, then checks
     * that each requested variant exists in the project's variant data.
     */
    private static List<String> checkModelFields(ArticleComplexUpsertApiModel model, VariantsData variantsData) {
        List<String> errors = new ArrayList<>();
        List<String> allVariants = Arrays.asList(model.getArticleProjectVariantIds());

        errors.addAll(UpsertCommonTools.validateFieldVariants(model.getBasic(), allVariants));
        errors.addAll(UpsertCommonTools.validateFieldVariants(model.getFields(), allVariants));
        errors.addAll(UpsertCommonTools.validateFieldVariants(model.getProperties(), allVariants));

        errors.addAll(UpsertCommonTools.validateNoDuplicateFields(model.getBasic()));
        errors.addAll(UpsertCommonTools.validateNoDuplicateFields(model.getFields()));
        errors.addAll(UpsertCommonTools.validateNoDuplicateFields(model.getProperties()));

        errors.addAll(checkVariantsExistence(model, variantsData));

        if (!errors.isEmpty()) {
            // Example: with articleId A1, an error text E becomes "The model with articleId [A1]
            // has some problems. E".
            String errorPrefix = String.format("The model with articleId [%s] has some problems. ", model.getArticleId());
            errors.replaceAll(error -> errorPrefix + error);
        }
        return errors;
    }

    /**
     * Makes one resolver call per project with the union of all variant ids requested in that
     * project. Example: two requests in project P asking for v1, v2 and v2, v3 give a single call
     * with v1, v2 and v3, in the Set's iteration order.
     */
    public void collectVariants() throws ComoException {
        for (List<ArticleComplexUpsertApiModel> group : groupedModels.values()) {
            Set<String> variantIds = group.stream()
                    .flatMap(m -> Arrays.stream(m.getArticleProjectVariantIds()))
                    .collect(Collectors.toSet());
            VariantsData variantsData = resolver.getVariantsResolver().getVariantsData(
                    group.get(0).getArticleProjectId(), new ArrayList<>(variantIds));
            variantsDataMap.put(group.get(0).getArticleProjectId(), variantsData);
        }
    }

    /**
     * Ids that cannot be resolved go into a set, so a repeated id is reported once, and all of
     * them are named together in a single message; an empty result means every id resolved.
     */
    private static List<String> checkVariantsExistence(ArticleComplexUpsertApiModel model, VariantsData variantsData) {
        List<String> errors = new ArrayList<>();
        Set<String> missingVariantIds = new HashSet<>();

        for (String variantId : model.getArticleProjectVariantIds()) {
            VariantsData.VariantDataContainer variantData = variantsData.getByVariantId(variantId);
            if (variantData == null) {
                missingVariantIds.add(variantId);
            }
        }

        if (!missingVariantIds.isEmpty()) {
            String notFoundVariantsStr = missingVariantIds.stream().collect(Collectors.joining(", "));
            errors.add(String.format("The following variants with ids [%s] are not found.", notFoundVariantsStr));
        }

        return errors;
    }

    /**
     * Returns null for a project id that was not in the constructor input, or for any project
     * before collectVariants has run.
     */
    public VariantsData getVariantsData(String projectId) {
        return variantsDataMap.get(projectId);
    }

    /**
     * Builds one create model per variant id, keyed by that id. User field and property names are
     * collected once across all variants. For each variant only values that come back non-null are
     * stored, so a variant without a value for a name simply lacks that key.
     */
    public static Map<String, ArticleCreateApiModel> toCreateModel(
            ArticleComplexUpsertApiModel model, List<String> variantIds, List<String> errors) {
        Map<String, ArticleCreateApiModel> retModels = new HashMap<>();
        Set<String> userFieldNames = new HashSet<>();
        Set<String> propertyFieldNames = new HashSet<>();
        if (model.getFields() != null) {
            Arrays.stream(model.getFields()).forEach(f -> userFieldNames.add(f.getName()));
        }
        if (model.getProperties() != null) {
            Arrays.stream(model.getProperties()).forEach(f -> propertyFieldNames.add(f.getName()));
        }
        for (String variantId : variantIds) {
            ArticleCreateApiModel createModel = new ArticleCreateApiModel();
            createModel.setArticleId(model.getArticleId());
            createModel.setArticleProjectId(model.getArticleProjectId());
            createModel.setArticleProjectVariantId(variantId);
            // An IllegalArgumentException from any setter or field lookup adds an error naming the
            // article and variant and skips only that variant, so the returned map holds just the
            // variants that converted without one.
            try {
                UpsertCommonTools.setMandatoryValue(createModel::setArticleTypeId, "articleTypeId", model.getArticleTypeId());
                UpsertCommonTools.setMandatoryValue(createModel::setArticleNumber, "articleNumber", model.getArticleNumber());
                UpsertCommonTools.setMandatoryValue(createModel::setArticleOrderNumber, "articleOrderNumber", model.getArticleOrderNumber());
                // The name lookup passes true as the last flag, while every other lookup here and
                // all lookups in toUpdateModel pass false.
                ModelTools.setIfNotNull(createModel::setArticleName, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.NAME.value, variantId, true));
                ModelTools.setIfNotNull(createModel::setArticleInfo, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.INFO.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setArticleDepartmentId, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.DEPARTMENT_ID.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setArticleValidFrom, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.VALID_FROM.value, variantId, false));
                ModelTools.setIfNotNull(createModel::setArticleValidUntil, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.VALID_UNTIL.value, variantId, false));
                String deletionStatus = UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.DELETION_STATUS.value, variantId, false);
                // The deletion status text goes through setShortField together with its field
                // name, rather than being set directly like the fields above.
                UpsertCommonTools.setShortField(ArticleComplexUpsertBasicFieldEnum.DELETION_STATUS.value, deletionStatus, createModel::setArticleDeletionStatus);
                // The map is set whenever the request names any user field, even if it ends up
                // empty for this variant.
                if (!userFieldNames.isEmpty()) {
                    Map<String, String> articleUserFields = new HashMap<>();
                    userFieldNames.forEach(k -> {
                        String value = UpsertCommonTools.getFieldInVariant(model.getFields(), k, variantId, false);
                        if (value != null) {
                            articleUserFields.put(k, value);
                        }
                    });
                    createModel.setArticleUserFields(articleUserFields);
                }
                if (!propertyFieldNames.isEmpty()) {
                    Map<String, String> articleProperties = new HashMap<>();
                    propertyFieldNames.forEach(k -> {
                        String value = UpsertCommonTools.getFieldInVariant(model.getProperties(), k, variantId, false);
                        if (value != null) {
                            articleProperties.put(k, value);
                        }
                    });
                    createModel.setArticleAttributes(articleProperties);
                }
            } catch (IllegalArgumentException e) {
                errors.add(String.format("The model with articleId, variantId [%s, %s] has some problems. %s", model.getArticleId(), variantId, e.getMessage()));
                continue;
            }

            retModels.put(variantId, createModel);
        }
        return retModels;
    }

    /**
     * Same per-variant conversion and error handling as toCreateModel. It sets no article id,
     * project, variant or validity dates, because the target row comes from the ArtData paired
     * with each model in UpdateArtModelContainer.
     */
    public static Map<String, ArticleUpdateApiModel> toUpdateModel(
            ArticleComplexUpsertApiModel model, List<String> variantIds, List<String> errors) {
        Map<String, ArticleUpdateApiModel> retModels = new HashMap<>();
        Set<String> userFieldNames = new HashSet<>();
        Set<String> propertyFieldNames = new HashSet<>();
        if (model.getFields() != null) {
            Arrays.stream(model.getFields()).forEach(f -> userFieldNames.add(f.getName()));
        }
        if (model.getProperties() != null) {
            Arrays.stream(model.getProperties()).forEach(f -> propertyFieldNames.add(f.getName()));
        }
        for (String variantId : variantIds) {
            ArticleUpdateApiModel updateModel = new ArticleUpdateApiModel();
            // Number and order number are copied as given, not through setMandatoryValue as in
            // toCreateModel.
            updateModel.setArticleNumber(model.getArticleNumber());
            updateModel.setArticleOrderNumber(model.getArticleOrderNumber());
            try {
                ModelTools.setIfNotNull(updateModel::setArticleName, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.NAME.value, variantId, false));
                ModelTools.setIfNotNull(updateModel::setArticleInfo, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.INFO.value, variantId, false));
                ModelTools.setIfNotNull(updateModel::setArticleDepartmentId, UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.DEPARTMENT_ID.value, variantId, false));

                String deletionStatus = UpsertCommonTools.getFieldInVariant(model.getBasic(),
                        ArticleComplexUpsertBasicFieldEnum.DELETION_STATUS.value, variantId, false);
                UpsertCommonTools.setShortField(ArticleComplexUpsertBasicFieldEnum.DELETION_STATUS.value, deletionStatus,
                        updateModel::setArticleDeletionStatus);
                if (!userFieldNames.isEmpty()) {
                    Map<String, String> articleUserFields = new HashMap<>();
                    userFieldNames.forEach(k -> {
                        String value = UpsertCommonTools.getFieldInVariant(model.getFields(), k, variantId, false);
                        if (value != null) {
                            articleUserFields.put(k, value);
                        }
                    });
                    updateModel.setArticleUserFields(articleUserFields);
                }
                if (!propertyFieldNames.isEmpty()) {
                    Map<String, String> articleProperties = new HashMap<>();
                    propertyFieldNames.forEach(k -> {
                        String value = UpsertCommonTools.getFieldInVariant(model.getProperties(), k, variantId, false);
                        if (value != null) {
                            articleProperties.put(k, value);
                        }
                    });
                    updateModel.setArticleAttributes(articleProperties);
                }
            } catch (IllegalArgumentException e) {
                errors.add(String.format("The model with articleId, variantId [%s, %s] has some problems. %s",
                        model.getArticleId(), variantId, e.getMessage()));
                continue;
            }

            retModels.put(variantId, updateModel);
        }
        return retModels;
    }

    /**
     * Handles requests in list order and returns every error string gathered along the way;
     * collectVariants must have run first. createFunction must return the kav keys of the variants
     * it did not create, and callCreateFunction then sends those variants through updateFunction.
     */
    public List<String> proceedModels(SQLAccess sqlAccess,
                                      Function<CreateArtModelContainer, Set<KavKeyObj>> createFunction,
                                      Consumer<UpdateArtModelContainer> updateFunction) throws ComoException {
        List<String> errors = new ArrayList<>();

        // key: articleProjectId, value: articleId's
        Map<String, Set<String>> projectIdToArticleIds = new HashMap<>();
        for (ArticleComplexUpsertApiModel model : models) {
            // Blank article ids skip the uniqueness check, so several requests without an id may
            // share a project. Example: ids A, A, B in one project reject the second A and keep
            // the first A and B.
            if (StringUtils.isNotBlank(model.getArticleId())) {
                Set<String> usedArticleIds = projectIdToArticleIds.get(model.getArticleProjectId());
                if (usedArticleIds == null) {
                    usedArticleIds = new HashSet<>();
                    projectIdToArticleIds.put(model.getArticleProjectId(), usedArticleIds);
                }
                // we can't use the same articleId in another model within the same project
                if (!usedArticleIds.add(model.getArticleId())) {
                    errors.add(String.format("The model with articleId: [%s] has some problems. This articleId is already used in other models within the same project.", model.getArticleId()));
                    // The rejected duplicate is skipped whole, so none of its variants are
                    // written.
                    continue;
                }
            }
            // Validation runs before any database access; a request with errors is skipped whole,
            // and its errors already carry its article id.
            List<String> modelErrors = checkModelFields(model, variantsDataMap.get(model.getArticleProjectId()));
            if (!modelErrors.isEmpty()) {
                errors.addAll(modelErrors);
                continue;
            }

            List<IArtModelContainer> containers = new ArrayList<>();
            List<String> updateVariantIds = new ArrayList<>();
            List<String> createVariantIds = new ArrayList<>();
            Map<String, ArtData> variantIdToArticle = new HashMap<>();

            // get existing articles

            List<ArtData> foundArticles = null;

            // Rows are loaded for every variant key in the project's data, which collectVariants
            // built from all requests of that project. A blank article id loads nothing, so all of
            // its variants become creates.
            VariantsData variantsData = getVariantsData(model.getArticleProjectId());

            // get all articles for the article id
            foundArticles = loadArticles(sqlAccess, model.getArticleId(), variantsData.getVariantKeys());

            // split into updates and creates
            for (String variantId : model.getArticleProjectVariantIds()) {
                // getByVariantId cannot return null here, because checkVariantsExistence already
                // rejected requests with unknown variants. Example: variants v1, v2, v3 with keys
                // 3, 5, 7, where only key 3 is loaded, give update [v1] and create [v2, v3].
                int variantKey = variantsData.getByVariantId(variantId).getKavKey();

                // A variant counts as existing when a loaded row has its kav key; the first such
                // row is used.
                Optional<ArtData> foundArticle = foundArticles.stream().filter(a -> a.getArtkavkeyi() == variantKey).findFirst();
                if (foundArticle.isPresent()) {
                    // update article
                    variantIdToArticle.put(variantId, foundArticle.get());
                    updateVariantIds.add(variantId);
                } else {
                    // create article
                    createVariantIds.add(variantId);
                }
            }

            if (!createVariantIds.isEmpty()) {
                // create the articles
                List<ElementUpsertHelper.IEleModelContainer> eleModelContainers = null;
                // Exceptions from these element calls are not caught in this method, unlike those
                // from the create and update functions, and would end proceedModels for all
                // remaining requests.
                if (model.getElements() != null && model.getElements().length > 0) {
                    ElementUpsertHelper eleUpsertHelper = new ElementUpsertHelper(model, variantsData, Arrays.asList(model.getElements()));
                    eleUpsertHelper.checkPreconditions();
                    eleModelContainers = eleUpsertHelper.getModelContainers(sqlAccess, errors);
                }
                // Uses an existing row of the same article id, if any, as the template for the new
                // variants, and null otherwise.
                CreateArtModelContainer createModelContainer = new CreateArtModelContainer(variantsData, foundArticles.isEmpty() ?
                        null : foundArticles.get(0), model, toCreateModel(model, createVariantIds, errors).values().stream().toList(), eleModelContainers);
                containers.add(createModelContainer);
            }
            if (!updateVariantIds.isEmpty()) {
                // update the articles
                Map<String, ArticleUpdateApiModel> updateModels = toUpdateModel(model, updateVariantIds, errors);
                List<ElementUpsertHelper.IEleModelContainer> eleModelContainers = null;
                // Elements are handled by the create container when there is one.
                if (createVariantIds.isEmpty() && model.getElements() != null && model.getElements().length > 0) {
                    ElementUpsertHelper eleUpsertHelper = new ElementUpsertHelper(model, variantsData, Arrays.asList(model.getElements()));
                    eleUpsertHelper.checkPreconditions();
                    eleModelContainers = eleUpsertHelper.getModelContainers(sqlAccess, errors);
                }
                // Each update model is paired with the row found for its variant during the split
                // above.
                UpdateArtModelContainer updateModelContainer = new UpdateArtModelContainer(variantsData, model.getArticleProjectId(), model,
                        updateModels.entrySet().stream().map(entry -> new Pair<>(entry.getValue(), variantIdToArticle.get(entry.getKey()))).toList(), eleModelContainers);
                containers.add(updateModelContainer);
            }

            // proceed
            for (IArtModelContainer container : containers) {
                // Create runs before update for the same request, because the containers were
                // added in that order.
                if (container instanceof CreateArtModelContainer createContainer) {
                    callCreateFunction(sqlAccess, createFunction, updateFunction, errors, model, variantsData, createContainer);
                } else if (container instanceof UpdateArtModelContainer updateContainer) {
                    callUpdateFunction(updateFunction, errors, updateContainer);
                }
            }

        }

        return errors;
    }

    /**
     * Runs the create function and, if it reports variants it did not create, reloads those rows
     * by article id and kav key. It then sends them to the update function together with the
     * create container's element containers. Any exception from the create call or from building
     * the fallback adds one error for the article and is logged, and the loop in proceedModels
     * moves on.
     */
    private void callCreateFunction(SQLAccess sqlAccess,
                                    Function<CreateArtModelContainer, Set<KavKeyObj>> createFunction,
                                    Consumer<UpdateArtModelContainer> updateFunction,
                                    List<String> errors,
                                    ArticleComplexUpsertApiModel model,
                                    VariantsData variantsData,
                                    CreateArtModelContainer createContainer) {
        Set<KavKeyObj> notCreatedVariants = new HashSet<>();
        try {
            notCreatedVariants = createFunction.apply(createContainer);
            // Check if any variants were not created.
            if (!notCreatedVariants.isEmpty()) {
                // now we need to update the remaining variants
                List<String> notCreatedVariantIds = new ArrayList<>();
                Map<String, ArtData> tempVariantIdToModel = new HashMap<>();
                List<ArtData> foundArticles = loadArticles(sqlAccess, model.getArticleId(),
                        notCreatedVariants.stream().map(KavKeyObj::getKavkeyi).toList());
                for (KavKeyObj notCreatedVariant : notCreatedVariants) {
                    // Each returned key is mapped back to its variant id through the project's
                    // variant data, so getByVariantKey has to resolve it.
                    String variantId = variantsData.getByVariantKey(notCreatedVariant.getKavkeyi()).getKvtId();
                    notCreatedVariantIds.add(variantId);
                    Optional<ArtData> foundArticle = foundArticles.stream()
                            .filter(a -> a.getArtkavkeyi() == notCreatedVariant.getKavkeyi()).findFirst();
                    // A variant whose row is not loaded gets no entry here, so its pair in the
                    // update container carries null as the row.
                    if (foundArticle.isPresent()) {
                        tempVariantIdToModel.put(variantId, foundArticle.get());
                    }
                }
                Map<String, ArticleUpdateApiModel> updateModels = toUpdateModel(model, notCreatedVariantIds, errors);

                UpdateArtModelContainer updateModelContainer = new UpdateArtModelContainer(
                        variantsData, model.getArticleProjectId(), model,
                        updateModels.entrySet().stream().map(entry ->
                                new Pair<>(entry.getValue(), tempVariantIdToModel.get(entry.getKey()))).toList(),
                        createContainer.eleContainers());
                // callUpdateFunction catches its own failures, so an error here is reported as an
                // update error, not a create error.
                callUpdateFunction(updateFunction, errors, updateModelContainer);
            }
        } catch (Exception e) {
            String articleId = createContainer.originalUpsertModel.getArticleId();
            String displayId = StringUtils.isNotBlank(articleId) ? articleId : "article id not set";
            errors.add("Error while creating article with id: [%s]. See the log for details.".formatted(displayId));
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Runs the update function and turns any exception into one error string plus a log entry
     * instead of ending the request loop; a blank article id is shown as "article id not set".
     */
    private void callUpdateFunction(Consumer<UpdateArtModelContainer> updateFunction, List<String> errors, UpdateArtModelContainer updateContainer) {
        try {
            updateFunction.accept(updateContainer);
        } catch (Exception e) {
            String articleId = updateContainer.originalUpsertModel.getArticleId();
            String displayId = StringUtils.isNotBlank(articleId) ? articleId : "article id not set";
            errors.add("Error while updating article with id: [%s]. See the log for details.".formatted(displayId));
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Returns an empty list for a blank article id without querying. Otherwise it builds one
     * (artinac, artkavkeyi) pair per key and returns the matching rows; for example, article A1
     * with keys 3 and 7 gives the pairs (A1, 3) and (A1, 7).
     */
    private List<ArtData> loadArticles(final SQLAccess sqlAccess, final String articleId,
                                       final List<Integer> kavKeys) throws ComoException {
        if (StringUtils.isBlank(articleId)) {
            return new ArrayList<>();
        }

        InClauseCreator inClause = new InClauseCreator("(artinac, artkavkeyi)");
        kavKeys.forEach(k -> inClause.addkey(articleId, String.valueOf(k)));
        Query<ArtData> query = new Query<>(GET_ARTICLES.replace("%KEYS%", inClause.getClause()),
                ArtData.class, sqlAccess);
        return query.list();
    }

    /**
     * Updates the found articles and upserts their elements.
     *
     * @param sqlAccess      the SQL access object
     * @param artResolver    the article api model dependency resolver
     * @param eleResolver    the element api model dependency resolver
     * @param performanceLogger performance logger
     * @param retModel       the result model
     * @param updateContainer the update container
     * @throws ComoException if any database operation exception occurs
     */
    public void updateArticlesForUpsert(final SQLAccess sqlAccess, ArticleApiModelDependencyResolver artResolver, ElementApiModelDependencyResolver eleResolver, final PerformanceLogger performanceLogger,
                                        ArticleComplexUpsertResultApiModel retModel, UpdateArtModelContainer updateContainer) throws ComoException {
        // Both lists come from the same pair list, so index i of artDatas is the row that
        // updateModels index i applies to.
        List<ArtData> artDatas = updateContainer.models().stream().map(Pair::getSecond).toList();
        List<ArticleUpdateApiModel> updateModels = updateContainer.models().stream().map(Pair::getFirst).toList();

        // update articles
        ArticleUpdateHelper updateHelper = new ArticleUpdateHelper(sqlAccess, masterDataCache, artResolver);
        updateHelper.updateArticles(artDatas, updateModels, updateContainer.variantsData(), performanceLogger);
        List<ArticleIdApiModel> updatedIds = new ArrayList<>();
        // Ids are reported for every row passed in once updateArticles returns; the variant id is
        // recovered from the row's kav key.
        for (ArtData artData : artDatas) {
            ArticleIdApiModel idModel = new ArticleIdApiModel();
            idModel.setArticleId(artData.getArtinac());
            idModel.setArticleProjectId(updateContainer.projectId());
            idModel.setArticleProjectVariantId(updateContainer.variantsData().getByVariantKey(artData.getArtkavkeyi()).getKvtId());
            updatedIds.add(idModel);
        }

        // create/update elements
        if (updateContainer.eleContainers != null) {
            upsertElements(sqlAccess, eleResolver, retModel, updateContainer.eleContainers);
        }

        // The id lists are created lazily because several containers append to the same result
        // model.
        if (retModel.getUpdatedArticleIds() == null) {
            retModel.setUpdatedArticleIds(new ArrayList<>());
        }
        retModel.getUpdatedArticleIds().addAll(updatedIds);
    }

    /**
     * Creates the articles and upserts their elements.
     *
     * @param sqlAccess      the SQL access object
     * @param artResolver    the article api model dependency resolver
     * @param eleResolver    the element api model dependency resolver
     * @param performanceLogger performance logger
     * @param retModel       the result model
     * @param createContainer the create container
     * @return the variants that were not created
     * @throws ComoException if any database operation exception occurs
     */
    public Set<KavKeyObj> createArticlesForUpsert(SQLAccess sqlAccess, ArticleApiModelDependencyResolver artResolver,
                                                  ElementApiModelDependencyResolver eleResolver, PerformanceLogger performanceLogger,
                                                  ArticleComplexUpsertResultApiModel retModel, CreateArtModelContainer createContainer) throws ComoException {
        // create articles
        ArticleCreateHelper createHelper = new ArticleCreateHelper(sqlAccess, masterDataCache, artResolver, true);
        // The result carries both per-call errors and created ids, and both are appended to the
        // shared result. The variants that were not created are read from the helper afterwards.
        ModelTools.BulkOperationResult<ArticleIdApiModel> createOperationResult = createHelper.createArticles(artKeysPool,
                createContainer.templateArtData(), createContainer.artModels(), createContainer.variantsData(), performanceLogger);

        if (retModel.getCreatedArticleIds() == null) {
            retModel.setCreatedArticleIds(new ArrayList<>());
        }
        retModel.getErrors().addAll(createOperationResult.errors());
        retModel.getCreatedArticleIds().addAll(createOperationResult.data());

        // create/update elements
        if (createOperationResult.data() != null && !createOperationResult.data().isEmpty() &&
                createContainer.eleContainers() != null) {
            // Reached only when this call created at least one article and the container carries
            // element work.
            upsertElements(sqlAccess, eleResolver, retModel, createContainer.eleContainers());
        }

        // Goes back through the create function to callCreateFunction, which sends these kav keys
        // through the update path.
        return createHelper.getNotCreatedVariants();
    }

    /**
     * Creates the elements of one create container and appends their errors and ids to the result
     * model, creating the id list if it is absent.
     */
    private void createElementsForUpsert(SQLAccess sqlAccess, ElementApiModelDependencyResolver resolver,
                                         ArticleComplexUpsertResultApiModel retModel,
                                         ElementUpsertHelper.CreateEleModelContainer createContainer) throws ComoException {
        // create elements
        ElementCreateHelper createHelper = new ElementCreateHelper(sqlAccess, masterDataCache, resolver);
        ModelTools.BulkOperationResult<ElementIdApiModel> createOperationResult = createHelper.createElements(
                createContainer.templateEleData(), createContainer.models(), createContainer.variantsData());

        if (retModel.getCreatedElementIds() == null) {
            retModel.setCreatedElementIds(new ArrayList<>());
        }
        retModel.getErrors().addAll(createOperationResult.errors());
        retModel.getCreatedElementIds().addAll(createOperationResult.data());
    }

    private void updateElementsForUpsert(SQLAccess sqlAccess, ElementApiModelDependencyResolver eleResolver,
                                         ArticleComplexUpsertResultApiModel retModel,
                                         ElementUpsertHelper.UpdateEleModelContainer updateContainer) throws ComoException {
        // Both lists come from the same pairs, so the rows and update models line up by index.
        List<ProData> proDatas = updateContainer.models().stream().map(Pair::getSecond).toList();
        List<ElementUpdateApiModel> updateModels = updateContainer.models().stream().map(Pair::getFirst).toList();

        // update elements
        ElementUpdateHelper updateHelper = new ElementUpdateHelper(sqlAccess, masterDataCache, eleResolver);
        // Element updates made during an upsert keep their old article assignments.
        updateHelper.setKeepOldArticleAssignments(true);
        // Errors come back as a list rather than an exception and are added to the result's
        // errors; ids are still reported for every row passed in.
        List<String> errors = updateHelper.updateElements(proDatas, updateModels, updateContainer.variantsData());
        List<ElementIdApiModel> updatedIds = new ArrayList<>();
        for (ProData proData : proDatas) {
            ElementIdApiModel idModel = new ElementIdApiModel();
            idModel.setElementId(proData.getProinac());
            idModel.setElementProjectId(updateContainer.projectId());
            idModel.setElementProjectVariantId(updateContainer.variantsData().getByVariantKey(proData.getProkavkeyi()).getKvtId());
            updatedIds.add(idModel);
        }
        if (retModel.getUpdatedElementIds() == null) {
            retModel.setUpdatedElementIds(new ArrayList<>());
        }
        retModel.getErrors().addAll(errors);
        retModel.getUpdatedElementIds().addAll(updatedIds);
    }

    /**
     * Dispatches each element container by record type, in list order; containers of any other
     * type are skipped.
     */
    private void upsertElements(SQLAccess sqlAccess, ElementApiModelDependencyResolver resolver,
                                ArticleComplexUpsertResultApiModel retModel,
                                List<ElementUpsertHelper.IEleModelContainer> modelContainers) throws ComoException {
        for (ElementUpsertHelper.IEleModelContainer container : modelContainers) {
            if (container instanceof ElementUpsertHelper.CreateEleModelContainer createContainer) {
                createElementsForUpsert(sqlAccess, resolver, retModel, createContainer);
            } else if (container instanceof ElementUpsertHelper.UpdateEleModelContainer updateContainer) {
                updateElementsForUpsert(sqlAccess, resolver, retModel, updateContainer);
            }
        }
    }

}
