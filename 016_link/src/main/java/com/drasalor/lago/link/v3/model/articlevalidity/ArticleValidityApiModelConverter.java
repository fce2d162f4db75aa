/*
 * Translates between stored article validity records (LisData) and the v3 API models, in both
 * directions. Reading goes through toApiModels, which fetches article assignments for the whole
 * batch up front and, in DETAILS mode, loads per-record store and variant assignments and typed
 * properties through the dependency resolver. Writing goes through
 * prepareToCreateArticleValidities for new records and setArticleValidityAttributes for their
 * properties, with property names resolved through the listing property types of an article type.
 * A checked ComoException from the data layer surfaces as the unchecked LinkException.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.service.articlevalidity.upsert.ArticleValidityUpsertTools;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptData;
import com.drasalor.lago.model.datasets.StoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ArticleValidityApiModelConverter {

    /**
     * Private so the class is used only through its static methods.
     */
    private ArticleValidityApiModelConverter() {

    }

    /**
     * Builds one result model per input record, in input order. The id, database key and date
     * range are always set. Audit data, article, variant and store assignments and properties are
     * added only when resultMode is DETAILS, though the batched article-assignment query runs in
     * every mode.
     */
    public static List<ArticleValidityResultApiModel> toApiModels(final List<LisData> lisDatas,
                                                                  final ResultModeEnum resultMode,
                                                                  final ArticleValidityApiModelDependencyResolver dependencyResolver,
                                                                  final MasterDataCache masterDataCache) {
        List<ArticleValidityResultApiModel> retList = new ArrayList<>();
        // Caches articles by id across the loop, so records sharing a first article fetch it once.
        Map<String, ArtData> articleIdToArticleMap = new HashMap<>();

        // Null or empty input returns an empty, mutable list without touching the resolver.
        if (lisDatas == null || lisDatas.isEmpty()) {
            return retList;
        }

        try {
            // One batched query for all records instead of one per record; a record with no
            // remaining assignment simply has no entry in the map.
            final Map<LisKeyObj, List<ArticleValidityUpsertTools.ArticleInVariantTypeId>> articleAssignments =
                    dependencyResolver.getArticleAssignments(lisDatas.stream().map(LisData::createKeyObj).toList());

            for (LisData lisData : lisDatas) {
                ArticleValidityResultApiModel model = new ArticleValidityResultApiModel();
                model.setArticleValidityId(lisData.getLisinac());
                model.setArticleValidityDbKey(lisData.getLiskeyi());
                // A stored default date means no bound, so it is returned as an empty string
                // rather than a formatted date; validTo below follows the same rule.
                model.setValidFrom(!CMDate.isDefaultDate(lisData.getLisvfrd()) ? CommonTools.stringFromLocalDate(lisData.getLisvfrd()) : "");
                model.setValidTo(!CMDate.isDefaultDate(lisData.getLisvtod()) ? CommonTools.stringFromLocalDate(lisData.getLisvtod()) : "");


                if (ResultModeEnum.DETAILS.equals(resultMode)) {
                    model.setArticleValidityLastModificationUser(lisData.getLisnlbc());
                    model.setArticleValidityLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(lisData.getLisdlad(), masterDataCache.databaseTimeZone()));
                    // A missing map entry yields null, which getArticleAssignmentsModel turns into
                    // an empty array, so articleIds is never null in DETAILS mode.
                    model.setArticleIds(getArticleAssignmentsModel(articleAssignments.get(lisData.createKeyObj())));
                    loadAssignments(lisData, dependencyResolver, model);

                    // Properties are resolved only when at least one article is assigned, because
                    // their types depend on the article type of the first entry, whose key becomes
                    // the KtyKeyObj.
                    if (model.getArticleIds() != null && model.getArticleIds().length > 0) {
                        ArtData artData = articleIdToArticleMap.get(model.getArticleIds()[0].getArticleId());
                        if (artData == null) {
                            artData = dependencyResolver.findFirstArticleById(model.getArticleIds()[0].getArticleId());
                            articleIdToArticleMap.put(model.getArticleIds()[0].getArticleId(), artData);
                        }
                        model.setArticleValidityProperties(loadArticleValidityAttributes(new KtyKeyObj(artData.getArtktykeyi()), lisData, dependencyResolver, masterDataCache));
                    }
                }

                retList.add(model);
            }
        } catch (ComoException e) {
            throw new LinkException("Can't convert to article validity api model", e);
        }
        return retList;
    }

    /**
     * Loads one record's assignment rows and sorts them by runtime type: StoData gives store ids,
     * KvtData gives variant ids, and any other DataSet is ignored.
     */
    private static void loadAssignments(final LisData lisData,
                                        final ArticleValidityApiModelDependencyResolver dependencyResolver, ArticleValidityResultApiModel modelToFill) {
        List<DataSet> assignments = dependencyResolver.getArticleValidityAssignments(lisData.createKeyObj());
        List<String> storeIds = new ArrayList<>();
        List<String> variantIds = new ArrayList<>();

        for (DataSet assignment : assignments) {
            if (assignment instanceof StoData stoData) {
                storeIds.add(stoData.getStoinac());
            } else if (assignment instanceof KvtData kvtData) {
                variantIds.add(kvtData.getKvtinac());
            }
        }

        // Empty lists become null rather than empty arrays, unlike articleIds, which is an empty
        // array when there is nothing to show.
        modelToFill.setAssignedStoreIds(storeIds.isEmpty() ? null : storeIds.toArray(new String[0]));
        modelToFill.setAssignedVariantIds(variantIds.isEmpty() ? null : variantIds.toArray(new String[0]));
    }

    /**
     * Groups flat (article id, variant type id) pairs into one entry per article. For example,
     * [(A,v1),(A,v2),(B,v1)] becomes A with [v1,v2] and B with [v1]. Null or empty input gives an
     * empty array.
     */
    private static ArticleInVariantsIdApiModel[] getArticleAssignmentsModel(List<ArticleValidityUpsertTools.ArticleInVariantTypeId> articleAssignments) {
        if (articleAssignments == null || articleAssignments.isEmpty()) {
            return new ArticleInVariantsIdApiModel[0];
        }

        // groupingBy collects into a HashMap, so article order in the result is not tied to input
        // order, and that order decides which article toApiModels treats as first; variant ids of
        // one article keep their encounter order.
        Map<String, List<String>> groupByArticleId = articleAssignments.stream()
                .collect(Collectors.groupingBy(ArticleValidityUpsertTools.ArticleInVariantTypeId::articleId,
                        Collectors.mapping(ArticleValidityUpsertTools.ArticleInVariantTypeId::variantTypeId, Collectors.toList())));

        return createArticleApiModels(groupByArticleId);
    }

    private static ArticleInVariantsIdApiModel[] createArticleApiModels(Map<String, List<String>> groupedRecords) {
        return groupedRecords.entrySet().stream()
                .map(entry -> {
                    ArticleInVariantsIdApiModel model = new ArticleInVariantsIdApiModel();
                    model.setArticleId(entry.getKey());
                    model.setArticleVariantIds(entry.getValue().toArray(new String[0]));
                    return model;
                })
                .toList().toArray(new ArticleInVariantsIdApiModel[0]);
    }

    /**
     * Maps create requests to unsaved LisData rows in the same order, setting only the date range
     * and the external id.
     */
    public static List<LisData> prepareToCreateArticleValidities(final List<ArticleValidityCreateApiModel> models) {
        List<LisData> retList = new ArrayList<>();
        for (ArticleValidityCreateApiModel model : models) {
            LisData tempData = new LisData();
            // A null date is stored as the default date, the value toApiModels later turns back
            // into an empty string.
            tempData.setLisvfrd(model.getArticleValidFrom() != null ? CommonTools.dateFromString(model.getArticleValidFrom()) : CMDate.getDefaultDate());
            tempData.setLisvtod(model.getArticleValidTo() != null ? CommonTools.dateFromString(model.getArticleValidTo()) : CMDate.getDefaultDate());
            // Without a supplied id, a fresh random UUID string becomes the external id.
            tempData.setLisinac(model.getArticleValidityId() == null ? UUID.randomUUID().toString() : model.getArticleValidityId());
            retList.add(tempData);
        }
        return retList;
    }

    /**
     * Writes named property values for one existing record. Each name is resolved to a listing
     * property type of the given project type, then the stored property of that type is updated,
     * or a new one is created. Null or empty attributes do nothing, and new properties are linked
     * through the record's database key, so it must already be set.
     */
    public static void setArticleValidityAttributes(final Map<String, String> attributes,
                                                    final KtyKeyObj projectType,
                                                    final LisData lisData,
                                                    final ArticleValidityApiModelDependencyResolver resolver) throws ComoException {

        if (attributes == null || attributes.isEmpty()) {
            return;
        }

        final ListingPropertyTypesAccessor typeAccessor = resolver.getMasterDataCache().masterDataAccessor().getListingPropertyTypes(projectType);
        final List<LprData> existedAttributes = resolver.getArticleValidityAttributes(lisData.createKeyObj());
        final List<ListingPropertyType> types = typeAccessor.getPropertyTypes();

        // Two lookups over the same types: by key to name the properties already stored, and by
        // name to resolve incoming attributes. If two types share a name, the later one in the
        // list wins.
        final Map<Integer, LptData> keyToTypeMap = new HashMap<>();
        final Map<String, LptData> nameToTypeMap = new HashMap<>();
        for (ListingPropertyType type : types) {
            keyToTypeMap.put(type.getKey(), type.getLptData());
            nameToTypeMap.put(type.getName(), type.getLptData());
        }

        // Stored properties whose type key is not among these types are skipped, so this method
        // never updates them.
        Map<String, LprData> nameToExistedAttributeMap = new HashMap<>();
        if (existedAttributes != null) {
            for (LprData property : existedAttributes) {
                final LptData type = keyToTypeMap.get(property.getLprlptkeyi());
                if (type != null) {
                    nameToExistedAttributeMap.put(type.getLptbezc(), property);
                }
            }
        }

        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String attributeName = entry.getKey();
            String attributeValue = entry.getValue();

            LprData lprData = nameToExistedAttributeMap.get(attributeName);
            LptData type = nameToTypeMap.get(attributeName);

            // An unknown name aborts with LinkException, but entries handled earlier in the loop
            // have already been written, because each create or update is its own resolver call.
            if (type == null) {
                throw new LinkException("Can't find article validity property type by name: " + attributeName);
            }

            // In both branches the value is first converted to its database form according to the
            // type's field type.
            if (lprData == null) {
                lprData = new LprData();
                lprData.setLprliskeyi(lisData.getLiskeyi());
                lprData.setLprlptkeyi(type.getLptkeyi());
                resolver.createArticleValidityAttribute(lprData, CommonTools.getStandardFieldTypeDbValue(attributeValue,
                        FieldTypesEnum.getEnum(type.getLpttyps())));
            } else {
                resolver.updateArticleValidityAttribute(lprData, CommonTools.getStandardFieldTypeDbValue(attributeValue,
                        FieldTypesEnum.getEnum(type.getLpttyps())));
            }
        }
    }

    /**
     * Reverse of setArticleValidityAttributes: reads every stored property of the record and
     * returns a map from property type name to display value, formatted by field type. Properties
     * whose type key is not a listing property type of the project type are left out, and with no
     * properties the map is empty.
     */
    private static Map<String, String> loadArticleValidityAttributes(final KtyKeyObj projectType,
                                                                     final LisData lisData,
                                                                     final ArticleValidityApiModelDependencyResolver resolver,
                                                                     final MasterDataCache masterDataCache) throws ComoException {
        final ListingPropertyTypesAccessor typeAccessor = masterDataCache.masterDataAccessor().getListingPropertyTypes(projectType);
        final List<LprData> properties = resolver.getArticleValidityAttributes(lisData.createKeyObj());
        final List<ListingPropertyType> types = typeAccessor.getPropertyTypes();
        final Map<String, String> retAttributes = new HashMap<>();

        Map<Integer, LptData> typesMap = new HashMap<>();
        for (ListingPropertyType type : types) {
            typesMap.put(type.getKey(), type.getLptData());
        }

        for (LprData property : properties) {
            final LptData type = typesMap.get(property.getLprlptkeyi());
            if (type != null) {
                retAttributes.put(type.getLptbezc(), CommonTools.getStandardFieldTypeDisplayValue(property.getLprfldc(), FieldTypesEnum.getEnum(type.getLpttyps())));
            }
        }

        return retAttributes;
    }
}
