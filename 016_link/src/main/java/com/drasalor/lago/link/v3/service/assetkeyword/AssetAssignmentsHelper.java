/*
 * Adds and removes keyword assignments on assets in batches, with requests shaped either as one
 * asset with many keywords or as one keyword with many assets. Each public method collects the
 * distinct asset and keyword ids from all models and loads each kind with one resolver call. It
 * then walks the models in request order against a per-call context that holds those maps and the
 * shared result. Ids that do not resolve become error strings rather than exceptions, so the rest
 * of the batch still runs, and the reported id pairs are sorted before returning.
 */
package com.drasalor.lago.link.v3.service.assetkeyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.keyword.KeywordMediaAssignments;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.model.assetkeyword.AssetKeywordApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByAssetApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentIdApiModel;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.SbzKeyObj;
import com.drasalor.lago.model.datasets.SlwData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AssetAssignmentsHelper {
    private static final String KEYWORD_NOT_FOUND_MESSAGE = "Keyword with id %s not found";
    private static final String ASSET_NOT_FOUND_MESSAGE = "Asset with id %s not found";
    private static final String ASSETS_AND_KEYWORDS_ARE_LOADED_MESSAGE = "Assets and keywords are loaded";
    /**
     * The filters, the assigners and every row deletion get this same object, so all of a call's
     * reads and writes go through one database access.
     */
    private final SQLAccess sqlAccess;
    private final PerformanceLogger performanceLogger;
    /**
     * Turns the request id lists into maps from id to loaded asset or keyword, and the per-model
     * steps treat any id absent from a returned map as not found.
     */
    private final AssetKeywordApiModelDependencyResolver resolver;

    /**
     * Per-call state for the create paths. It is an inner class rather than a static one so its
     * constructor can reach the outer sqlAccess. One instance serves every model in a call, so
     * errors and assigned ids from all models gather in the same result.
     */
    private class AssignmentContext {
        private final Map<String, BldData> foundAssets;
        private final Map<String, SlwData> foundKeywords;
        /**
         * Reverse lookup from a keyword's numeric key to the request id it was loaded under, which
         * addAssignedIds uses to report ids after the work has been done with keys.
         */
        private final Map<Integer, String> keywordKeyToIdMap;
        private final KeywordFilter filter;
        private final KeywordMediaAssignments assigner;
        private final AssetKeywordAssignmentCreateResultApiModel result;

        private AssignmentContext(
                Map<String, BldData> foundAssets,
                Map<String, SlwData> foundKeywords,
                AssetKeywordAssignmentCreateResultApiModel result
        ) {
            this.foundAssets = foundAssets;
            this.foundKeywords = foundKeywords;
            this.result = result;

            // Collectors.toMap throws IllegalStateException if two loaded keywords share one key,
            // so the loaded keywords must have distinct keys. For example, k1 with key 7 and k2
            // with key 9 give {7: k1, 9: k2}.
            keywordKeyToIdMap = foundKeywords
                    .entrySet()
                    .stream()
                    .collect(Collectors.toMap(
                            entry -> entry.getValue().getSlwkeyi(),
                            Map.Entry::getKey
                    ));
            filter = new KeywordFilter(sqlAccess);
            assigner = new KeywordMediaAssignments(sqlAccess);
        }
    }

    /**
     * Delete-path counterpart of AssignmentContext, with no assigner or key-to-id map, because
     * deletions report the request's own keyword id.
     */
    private class AssignmentDeletionContext {
        private final Map<String, BldData> foundAssets;
        private final Map<String, SlwData> foundKeywords;
        private final KeywordFilter filter;
        private final AssetKeywordAssignmentDeleteResultApiModel result;

        private AssignmentDeletionContext(
                Map<String, BldData> foundAssets,
                Map<String, SlwData> foundKeywords,
                AssetKeywordAssignmentDeleteResultApiModel result
        ) {
            this.foundAssets = foundAssets;
            this.foundKeywords = foundKeywords;
            this.result = result;

            filter = new KeywordFilter(sqlAccess);
        }
    }

    public AssetAssignmentsHelper(
            final SQLAccess sqlAccess,
            AssetKeywordApiModelDependencyResolver resolver,
            PerformanceLogger performanceLogger
    ) {
        this.sqlAccess = sqlAccess;
        this.performanceLogger = performanceLogger;
        this.resolver = resolver;
    }

    /**
     * Entry point for requests grouped by asset. The result lists are set to fresh ArrayLists
     * before any model runs, because the helpers append to them and the final step sorts them in
     * place.
     */
    public AssetKeywordAssignmentCreateResultApiModel assignByAsset(List<AssetKeywordAssignmentByAssetApiModel> models) throws ComoException {
        AssetKeywordAssignmentCreateResultApiModel result = new AssetKeywordAssignmentCreateResultApiModel();
        result.setErrors(new ArrayList<>());
        result.setAssignedIds(new ArrayList<>());

        // distinct() keeps each id once, so the resolver loads it a single time even when several
        // models name it. For example, two models for a1 give the list [a1].
        List<String> assetIds = models
                .stream()
                .map(AssetKeywordAssignmentByAssetApiModel::getAssetId)
                .distinct()
                .toList();
        List<String> keywordIds = models
                .stream()
                .flatMap(model -> model.getKeywordIds().stream())
                .distinct()
                .toList();

        Map<String, BldData> foundAssets = resolver.getAssetsById(assetIds, false);
        Map<String, SlwData> foundKeywords = resolver.getAssetKeywordsById(keywordIds, false);
        // Recorded once both loads have returned and before any assignment is written.
        performanceLogger.addEntry(ASSETS_AND_KEYWORDS_ARE_LOADED_MESSAGE);

        AssignmentContext context = new AssignmentContext(foundAssets, foundKeywords, result);

        // Models run in request order. A missing asset stops only its own model, while errors from
        // every model collect in the shared result.
        for (AssetKeywordAssignmentByAssetApiModel model : models) {
            assignKeywordsToAsset(model, context);
        }
        // Sorting by asset id and then by keyword id makes the output order independent of request
        // order. For example, (a2,k1),(a1,k3),(a1,k2) becomes (a1,k2),(a1,k3),(a2,k1).
        result.getAssignedIds().sort(Comparator
                .comparing(AssetKeywordAssignmentIdApiModel::getAssetId)
                .thenComparing(AssetKeywordAssignmentIdApiModel::getKeywordId)
        );

        return result;
    }

    /**
     * Entry point for requests grouped by keyword. It uses the same load, walk and sort steps as
     * assignByAsset, but each model applies one keyword to a list of assets.
     */
    public AssetKeywordAssignmentCreateResultApiModel assignByKeyword(List<AssetKeywordAssignmentByKeywordApiModel> models) throws ComoException {
        AssetKeywordAssignmentCreateResultApiModel result = new AssetKeywordAssignmentCreateResultApiModel();
        result.setErrors(new ArrayList<>());
        result.setAssignedIds(new ArrayList<>());

        List<String> keywordIds = models
                .stream()
                .map(AssetKeywordAssignmentByKeywordApiModel::getKeywordId)
                .distinct()
                .toList();
        List<String> assetIds = models
                .stream()
                .flatMap(model -> model.getAssetIds().stream())
                .distinct()
                .toList();

        Map<String, BldData> foundAssets = resolver.getAssetsById(assetIds, false);
        Map<String, SlwData> foundKeywords = resolver.getAssetKeywordsById(keywordIds, false);
        performanceLogger.addEntry(ASSETS_AND_KEYWORDS_ARE_LOADED_MESSAGE);

        AssignmentContext context = new AssignmentContext(foundAssets, foundKeywords, result);

        for (AssetKeywordAssignmentByKeywordApiModel model : models) {
            assignKeywordToAssets(model, context);
        }
        result.getAssignedIds().sort(Comparator
                .comparing(AssetKeywordAssignmentIdApiModel::getAssetId)
                .thenComparing(AssetKeywordAssignmentIdApiModel::getKeywordId)
        );

        return result;
    }

    /**
     * Removes assignments for requests grouped by asset. Pairs that are not currently assigned are
     * skipped without an error, so only rows actually deleted appear in deletedIds.
     */
    public AssetKeywordAssignmentDeleteResultApiModel deleteByAsset(List<AssetKeywordAssignmentByAssetApiModel> models) throws ComoException {
        AssetKeywordAssignmentDeleteResultApiModel result = new AssetKeywordAssignmentDeleteResultApiModel();
        result.setErrors(new ArrayList<>());
        result.setDeletedIds(new ArrayList<>());

        List<String> assetIds = models
                .stream()
                .map(AssetKeywordAssignmentByAssetApiModel::getAssetId)
                .distinct()
                .toList();
        List<String> keywordIds = models
                .stream()
                .flatMap(model -> model.getKeywordIds().stream())
                .distinct()
                .toList();

        Map<String, BldData> foundAssets = resolver.getAssetsById(assetIds, false);
        Map<String, SlwData> foundKeywords = resolver.getAssetKeywordsById(keywordIds, false);
        performanceLogger.addEntry(ASSETS_AND_KEYWORDS_ARE_LOADED_MESSAGE);

        AssignmentDeletionContext context = new AssignmentDeletionContext(foundAssets, foundKeywords, result);

        for (AssetKeywordAssignmentByAssetApiModel model : models) {
            deleteKeywordsFromAsset(model, context);
        }
        sortDeletedIds(result);

        return result;
    }

    /**
     * Removes assignments for requests grouped by keyword, with the same loading and reporting
     * rules as deleteByAsset.
     */
    public AssetKeywordAssignmentDeleteResultApiModel deleteByKeyword(List<AssetKeywordAssignmentByKeywordApiModel> models) throws ComoException {
        AssetKeywordAssignmentDeleteResultApiModel result = new AssetKeywordAssignmentDeleteResultApiModel();
        result.setErrors(new ArrayList<>());
        result.setDeletedIds(new ArrayList<>());

        List<String> keywordIds = models
                .stream()
                .map(AssetKeywordAssignmentByKeywordApiModel::getKeywordId)
                .distinct()
                .toList();
        List<String> assetIds = models.stream()
                .flatMap(model -> model.getAssetIds().stream())
                .distinct()
                .toList();

        Map<String, BldData> foundAssets = resolver.getAssetsById(assetIds, false);
        Map<String, SlwData> foundKeywords = resolver.getAssetKeywordsById(keywordIds, false);
        performanceLogger.addEntry(ASSETS_AND_KEYWORDS_ARE_LOADED_MESSAGE);

        AssignmentDeletionContext context = new AssignmentDeletionContext(foundAssets, foundKeywords, result);

        for (AssetKeywordAssignmentByKeywordApiModel model : models) {
            deleteKeywordFromAssets(model, context);
        }
        sortDeletedIds(result);

        return result;
    }

    /**
     * Handles one keyword across many assets. An unknown keyword adds one error and skips all of
     * the model's assets, while each unknown asset adds its own error and the loop moves on to the
     * next.
     */
    private void assignKeywordToAssets(AssetKeywordAssignmentByKeywordApiModel model, AssignmentContext context) throws ComoException {
        SlwData keyword = context.foundKeywords.get(model.getKeywordId());
        if (keyword == null) {
            context.result.getErrors().add(KEYWORD_NOT_FOUND_MESSAGE.formatted(model.getKeywordId()));
            return;
        }

        for (String assetId : model.getAssetIds()) {
            BldData asset = context.foundAssets.get(assetId);
            if (asset == null) {
                context.result.getErrors().add(ASSET_NOT_FOUND_MESSAGE.formatted(assetId));
                continue;
            }

            // The current assignments are fetched again for each asset inside the loop, so each
            // asset is checked on its own rather than against one snapshot taken before the loop.
            Set<Integer> assignedKeywordKeys = Arrays
                    .stream(context.filter.getForMedia(asset.createKeyObj()))
                    .map(SbzKeyObj::getSbzslwkeyi)
                    .collect(Collectors.toSet());
            // If already assigned, skip
            if (assignedKeywordKeys.contains(keyword.getSlwkeyi())) {
                continue;
            }

            // Writes a single pair and then records it with the request's keyword id, while
            // skipped or missing pairs are never recorded.
            context.assigner.addKeywordAssignments(asset.createKeyObj(), List.of(keyword.createKeyObj()));
            AssetKeywordAssignmentIdApiModel assignmentId = new AssetKeywordAssignmentIdApiModel();
            assignmentId.setAssetId(assetId);
            assignmentId.setKeywordId(model.getKeywordId());
            context.result.getAssignedIds().add(assignmentId);
        }
    }

    /**
     * Handles one asset with many keywords. The asset's assignments are fetched once, the
     * requested keywords are filtered against them, and all remaining keywords go to the assigner
     * in a single call.
     */
    private void assignKeywordsToAsset(AssetKeywordAssignmentByAssetApiModel model, AssignmentContext context) throws ComoException {
        BldData asset = context.foundAssets.get(model.getAssetId());
        if (asset == null) {
            context.result.getErrors().add(ASSET_NOT_FOUND_MESSAGE.formatted(model.getAssetId()));
            return;
        }

        List<SlwData> keywordsToAssign = getKeywordsToAssign(
                model,
                context.foundKeywords,
                context.filter.getForMedia(asset.createKeyObj()),
                context.result);
        // Returning early skips the assigner call when every requested keyword was missing,
        // already assigned or repeated.
        if (keywordsToAssign.isEmpty()) {
            return;
        }

        context.assigner.addKeywordAssignments(
                asset.createKeyObj(),
                keywordsToAssign.stream().map(SlwData::createKeyObj).toList()
        );
        // Ids are reported only after the assigner call returns, so a ComoException from that call
        // leaves this model's pairs unreported.
        addAssignedIds(context.result, model.getAssetId(), keywordsToAssign, context.keywordKeyToIdMap);
    }

    /**
     * An unknown keyword adds one error and skips every asset in the model, while each unknown
     * asset adds its own error.
     */
    private void deleteKeywordFromAssets(AssetKeywordAssignmentByKeywordApiModel model, AssignmentDeletionContext context) throws ComoException {
        SlwData keyword = context.foundKeywords.get(model.getKeywordId());
        if (keyword == null) {
            context.result.getErrors().add(KEYWORD_NOT_FOUND_MESSAGE.formatted(model.getKeywordId()));
            return;
        }

        for (String assetId : model.getAssetIds()) {
            BldData asset = context.foundAssets.get(assetId);
            if (asset == null) {
                context.result.getErrors().add(ASSET_NOT_FOUND_MESSAGE.formatted(assetId));
                continue;
            }

            Map<Integer, SbzKeyObj> assignmentsByKeywordKey = getAssignmentsByKeywordKey(context, asset);

            // A missing entry means the pair is not assigned, so there is nothing to delete or
            // report.
            SbzKeyObj assignment = assignmentsByKeywordKey.get(keyword.getSlwkeyi());
            if (assignment == null) {
                continue;
            }

            // The row that goes to DataHandler is the assignment object fetched for this asset,
            // not one built from the request ids.
            DataHandler.delRow(assignment, sqlAccess);
            addDeletedId(context.result, assetId, model.getKeywordId());
        }
    }

    /**
     * Unlike the by-keyword path, the asset's assignments are fetched once here and shared by all
     * keyword ids in the model.
     */
    private void deleteKeywordsFromAsset(AssetKeywordAssignmentByAssetApiModel model, AssignmentDeletionContext context) throws ComoException {
        BldData asset = context.foundAssets.get(model.getAssetId());
        if (asset == null) {
            context.result.getErrors().add(ASSET_NOT_FOUND_MESSAGE.formatted(model.getAssetId()));
            return;
        }

        Map<Integer, SbzKeyObj> assignmentsByKeywordKey = getAssignmentsByKeywordKey(context, asset);

        for (String keywordId : model.getKeywordIds()) {
            SlwData keyword = context.foundKeywords.get(keywordId);
            if (keyword == null) {
                context.result.getErrors().add(KEYWORD_NOT_FOUND_MESSAGE.formatted(keywordId));
                continue;
            }
            // remove is used rather than get, so a keyword id repeated in the same model finds
            // nothing the second time. For example, ids [k1, k1] with key 7 assigned delete one
            // row and report (asset, k1) once.
            SbzKeyObj assignment = assignmentsByKeywordKey.remove(keyword.getSlwkeyi());
            if (assignment == null) {
                continue;
            }

            DataHandler.delRow(assignment, sqlAccess);
            addDeletedId(context.result, model.getAssetId(), keywordId);
        }
    }

    /**
     * Returns the keywords that still need assigning to one asset, in request order, and adds an
     * error to the result for each unknown id as a side effect.
     */
    private List<SlwData> getKeywordsToAssign(AssetKeywordAssignmentByAssetApiModel model, Map<String, SlwData> foundKeywords, SbzKeyObj[] foundAssignments, AssetKeywordAssignmentCreateResultApiModel result) {
        // toCollection(HashSet::new) guarantees a mutable set, which the loop needs because it
        // adds each accepted key.
        Set<Integer> assignedKeywordKeys = Arrays
                .stream(foundAssignments)
                .map(SbzKeyObj::getSbzslwkeyi)
                .collect(Collectors.toCollection(HashSet::new));

        List<SlwData> keywordsToAssign = new ArrayList<>();
        for (String keywordId : model.getKeywordIds()) {
            SlwData keyword = foundKeywords.get(keywordId);
            if (keyword == null) {
                result.getErrors().add(KEYWORD_NOT_FOUND_MESSAGE.formatted(keywordId));
                continue;
            }
            // add returns false when the key is already present, which covers keys assigned before
            // the call and keys repeated in this request. For example, with key 3 already
            // assigned, a request of [k1(key 3), k2(key 5), k2] keeps only k2, once.
            if (!assignedKeywordKeys.add(keyword.getSlwkeyi())) {
                continue;
            }
            keywordsToAssign.add(keyword);
        }

        return keywordsToAssign;
    }

    private void addAssignedIds(AssetKeywordAssignmentCreateResultApiModel result, String assetId, List<SlwData> assignedKeywords, Map<Integer, String> keywordKeyToIdMap) {
        for (SlwData keyword : assignedKeywords) {
            AssetKeywordAssignmentIdApiModel assignmentId = new AssetKeywordAssignmentIdApiModel();
            assignmentId.setAssetId(assetId);
            // The keyword id is taken from the key-to-id map, because the list holds only loaded
            // keyword data and not the request ids.
            assignmentId.setKeywordId(keywordKeyToIdMap.get(keyword.getSlwkeyi()));
            result.getAssignedIds().add(assignmentId);
        }
    }

    /**
     * Indexes an asset's current assignments by keyword key so each requested keyword needs only
     * one lookup. toMap throws IllegalStateException if two of the asset's assignments share a
     * keyword key.
     */
    private Map<Integer, SbzKeyObj> getAssignmentsByKeywordKey(AssignmentDeletionContext context, BldData asset) throws ComoException {
        return Arrays
                .stream(context.filter.getForMedia(asset.createKeyObj()))
                .collect(Collectors.toMap(SbzKeyObj::getSbzslwkeyi, assignment -> assignment));
    }

    private void addDeletedId(AssetKeywordAssignmentDeleteResultApiModel result, String assetId, String keywordId) {
        AssetKeywordAssignmentIdApiModel assignmentId = new AssetKeywordAssignmentIdApiModel();
        assignmentId.setAssetId(assetId);
        assignmentId.setKeywordId(keywordId);
        result.getDeletedIds().add(assignmentId);
    }

    /**
     * Gives delete results the same asset-then-keyword order that the create paths apply.
     */
    private void sortDeletedIds(AssetKeywordAssignmentDeleteResultApiModel result) {
        result.getDeletedIds().sort(Comparator
                .comparing(AssetKeywordAssignmentIdApiModel::getAssetId)
                .thenComparing(AssetKeywordAssignmentIdApiModel::getKeywordId)
        );
    }
}
