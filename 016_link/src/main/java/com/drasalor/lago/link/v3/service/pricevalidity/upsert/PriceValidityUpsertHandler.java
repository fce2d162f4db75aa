/*
 * Gathers and checks the input for upserting price validities. Each input model is turned into
 * containers that say whether one validity should be created, should update an existing row, or
 * has failed with an error message. prepareForUpsert works in a fixed order. It first collects the
 * assigned store and variant ids from the models. It then loads articles, their price validities,
 * the assignments of those validities, and the stores and variant types. Only after that does it
 * check each model and validity against the loaded data.
 */
package com.drasalor.lago.link.v3.service.pricevalidity.upsert;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.model.price.upsert.PriceValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityCreateApiModel;
import com.drasalor.lago.link.v3.model.pricevalidity.PriceValidityUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PvzData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PriceValidityUpsertHandler {

    /**
     * Input models. Their assignments decide which stores and variant types are loaded, and each
     * one is checked in turn in prepareForUpsert.
     */
    private final List<PriceValiditiesUpsertApiModel> models;
    private final PerformanceLogger performanceLogger;
    /**
     * Passed to both checkValidityModel and processValidity for every validity.
     */
    private final boolean allowEmptyAssignments;
    /**
     * Passed only to checkValidityModel.
     */
    private final boolean ignoreWrongAssignments;

    /**
     * Common type for the three result containers, so errors, creates and updates can share one
     * list in input order.
     */
    public interface IPrvModelContainer {
    }

    public record ErrorPrvModelContainer(String errorMessage) implements IPrvModelContainer {
    }

    /**
     * assignKeys holds keys to assign; isAssignStoreKeys says whether they are store keys.
     */
    public record CreatePrvModelContainer(PriceValidityCreateApiModel model, Set<Integer> assignKeys,
                                          boolean isAssignStoreKeys) implements IPrvModelContainer {
    }

    /**
     * Pairs the existing row with the update model that will be applied to it.
     */
    public record UpdatePrvModelContainer(PrvData originalData, PriceValidityUpdateApiModel model) implements IPrvModelContainer {
    }

    public PriceValidityUpsertHandler(final List<PriceValiditiesUpsertApiModel> models,
                                      final boolean allowEmptyAssignments,
                                      final boolean ignoreWrongAssignments,
                                      final PerformanceLogger performanceLogger) {
        this.models = models;
        this.allowEmptyAssignments = allowEmptyAssignments;
        this.ignoreWrongAssignments = ignoreWrongAssignments;
        this.performanceLogger = performanceLogger;
    }

    public Pair<KtyKeyObj, List<IPrvModelContainer>> prepareForUpsert(SQLAccess sqlAccess) throws ComoException {
        List<IPrvModelContainer> retList = new ArrayList<>();
        // Both sets are passed to collectAssignedIds before any loading, and are later used to
        // load only the stores and variant types that are named.
        Set<String> assignedStoreIds = new HashSet<>();
        Set<String> assignedVariantIds = new HashSet<>();

        performanceLogger.addEntry("prepare for upsert");
        PriceValidityUpsertTools.collectAssignedIds(models, assignedStoreIds, assignedVariantIds);

        performanceLogger.addEntry("load articles");
        // load articles by the article ids of the models
        Map<Integer, ArtData> articles = PriceValidityUpsertLoaders.loadArticles(sqlAccess,
                PriceValidityUpsertTools.getPriceArticleIds(models));
        // With no articles there is no project type to take, so the pair carries a null key and
        // one error; callers must handle that null.
        if (articles.isEmpty()) {
            retList.add(new ErrorPrvModelContainer("No articles found."));
            return new Pair<>(null, retList);
        }
        // Re-keys by article id because the models refer to articles by id, not by key.
        // Collectors.toMap throws IllegalStateException if two loaded articles share an id.
        Map<String, ArtData> articleIdToArticleMap = articles.values().stream().collect(
                Collectors.toMap(ArtData::getArtinac, v -> v)
        );
        // The key is read from whichever article the map yields first. The single-project-type
        // check below runs only after stores and variant types are loaded with this key.
        KtyKeyObj projectTypeKey = new KtyKeyObj(articles.values().iterator().next().getArtktykeyi());

        performanceLogger.addEntry("load price validities");
        // load price validities by loaded articles
        Map<String, List<PrvData>> priceValidities = PriceValidityUpsertLoaders.loadPriceValidities(sqlAccess, articles);

        performanceLogger.addEntry("load price validities assignments");
        // load price validity assignments by loaded price validities
        List<PvzData> priceValiditiesAssignments = PriceValidityUpsertLoaders.loadPriceValiditiesAssignments(sqlAccess,
                PriceValidityUpsertTools.getPrvKeys(priceValidities));

        performanceLogger.addEntry("load stores and variant types");
        // These flags are computed before loading, because one empty assignment anywhere switches
        // loading from the named set to the whole project type.
        boolean hasEmptyStoreAssignments = PriceValidityUpsertTools.hasEmptyStoreAssignments(models);
        boolean hasEmptyVariantAssignments = PriceValidityUpsertTools.hasEmptyVariantAssignments(models);
        // load all stores of the project type if any assignment is empty, otherwise only the assigned ones
        Map<String, StoData> stores = hasEmptyStoreAssignments
                ? PriceValidityUpsertLoaders.loadAllStores(sqlAccess, projectTypeKey)
                : PriceValidityUpsertLoaders.loadStores(sqlAccess, assignedStoreIds);
        // load all variant types of the project type if any assignment is empty, otherwise only the assigned ones
        Map<String, KvtData> variantTypes = hasEmptyVariantAssignments
                ? PriceValidityUpsertLoaders.loadAllVariantTypes(sqlAccess, projectTypeKey)
                : PriceValidityUpsertLoaders.loadVariantTypes(sqlAccess, assignedVariantIds);

        performanceLogger.addEntry("validate single project type");
        PriceValidityUpsertTools.validateSingleProjectType(new ArrayList<>(articles.values()), new ArrayList<>(stores.values()),
                new ArrayList<>(variantTypes.values()));

        // in this loop models are checked and paired with prv data
        for (PriceValiditiesUpsertApiModel model : models) {
            // check article by id
            ErrorPrvModelContainer error = PriceValidityUpsertTools.checkUpsertModel(model, articleIdToArticleMap);
            // A failed article check drops the whole model, so none of its validities are looked
            // at.
            if (error != null) {
                retList.add(error);
                continue;
            }

            // Filtered once per model and shared by all of its validities.
            List<PrvData> tempPrvDatas = PriceValidityUpsertTools.filterPrvDatas(priceValidities, model);
            for (PriceValidityApiModel validity : model.getValidities()) {
                // Check results go in before the processed container, so errors for a validity
                // come ahead of its create or update entry.
                retList.addAll(
                        PriceValidityUpsertTools.checkValidityModel(validity, model, allowEmptyAssignments, ignoreWrongAssignments, stores, variantTypes)
                );
                IPrvModelContainer container = PriceValidityUpsertTools.processValidity(
                        variantTypes, stores, tempPrvDatas, priceValiditiesAssignments, model, validity, allowEmptyAssignments
                );
                // A null result adds nothing for this validity, though any errors added above
                // remain.
                if (container != null) {
                    retList.add(container);
                }
            }
        }

        // Result order follows the input order of models and validities.
        return new Pair<>(projectTypeKey, retList);
    }

}
