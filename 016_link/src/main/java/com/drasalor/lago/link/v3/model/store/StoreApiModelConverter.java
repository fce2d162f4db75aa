/*
 * Builds store API models from store records and lets the caller choose which fields to fill.
 * getFieldsToFill and getDetailFieldsToFill turn comma-separated names into enum lists, which
 * toApiModels checks for each store. Requested detail fields lead to toStoreDetails, which asks
 * the dependency resolver for the store's properties or its assigned project variant types.
 * loadStoreAttributes then pairs those properties with property types from the master data cache
 * to produce name/value text. No state is kept between calls.
 */
package com.drasalor.lago.link.v3.model.store;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.store.StoreDetailFieldEnum;
import com.drasalor.lago.link.v3.definitions.store.StoreFieldEnum;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.SflData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public class StoreApiModelConverter {
    private StoreApiModelConverter() {
    }

    public static List<StoreApiModel> toApiModels(final List<StoData> stoDatas, final List<StoreFieldEnum> fieldsToFill, final List<StoreDetailFieldEnum> detailFieldsToFill,
                                                  final StoreApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache) {
        // A fresh mutable list, returned empty for a null or empty input without touching
        // fieldsToFill or the other arguments.
        List<StoreApiModel> retList = new ArrayList<>();

        if (stoDatas == null || stoDatas.isEmpty()) {
            return retList;
        }

        // Any failure inside the loop, including a null fieldsToFill or a runtime error from the
        // resolver, aborts the whole batch and is rethrown as a LinkException, so no partial list
        // is returned.
        try {
            for(var stoData : stoDatas) {
                StoreApiModel tempModel = new StoreApiModel();

                // The id and database key are copied for every store, whatever fields were
                // requested.
                tempModel.setStoreId(stoData.getStoinac());
                tempModel.setStoreDbKey(stoData.getStokeyi());

                if(fieldsToFill.contains(StoreFieldEnum.NAME)) {
                    tempModel.setStoreName(stoData.getStobezc());
                }

                if(fieldsToFill.contains(StoreFieldEnum.VALID_UNTIL)) {
                    // Each timestamp is rendered by CommonTools using the database time zone from
                    // the master data cache.
                    tempModel.setStoreValidUntil(CommonTools.stringFromLocalDateTime(stoData.getStovtod(), masterDataCache.databaseTimeZone()));
                }

                if(fieldsToFill.contains(StoreFieldEnum.VALID_FROM)) {
                    tempModel.setStoreValidFrom(CommonTools.stringFromLocalDateTime(stoData.getStovfrd(), masterDataCache.databaseTimeZone()));
                }

                if(fieldsToFill.contains(StoreFieldEnum.LAST_MODIFICATION)) {
                    tempModel.setStoreLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(stoData.getStodlad(), masterDataCache.databaseTimeZone()));
                }

                // Details are built only when detail fields were asked for; otherwise storeDetails
                // stays null, which is what the empty default from getDetailFieldsToFill gives.
                if(detailFieldsToFill != null && !detailFieldsToFill.isEmpty()) {
                    tempModel.setStoreDetails(toStoreDetails(stoData, detailFieldsToFill, dependencyResolver, masterDataCache));
                }

                retList.add(tempModel);
            }
        } catch (Exception e) {
            throw new LinkException("Can't convert to store api models", e);
        }

        return retList;
    }

    private static StoreDetailsApiModel toStoreDetails(final StoData stoData, final List<StoreDetailFieldEnum> detailFieldsToFill,
                                                       final StoreApiModelDependencyResolver dependencyResolver, final MasterDataCache masterDataCache) throws ComoException {
        var detailsModel = new StoreDetailsApiModel();

        // Each requested part costs a separate resolver call per store, and each of those calls
        // opens its own cursor.
        if(detailFieldsToFill.contains(StoreDetailFieldEnum.ATTRIBUTES)) {
            var attributes = dependencyResolver.getStoreProperties(stoData.createKeyObj());
            detailsModel.setStoreAttributes(loadStoreAttributes(new KtyKeyObj(stoData.getStoktykeyi()), attributes, masterDataCache));
        }

        if(detailFieldsToFill.contains(StoreDetailFieldEnum.ASSIGNED_PRJ_VAR_TYPE_IDS)) {
            var assignedKvts = dependencyResolver.getAssignedProjectVariantType(stoData.createKeyObj());
            // Only the ids are kept, in the order the resolver returns them, which it sorts by id.
            detailsModel.setAssignedProjectVariantTypeIds(assignedKvts.stream().map(KvtData::getKvtinac).toList());
        }

        return detailsModel;
    }

    /**
     * Returns a map from property type name to display text. Example: types with keys 7 (name
     * Color) and 8 and properties for keys 7 and 9 give one entry, Color mapped to the formatted
     * text of the key 7 property; key 9 has no type and is skipped.
     */
    private static Map<String, String> loadStoreAttributes(final KtyKeyObj projectType, final List<SflData> attributes, final MasterDataCache masterDataCache) throws ComoException {
        GenericPropertyTypeAccessor typeAccessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes(projectType);
        PtyData[] types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Store);
        Map<String, String> retAttributes = new HashMap<>();
        // Indexes the store property types by database key so that each property needs one lookup;
        // if two types share a key, the later one wins.
        Map<Integer, PtyData> typesMap = new HashMap<>();

        for (PtyData type : types) {
            typesMap.put(type.getPtykeyi(), type);
        }

        for (SflData property : attributes) {
            PtyData type = typesMap.get(property.getSflptykeyi());
            if (type != null) {
                // Keyed by type name, so two types with the same name keep only the last property
                // seen; the raw text is formatted according to the type's field type.
                retAttributes.put(type.getPtybezc(),
                                  CommonTools.getStandardFieldTypeDisplayValue(property.getSflfldc(), FieldTypesEnum.getEnum(type.getPtytyps())));

            }
        }

        return retAttributes;
    }

    /**
     * Parses argument containing information of the fields to fill and returns a list.
     *
     * @return list of fields to fill from database
     */
    public static List<StoreFieldEnum> getFieldsToFill(String fieldNames) {
        List<StoreFieldEnum> fieldValues;

        // Null or empty input selects every field. Otherwise splitting with limit -1 keeps empty
        // tokens, as in "a,b," giving a, b and an empty token, and passes each token to getEnum.
        // Any token it maps to null is dropped, and if all tokens drop, only the id and key get
        // filled.
        if (fieldNames != null && !fieldNames.isEmpty()) {
            // parse fields and put them in a list
            fieldValues = Stream.of(fieldNames.split(",", -1))
                    .map(StoreFieldEnum::getEnum)
                    .filter(Objects::nonNull)
                    .toList();
        } else {
            // get all fields
            fieldValues = List.of(StoreFieldEnum.values());
        }

        return fieldValues;
    }

    /**
     * Parses argument containing information of the store detail fields to fill and returns a list.
     *
     * @return list of store detail fields to fill from database
     */
    public static List<StoreDetailFieldEnum> getDetailFieldsToFill(String fieldNames) {
        List<StoreDetailFieldEnum> fieldValues;

        // Parses the same way as getFieldsToFill but with the opposite default: null or empty
        // input yields no detail fields, so details must be asked for, while basic fields come by
        // default.
        if (fieldNames != null && !fieldNames.isEmpty()) {
            // parse fields and put them in a list
            fieldValues = Stream.of(fieldNames.split(",", -1))
                    .map(StoreDetailFieldEnum::getEnum)
                    .filter(Objects::nonNull)
                    .toList();
        } else {
            // do not return any fields
            fieldValues = Collections.emptyList();
        }

        return fieldValues;
    }
}
