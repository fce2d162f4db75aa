/*
 * Turns asset import job requests from the API into MediaImportDataCodec records for the media
 * import layer, in one variant for creating an asset and one for updating an existing one. Both
 * variants resolve textual type, workflow and status codes to key objects through SQL lookups, and
 * resolve article, element and (on create only) cluster ids through the supplied resolver. Flags,
 * dates, attributes, article assignments, hierarchy paths and ten user fields are copied across.
 * The user fields pass through a scratch BldData so that UserFieldsSetter can apply them under the
 * asset type's field definitions before they are read back. Unknown codes surface as exceptions
 * rather than partial records.
 */
package com.drasalor.lago.link.v3.service.assetimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.asset.MediaUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.asset.AssetApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobCreateApiModel;
import com.drasalor.lago.link.v3.model.assetimport.AssetImportJobUpdateApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.springframework.security.core.context.SecurityContextHolder;

public class AssetImportServiceHelper {
    /**
     * Builds a new-asset import record. The asset type and status must both resolve, or an
     * IllegalArgumentException names the missing code. The type is resolved first because the user
     * field definitions further down depend on btyKey.
     */
    public static MediaImportDataCodec convertToData(final SQLAccess sqlAccess, final MasterDataCache masterDataCache,
                                                     final AssetApiModelDependencyResolver resolver,
                                                     final AssetImportJobCreateApiModel model) throws ComoException {
        MediaImportDataCodec retData = new MediaImportDataCodec();

        BtyKeyObj btyKey = detectAssetTypeKey(sqlAccess, model.getAssetTypeId());
        if (btyKey == null) {
            throw new IllegalArgumentException(String.format("The asset type '%s' not found.", model.getAssetTypeId()));
        }

        StaKeyObj staKey = detectStatusKey(sqlAccess, model.getAssetWorkflowId(), model.getAssetStatusId());
        if (staKey == null) {
            throw new IllegalArgumentException(String.format("The asset status 'workflowId: %s, statusId: %s' not found.", model.getAssetWorkflowId(), model.getAssetStatusId()));
        }
        // Marks the record as a creation; the update variant sets false together with a targetKey.
        retData.isImport = true;
        retData.typeKey = btyKey;
        retData.enforcedName = model.getAssetName();
        retData.file = model.getAssetFileName();
        retData.statusKey = staKey;
        // The importing user is the name of the current Spring Security authentication, so this
        // needs an authenticated context on the calling thread.
        retData.user = SecurityContextHolder.getContext().getAuthentication().getName();
        retData.info = getStrOrDefault(model.getAssetInfo(), null);
        // Each Short flag maps as null to null, 1 to true and any other value to false, so 2
        // becomes false and an absent flag stays unset.
        retData.layoutFlag = getBoolean(model.getAssetLayout());
        retData.colorCorFlag = getBoolean(model.getAssetColorCorrected());
        retData.blackAndWhiteFlag = getBoolean(model.getAssetBlackAndWhite());
        retData.notValid = getBoolean(model.getAssetNotValid());
        retData.locked = getBoolean(model.getAssetLocked());
        retData.hiddenFlag = getBoolean(model.getAssetHidden());
        retData.tempFlag = getBoolean(model.getAssetPlaceholder());
        // Dates are parsed only when supplied; an absent date leaves the codec field at its
        // initial value.
        if (model.getAssetValidFrom() != null) {
            retData.validFrom = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidFrom());
        }
        if (model.getAssetValidUntil() != null) {
            retData.validUntil = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidUntil());
        }
        if (model.getAssetLastModificationTimeStamp() != null) {
            retData.enforcedModificationDate = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetLastModificationTimeStamp());
        }
        if (model.getAssetCreationTimeStamp() != null) {
            retData.enforcedCreationDate = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetCreationTimeStamp());
        }
        // Clusters are resolved only on create; the update variant never sets them.
        retData.clusters = detectClusterKeys(resolver, model);
        retData.assignedArticles = detectArticleKeys(resolver, model.getAssetAssignedArticleIds());
        retData.assignedElements = detectElementKeys(resolver, model.getAssetAssignedElementIds());
        // Flattens the attribute map into name/value pairs in the map's key iteration order. An
        // empty or null map leaves attributeNamesAndValues unset rather than as an empty list.
        if (model.getAssetAttributes() != null && !model.getAssetAttributes().isEmpty()) {
            retData.attributeNamesAndValues = new ArrayList<Pair<String, String>>();
            Iterator<String> i = model.getAssetAttributes().keySet().iterator();
            while (i.hasNext()) {
                String name = i.next();
                String value = model.getAssetAttributes().get(name);
                retData.attributeNamesAndValues.add(new Pair<String, String>(name, value));
            }
        }
        // Expands each assignment name into one pair per value, so {"color": ["red", "blue"]}
        // yields (color, red) and (color, blue). A name with an empty list adds nothing.
        if (model.getAssetArticleAssignments() != null && !model.getAssetArticleAssignments().isEmpty()) {
            retData.genericTags = new ArrayList<Pair<String, String>>();
            Iterator<String> i = model.getAssetArticleAssignments().keySet().iterator();
            while (i.hasNext()) {
                String name = i.next();
                List<String> values = model.getAssetArticleAssignments().get(name);
                values.forEach((String value) -> retData.genericTags.add(new Pair<String, String>(name, value)));
            }
        }
        // The list is passed by reference only when non-empty; otherwise hierarchyPaths keeps its
        // initial value.
        if (model.getAssetHierarchyPaths() != null && !model.getAssetHierarchyPaths().isEmpty()) {
            retData.hierarchyPaths = model.getAssetHierarchyPaths();
        }
        // tempBldData is only a scratch target for UserFieldsSetter. Its fields 17 to 26 receive
        // the model's user field values, interpreted with the definitions for the resolved asset
        // type.
        BldData tempBldData = new BldData();
        UserFieldsSetter userFieldsSetter = new UserFieldsSetter(tempBldData,
                new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), btyKey), masterDataCache, model.getAssetUserFields());
        // Indices 17 to 26 correspond in order to codec fields field1 to field10. Index 17 becomes
        // field1 and index 26 becomes field10.
        Stream.of(17, 18, 19, 20, 21, 22, 23, 24, 25, 26).forEach(userFieldsSetter::setUserField);
        // getUserField returns null for any index the setter did not touch, so fields absent from
        // the request stay null in the codec.
        retData.field1 = getUserField(tempBldData, 17);
        retData.field2 = getUserField(tempBldData, 18);
        retData.field3 = getUserField(tempBldData, 19);
        retData.field4 = getUserField(tempBldData, 20);
        retData.field5 = getUserField(tempBldData, 21);
        retData.field6 = getUserField(tempBldData, 22);
        retData.field7 = getUserField(tempBldData, 23);
        retData.field8 = getUserField(tempBldData, 24);
        retData.field9 = getUserField(tempBldData, 25);
        retData.field10 = getUserField(tempBldData, 26);
        return retData;
    }

    /**
     * Builds an update record for an existing asset. The target key and asset type come from the
     * stored assetData, so a request cannot change the type. Status is optional here, unlike on
     * create.
     */
    public static MediaImportDataCodec convertToData(final SQLAccess sqlAccess, final MasterDataCache masterDataCache,
                                                     final AssetApiModelDependencyResolver resolver, final BldData assetData,
                                                     final AssetImportJobUpdateApiModel model) throws ComoException {

        MediaImportDataCodec retData = new MediaImportDataCodec();
        // The false flag together with targetKey marks this as an update of the asset that
        // assetData identifies.
        retData.isImport=false;
        retData.targetKey = assetData.createKeyObj();
        retData.typeKey = new BtyKeyObj(assetData.getBldbtykeyi());
        retData.file = model.getAssetFileName();
        retData.user = SecurityContextHolder.getContext().getAuthentication().getName();
        retData.enforcedName = getStrOrDefault(model.getAssetName(), null);
        retData.info = getStrOrDefault(model.getAssetInfo(), null);
        // The status lookup runs only when a non-empty status id is given; otherwise statusKey
        // stays unset. A status id that is given but not found fails with
        // IllegalArgumentException.
        if (model.getAssetStatusId() != null && !model.getAssetStatusId().isEmpty()) {
            StaKeyObj staKey = detectStatusKey(sqlAccess, model.getAssetWorkflowId(), model.getAssetStatusId());
            if (staKey == null) {
                throw new IllegalArgumentException(String.format("The asset status 'workflowId: %s, statusId: %s' not found.", model.getAssetWorkflowId(), model.getAssetStatusId()));
            }
            retData.statusKey = staKey;
        }
        retData.layoutFlag = getBoolean(model.getAssetLayout());
        retData.colorCorFlag = getBoolean(model.getAssetColorCorrected());
        retData.blackAndWhiteFlag = getBoolean(model.getAssetBlackAndWhite());
        // notValid alone goes through getBooleanOrDefault, so null or zero becomes FALSE and any
        // positive value becomes TRUE. For example 2 yields TRUE here, while getBoolean(2) on the
        // other flags yields false.
        retData.notValid = getBooleanOrDefault(model.getAssetNotValid(), Boolean.FALSE);
        retData.locked = getBoolean(model.getAssetLocked());
        retData.hiddenFlag = getBoolean(model.getAssetHidden());
        retData.tempFlag = getBoolean(model.getAssetPlaceholder());
        if (model.getAssetValidFrom() != null) {
            retData.validFrom = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidFrom());
        }
        if (model.getAssetValidUntil() != null) {
            retData.validUntil = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidUntil());
        }
        if (model.getAssetLastModificationTimeStamp() != null) {
            retData.enforcedModificationDate = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetLastModificationTimeStamp());
        }
        if (model.getAssetCreationTimeStamp() != null) {
            retData.enforcedCreationDate = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetCreationTimeStamp());
        }
        // No cluster resolution happens in the update path; retData.clusters is never assigned
        // here.
        retData.assignedArticles = detectArticleKeys(resolver, model.getAssetAssignedArticleIds());
        retData.assignedElements = detectElementKeys(resolver, model.getAssetAssignedElementIds());
        if (model.getAssetAttributes() != null && !model.getAssetAttributes().isEmpty()) {
            retData.attributeNamesAndValues = new ArrayList<Pair<String, String>>();
            Iterator<String> i = model.getAssetAttributes().keySet().iterator();
            while (i.hasNext()) {
                String name = i.next();
                String value = model.getAssetAttributes().get(name);
                retData.attributeNamesAndValues.add(new Pair<String, String>(name, value));
            }
        }
        if (model.getAssetArticleAssignments() != null && !model.getAssetArticleAssignments().isEmpty()) {
            retData.genericTags = new ArrayList<Pair<String, String>>();
            Iterator<String> i = model.getAssetArticleAssignments().keySet().iterator();
            while (i.hasNext()) {
                String name = i.next();
                List<String> values = model.getAssetArticleAssignments().get(name);
                values.forEach((String value) -> retData.genericTags.add(new Pair<String, String>(name, value)));
            }
        }
        if (model.getAssetHierarchyPaths() != null && !model.getAssetHierarchyPaths().isEmpty()) {
            retData.hierarchyPaths = model.getAssetHierarchyPaths();
        }
        //User Fields
        BldData tempBldData = new BldData();
        // User field definitions come from the stored asset's type key, matching the typeKey set
        // above.
        UserFieldsSetter userFieldsSetter = new UserFieldsSetter(tempBldData,
                new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), new BtyKeyObj(assetData.getBldbtykeyi())), masterDataCache, model.getAssetUserFields());
        Stream.of(17, 18, 19, 20, 21, 22, 23, 24, 25, 26).forEach(userFieldsSetter::setUserField);

        retData.field1 = getUserField(tempBldData, 17);
        retData.field2 = getUserField(tempBldData, 18);
        retData.field3 = getUserField(tempBldData, 19);
        retData.field4 = getUserField(tempBldData, 20);
        retData.field5 = getUserField(tempBldData, 21);
        retData.field6 = getUserField(tempBldData, 22);
        retData.field7 = getUserField(tempBldData, 23);
        retData.field8 = getUserField(tempBldData, 24);
        retData.field9 = getUserField(tempBldData, 25);
        retData.field10 = getUserField(tempBldData, 26);
        return retData;
    }

    /**
     * Returns null when no cluster ids are given. Every listed entry must carry an id or a
     * ResourceNotFoundException is thrown. Keys are kept in input order, and duplicates are not
     * removed.
     */
    private static CltKeyObj[] detectClusterKeys(final AssetApiModelDependencyResolver resolver, final AssetImportJobCreateApiModel model) throws ComoException {
        CltKeyObj[] clusterKeysArray = null;
        if (model.getAssetClusterIds() != null && model.getAssetClusterIds().size() > 0) {
            List<CltKeyObj> clusterKeys = new ArrayList<>();
            for (ClusterIdApiModel clusterId : model.getAssetClusterIds()) {
                if (clusterId.getClusterId() == null) {
                    throw new ResourceNotFoundException("The cluster id is not specified");
                }
                CltData cltData = resolver.getClusterById(clusterId.getClusterId(), true);
                clusterKeys.add(cltData.createKeyObj());
            }
            clusterKeysArray = clusterKeys.toArray(new CltKeyObj[0]);
        }
        return clusterKeysArray;
    }

    /**
     * Returns null for a null or empty list. Each id is resolved through the resolver, and results
     * are deduplicated by artkeyi, so two ids that resolve to key 5 produce one entry. The array
     * follows HashMap value order, not request order.
     */
    private static ArtKeyObj[] detectArticleKeys(final AssetApiModelDependencyResolver resolver, final List<ArticleIdApiModel> articlesIds) throws ComoException {
        ArtKeyObj[] keysArray = null;
        if (articlesIds != null && articlesIds.size() > 0) {
            Map<Integer, ArtKeyObj> articlesMap = new HashMap<>();
            for (ArticleIdApiModel articleId : articlesIds) {
                ArtData artData = resolver.getArticleById(articleId.getArticleId(), articleId.getArticleProjectId(), articleId.getArticleProjectVariantId(), true);
                if (!articlesMap.containsKey(artData.getArtkeyi())) {
                    articlesMap.put(artData.getArtkeyi(), artData.createKeyObj());
                }
            }
            keysArray = articlesMap.values().toArray(new ArtKeyObj[0]);
        }
        return keysArray;
    }

    /**
     * Works like detectArticleKeys but for elements: it returns null on empty input, deduplicates
     * by prokeyi and takes its order from the HashMap rather than from the request.
     */
    private static ProKeyObj[] detectElementKeys(final AssetApiModelDependencyResolver resolver, final List<ElementIdApiModel> elementIds) throws ComoException {
        ProKeyObj[] keysArray = null;
        if (elementIds != null && elementIds.size() > 0) {
            Map<Integer, ProKeyObj> elementsMap = new HashMap<>();
            for (ElementIdApiModel elementId : elementIds) {
                ProData proData = resolver.getElementById(elementId.getElementId(), elementId.getElementProjectId(), elementId.getElementProjectVariantId(), true);
                if (!elementsMap.containsKey(proData.getProkeyi())) {
                    elementsMap.put(proData.getProkeyi(), proData.createKeyObj());
                }
            }
            keysArray = elementsMap.values().toArray(new ProKeyObj[0]);
        }
        return keysArray;
    }

    /**
     * Returns defaultValue only when value is null; an empty string is returned unchanged.
     */
    private static String getStrOrDefault(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Reads a field only if it appears in the dataset's modified-field set, which tells a field
     * the setter actually assigned apart from one left at its default.
     */
    private static String getUserField(final AbstractDataSet dataSet, final int userFieldIndex) {
        if (dataSet.getModifiedFields().contains(userFieldIndex)) {
            return dataSet.getStringField(userFieldIndex);
        }
        return null;
    }

    /**
     * Any positive value gives TRUE; null, zero or negative values give defaultValue, so -1 and 0
     * both fall back.
     */
    private static Boolean getBooleanOrDefault(Short value, Boolean defaultValue) {
        if (value != null && value > 0) {
            return Boolean.TRUE;
        }
        return defaultValue;
    }

    /**
     * Only exactly 1 is true; null is passed through so the caller can tell "not given" from
     * false.
     */
    @Nullable
    private static Boolean getBoolean(final Short value) {
        if (value == null) {
            return null;

        }
        return value == 1;
    }

    /**
     * Looks up one StaData row by combining a workflow condition on AbpData with a status code
     * condition on StaData in a single getRow call. The resulting key is returned, or null when no
     * row matches, and callers turn null into an IllegalArgumentException.
     */
    private static StaKeyObj detectStatusKey(final SQLAccess sqlAccess, final String workflowId, final String statusId) throws ComoException {
        final AbpData conditionAbpData = new AbpData();
        conditionAbpData.setAbpinac(workflowId);
        final StaData conditionStaData = new StaData();
        conditionStaData.setStainac(statusId);
        final StaData staData = DataSetTools.getRow(sqlAccess, StaData.class, new AbstractDataSet[]{
                conditionAbpData,
                conditionStaData,
                new StaData()
        });
        if (staData != null) {
            return staData.createKeyObj();
        }
        return null;
    }

    /**
     * Looks up the asset type row by its btyinac code and returns its key, or null when no row
     * matches; convertToData treats null as an unknown type.
     */
    private static BtyKeyObj detectAssetTypeKey(final SQLAccess sqlAccess, final String typeId) throws ComoException {
        final BtyData conditionBtyData = new BtyData();
        conditionBtyData.setBtyinac(typeId);
        final BtyData btyData = DataSetTools.getRow(sqlAccess, BtyData.class, new AbstractDataSet[]{
                conditionBtyData
        });
        if (btyData != null) {
            return btyData.createKeyObj();
        }
        return null;
    }
}
