/*
 * Converts stored asset records and their linked identifier, type, attribute and user field data
 * into API models, and applies API update models back onto copies of those records. toApiModels
 * walks the records in order, always sets the asset id and the two database keys, and fills every
 * other field only when its enum value is in the requested list, which getFieldsToFill builds from
 * the result mode and a comma separated name string. All lookups go through the dependency
 * resolver. Within one call, asset type records and user field definition providers are cached by
 * type key, so records that share a type reuse one lookup. The update methods change clones and
 * copy only non-null model values, but asset attributes are written straight through the resolver
 * during updateAssetData.
 */
package com.drasalor.lago.link.v3.model.asset;

import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.interaction.asset.MediaUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.asset.AssetModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static helpers and keeps no state between calls; the per-type caches exist only
 * inside a single toApiModels call.
 */
public class AssetApiModelConverter {
    /**
     * Private so the class is only used through its static methods.
     */
    private AssetApiModelConverter() {
    }

    /**
     * Returns one model per input record, in input order. A null or empty input returns an empty
     * list before the resolver is touched. fieldsToFill is checked with contains for each optional
     * field, so an empty list yields models carrying only the id and the two keys.
     */
    public static List<AssetApiModel> toApiModels(final List<BldData> bldDatas, final List<AssetModelResultFieldEnum> fieldsToFill, final AssetApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache) {
        final List<AssetApiModel> retList = new ArrayList<>();
        // Cache of asset type records for this call only; it is dropped when the method returns.
        final Map<BtyKeyObj, BtyData> assetTypesMap = new HashMap<>();
        // Cache of user field definition providers for this call only, keyed the same way as the
        // type cache.
        final Map<BtyKeyObj, IUserFieldsDefinitionProvider> userFieldsDpMap = new HashMap<>();
        if (bldDatas == null || bldDatas.isEmpty()) {
            return retList;
        }
        try {
            for (final BldData bldData : bldDatas) {
                final AssetApiModel tempModel = new AssetApiModel();
                // The identifier record is fetched for every record, whatever fields are
                // requested, because many optional fields below read from it.
                final BidData bidData = dependencyResolver.getData(new BidKeyObj(bldData.getBldbidkeyi()));
                final BtyKeyObj btyKey = new BtyKeyObj(bldData.getBldbtykeyi());
                // The id and both database keys are set unconditionally and do not depend on
                // fieldsToFill.
                tempModel.setAssetId(bldData.getBldinac());
                tempModel.setAssetDbKey(bldData.getBldkeyi());
                tempModel.setAssetBidDbKey(bldData.getBldbidkeyi());

                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_NAME))
                    tempModel.setAssetName(bldData.getBldbezc());
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_INFO))
                    tempModel.setAssetInfo(bldData.getBldinfc());
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_VERSION))
                    tempModel.setAssetVersion(bidData.getBidvnrs());
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_TYPE)) {
                    BtyData btyData = assetTypesMap.get(btyKey);
                    // A null result is also stored, but get then returns null again, so an
                    // unresolvable type key is asked of the resolver once per record that uses it.
                    if (btyData == null) {
                        btyData = dependencyResolver.getData(btyKey);
                        assetTypesMap.put(btyKey, btyData);
                    }
                    // If the type cannot be resolved, the type id and key stay unset and no error
                    // is raised.
                    if (btyData != null) {
                        tempModel.setAssetTypeId(btyData.getBtyinac());
                        tempModel.setAssetTypeDbKey(btyData.getBtykeyi());
                    }
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_CREATION_TIME_STAMP)) {
                    // Every timestamp field is formatted with the database time zone from the
                    // master data cache. The update path parses strings without any time zone
                    // conversion.
                    tempModel.setAssetCreationTimeStamp(CommonTools.stringFromLocalDateTime(bldData.getBlderfd(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_CREATION_USER)) {
                    tempModel.setAssetCreationUser(bldData.getBlderbc());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_LAST_MODIFICATION_TIME_STAMP)) {
                    tempModel.setAssetLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(bldData.getBlddlad(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_NAME_OF_LAST_USER)) {
                    tempModel.setAssetNameOfLastUser(bldData.getBldnlbc());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_FILE_TYPE)) {
                    tempModel.setAssetFileType(bidData.getBidftyc());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_WIDTH)) {
                    tempModel.setAssetWidth(bidData.getBidbrei());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_HEIGHT)) {
                    tempModel.setAssetHeight(bidData.getBidhoei());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_COLOR_DEPTH)) {
                    tempModel.setAssetColorDepth(bidData.getBiddeps());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_RESOLUTION)) {
                    tempModel.setAssetResolution(bidData.getBidaufi());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_PHYSICAL_WIDTH)) {
                    tempModel.setAssetPhysicalWidth(bidData.getBidphwf());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_PHYSICAL_HEIGHT)) {
                    tempModel.setAssetPhysicalHeight(bidData.getBidphhf());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_FILE_SIZE)) {
                    tempModel.setAssetFileSize(bidData.getBidfszi());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_PREVIEW_VERSION)) {
                    tempModel.setAssetPreviewVersion(bidData.getBidpvni());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_FILE_CHECKSUM)) {
                    tempModel.setAssetFileChecksum(bidData.getBidchki());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_FILE_UPDATE_TIME_STAMP)) {
                    tempModel.setAssetFileUpdateTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidmfud(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_PREVIEW_CREATION_TIME_STAMP)) {
                    tempModel.setAssetPreviewCreationTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidpvwd(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_VALID_FROM)) {
                    tempModel.setAssetValidFrom(CommonTools.stringFromLocalDateTime(bldData.getBldvfrd(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_VALID_UNTIL)) {
                    tempModel.setAssetValidUntil(CommonTools.stringFromLocalDateTime(bldData.getBldused(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_CLASS)) {
                    tempModel.setAssetClass(bidData.getBidatys());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.ORIGINAL_ASSET_FILE_NAME)) {
                    tempModel.setOriginalAssetFileName(bidData.getBidfnmc());
                }
                // Set before the field check, so this field is an empty string rather than null
                // even when it was not requested.
                tempModel.setClusterOriginalAssetId("");
                // A key of 0 or below skips the lookup and keeps the empty string.
                if (fieldsToFill.contains(AssetModelResultFieldEnum.CLUSTER_ORIGINAL_ASSET_ID) && bldData.getBldcoakeyi() > 0) {
                    final BldData clusterOriginalData = dependencyResolver.getData(new BldKeyObj(bldData.getBldcoakeyi()));
                    // A missing referenced record, or one with an empty id, also leaves the empty
                    // string.
                    if ((clusterOriginalData != null) && (clusterOriginalData.getBldinac().length() > 0)) {
                        tempModel.setClusterOriginalAssetId(clusterOriginalData.getBldinac());
                    }
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.FPO_CREATION_TIME_STAMP)) {
                    tempModel.setFpoCreationTimeStamp(CommonTools.stringFromLocalDateTime(bidData.getBidfpod(), masterDataCache.databaseTimeZone()));
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.FPO_VERSION)) {
                    tempModel.setFpoVersion(bidData.getBidfvni());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_LAYOUT)) {
                    tempModel.setIsAssetLayout(bldData.getBldflas());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_LOGICALLY_DELETED)) {
                    tempModel.setIsAssetLogicallyDeleted(bldData.getBlddels());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_PLACEHOLDER)) {
                    tempModel.setIsAssetPlaceholder(bldData.getBldtmps());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_COLOR_CORRECTED)) {
                    tempModel.setIsAssetColorCorrected(bidData.getBidcors());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_NOT_VALID)) {
                    tempModel.setIsAssetNotValid(bldData.getBldnvls());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_LOCKED)) {
                    tempModel.setIsAssetLocked(bldData.getBldspes());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_CLIPPED)) {
                    tempModel.setIsAssetClipped(bidData.getBidpths());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_HIDDEN)) {
                    tempModel.setIsAssetHidden(bldData.getBldhids());
                }
                if (fieldsToFill.contains(AssetModelResultFieldEnum.IS_ASSET_BLACK_AND_WHITE)) {
                    tempModel.setIsAssetBlackAndWhite(bldData.getBldbwfs());
                }

                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_ATTRIBUTES)) {
                    // One attribute read is made through the resolver for each property type
                    // assigned to the record's type.
                    tempModel.setAssetAttributes(loadAssetAttributes(bldData, dependencyResolver, masterDataCache.databaseTimeZone()));
                }

                if (fieldsToFill.contains(AssetModelResultFieldEnum.ASSET_USER_FIELDS)) {
                    final Map<String, String> dbValues = new HashMap<>();
                    final Map<String, String> values = new HashMap<>();

                    // Both maps are attached to the model first, so the getter fills the model's
                    // own maps directly.
                    tempModel.setAssetUserFields(values);
                    tempModel.setMenuUserFieldsDBValues(dbValues);

                    IUserFieldsDefinitionProvider dp = userFieldsDpMap.get(btyKey);
                    if (dp == null) {
                        dp = getDefinitionProvider(btyKey, masterDataCache);
                        userFieldsDpMap.put(btyKey, dp);
                    }
                    final UserFieldsGetter userFieldsGetter = new UserFieldsGetter(bldData, dp, masterDataCache, values, dbValues);
                    // The getter runs once for each fixed number from 17 to 26, in order, writing
                    // into values and dbValues.
                    Stream.of(17, 18, 19, 20, 21, 22, 23, 24, 25, 26).forEach(userFieldsGetter::setUserField);
                }
                retList.add(tempModel);
            }
        } catch (final Throwable e) {
            // Any failure, including an Error, is wrapped, so one failing record aborts the whole
            // conversion and no partial list is returned.
            throw new RuntimeException("Can't convert to asset api models", e);
        }
        return retList;
    }

    /**
     * Returns the clone from currentData.clone() with the model applied. Null model fields leave
     * the cloned values as they are. Attribute changes are written through the resolver here,
     * before the caller stores the returned record.
     */
    public static BldData updateAssetData(final BldData currentData, final MasterDataCache masterDataCache, final AssetUpdateApiModel model, final AssetApiModelDependencyResolver resolver) {
        final BldData retData = currentData.clone();

        ModelTools.setIfNotNull(retData::setBldbezc, model.getAssetName());
        ModelTools.setIfNotNull(retData::setBldinfc, model.getAssetInfo());
        ModelTools.setIfNotNull(retData::setBldflas, model.getAssetLayout());
        ModelTools.setIfNotNull(retData::setBldtmps, model.getAssetPlaceholder());
        // Date strings are parsed without time zone conversion, unlike toApiModels, which formats
        // them with the database time zone.
        ModelTools.setIfNotNull(retData::setBldused, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidUntil()));
        ModelTools.setIfNotNull(retData::setBldvfrd, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetValidFrom()));
        ModelTools.setIfNotNull(retData::setBldnvls, model.getAssetNotValid());
        ModelTools.setIfNotNull(retData::setBldspes, model.getAssetLocked());
        ModelTools.setIfNotNull(retData::setBldhids, model.getAssetHidden());
        ModelTools.setIfNotNull(retData::setBldbwfs, model.getAssetBlackAndWhite());
        // The last user is always overwritten with the current user name, whatever the model
        // holds.
        retData.setBldnlbc(CommonTools.getCurrentUserName());
        // A null or empty modification timestamp takes the resolver's current date. Otherwise the
        // given string is parsed and applied.
        if (StringUtils.isEmpty(model.getAssetLastModificationTimeStamp())) {
            try {
                retData.setBlddlad(resolver.getCurrentDate());
            } catch (final Throwable e) {
                throw new RuntimeException("Can't update asset", e);
            }
        } else {
            ModelTools.setIfNotNull(retData::setBlddlad, CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(model.getAssetLastModificationTimeStamp()));
        }
        // The definition provider is built fresh here for the record's type; there is no cache on
        // this path.
        final UserFieldsSetter userFieldsSetter = new UserFieldsSetter(retData, getDefinitionProvider(new BtyKeyObj(currentData.getBldbtykeyi()), masterDataCache), masterDataCache, model.getAssetUserFields());

        // Same fixed numbers as in toApiModels, so the setter handles exactly the user fields that
        // the getter fills.
        Stream.of(17, 18, 19, 20, 21, 22, 23, 24, 25, 26).forEach(userFieldsSetter::setUserField);

        // Writes the attributes immediately, as a side effect, rather than storing them in
        // retData.
        updateAssetAttributes(model.getAssetAttributes(), retData, resolver);

        return retData;
    }

    /**
     * Of the update model, only the color-corrected flag reaches the identifier record. It is set
     * on the clone, and currentData is left as it was.
     */
    public static BidData updateAssetIdentifierData(final BidData currentData, final AssetUpdateApiModel model) {
        final BidData retData = currentData.clone();
        setIfNotNull(retData::setBidcors, model.getAssetColorCorrected());
        return retData;
    }

    /**
     * Calls the setter only for a non-null value, so absent model fields keep the cloned value.
     */
    private static <T> void setIfNotNull(final Consumer<T> setter, final T value) {
        if (value != null) {
            setter.accept(value);
        }
    }


    /**
     * Reads each property type assigned to the asset's type, one resolver call per type. Types
     * whose stored value is null are omitted, and the rest are converted to display form by field
     * type. The map is keyed by type name, so if two types share a name, the later one wins.
     */
    private static Map<String, String> loadAssetAttributes(final BldData assetData, final AssetApiModelDependencyResolver resolver, final TimeZone dbTimeZone) {
        final List<AssetPropertyType> types = resolver.assignedAssetPropertyTypes(new BtyKeyObj(assetData.getBldbtykeyi()));
        final BldKeyObj assetKey = assetData.createKeyObj();

        final Map<String, String> retAttributes = new HashMap<>();
        for (AssetPropertyType type : types) {
            final String dbValue = resolver.getAssetProperty(assetKey, type.getBftKeyObj());
            if (dbValue != null) {
                retAttributes.put(type.getName(), CommonTools.getStandardFieldTypeDisplayValue(dbValue, type.getType()));
            }
        }
        return retAttributes;
    }

    private static void updateAssetAttributes(final Map<String, String> attributes, final BldData assetData, final AssetApiModelDependencyResolver resolver) {
        // A null or empty map returns before any property types are loaded.
        if ((attributes == null) || attributes.isEmpty()) {
            return;
        }

        final List<AssetPropertyType> types = resolver.assignedAssetPropertyTypes(new BtyKeyObj(assetData.getBldbtykeyi()));
        final BldKeyObj assetKey = assetData.createKeyObj();

        // Only names that match an assigned type are written, and any other keys in the map are
        // ignored. A key mapped to null is still converted and written.
        for (AssetPropertyType type : types) {
            if (!attributes.containsKey(type.getName())) {
                continue;
            }

            final String value = attributes.get(type.getName());
            resolver.setAssetProperty(assetKey, type.getBftKeyObj(), CommonTools.getStandardFieldTypeDbValue(value, type.getType()));
        }
    }

    /**
     * Creates a new provider on each call, using the JVM default locale together with the master
     * data accessor.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final BtyKeyObj btyKey, final MasterDataCache masterDataCache) {
        return new MediaUserFieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor(), btyKey);
    }

    /**
     * Resolves the result fields to fill: in details mode the comma separated field names, or all fields if none are given.
     */
    public static List<AssetModelResultFieldEnum> getFieldsToFill(ResultModeEnum resultMode, String fieldNames) {
        List<AssetModelResultFieldEnum> fieldValues = new ArrayList<>();
        // Any mode other than DETAILS returns an empty list, so toApiModels then fills only the id
        // and keys.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            if (StringUtils.isNotBlank(fieldNames)) {
                // The limit -1 keeps trailing empty pieces, so "A,B," splits into three. Pieces
                // for which getEnum returns null are dropped, while duplicates are kept, and the
                // result of toList cannot be modified.
                fieldValues = Stream.of(fieldNames.split(",", -1)).map(AssetModelResultFieldEnum::getEnum).filter(Objects::nonNull).toList();
            } else {
                // A blank name string in details mode selects every field.
                fieldValues = List.of(AssetModelResultFieldEnum.values());
            }
        }
        return fieldValues;
    }
}
