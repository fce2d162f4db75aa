package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.enums.StoreAssignmentTypeEnum;

import java.util.List;

/**
 * DataSetSelector for store assignments to variants, variant types and variant groups. The store assignment is filtered by the SOZTYPS parameter.
 *
 */
public class SozDataSelector extends DataSetSelector {

    /**
     * Creates a SozDataSelector, suitable to get store assignments for the keys and filtered by the SOZTYPS parameter.<br>
     * The following {@link AbstractDataSet}s are added to this SozDataSelector (depending on keys and type):<br>
     * <ul>
     * <li>catalog type variants data ('KavData')</li>
     * <li>catalog type variant groups ('AdcData')</li>
     * <li>stores ('StoData')</li>
     * <li>variant store assignment data ('SozData')</li>
     * </ul>
     * <p>
     * 
     * @param objKeys object keys that specify the entries for which the store assignments are to be searched. May not be null or empty, all keys must have the same type.
     * @param type    store assignment type.
     *                Expected KtyKeyObj or StoKeyObj for variant types and variant groups;
     *                KatKeyObj, KavKeyObj or StoKeyObj for variants.
     * @throws NullPointerException     if any parameter is null, or objKeys contain null.
     * @throws IllegalArgumentException if objKeys is empty or contains different key types, or type does not match the objKeys.
     */
    public <T extends DataSetKey> SozDataSelector(List<T> objKeys, StoreAssignmentTypeEnum type) {
        super();
        SafeGuard.notNull(objKeys, "Object keys must not be null.");
        SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");

        // --- Add datasets according to the added keys

        // In case of catalog type or catalog type variant groups all keys must have the same type
        // In case of catalog, catalog type variants or store suppliers all keys must have the same type
        switch (type) {
        case VARIANT_TYPE:
            if (objKeys.get(0) instanceof KtyKeyObj) {
                add(objKeys); //                                                              KtyKeyObj
                add(new StoData()); //                                                        Store data
                // SozData is built with the assignment type's value in every branch, so the
                // results are limited to the type passed in.
                add(new SozData.Builder().setSoztyps(type.value).build());
            } else if (objKeys.get(0) instanceof StoKeyObj) { // Stores are predetermined:
                add(objKeys); //                                                               Array of store keys
                add(new SozData.Builder().setSoztyps(type.value).build());
            } else {
                // This is always false in this branch, so VARIANT_TYPE rejects key types other
                // than KtyKeyObj and StoKeyObj before anything is added.
                SafeGuard.isTrue(objKeys.get(0) instanceof StoKeyObj, "Store keys were expected.");
            }
            break;

        case VARIANT_GROUP:
            if (objKeys.get(0) instanceof KtyKeyObj) {
                add(objKeys); //                                                              KtyKeyObj
                // Variant groups take AdcData where variant types take StoData.
                add(new AdcData()); //                                                        Variant group data
                add(new SozData.Builder().setSoztyps(type.value).build());
            } else if (objKeys.get(0) instanceof StoKeyObj) { // Stores are predetermined:
                add(objKeys); //                                                               Array of store keys
                add(new SozData.Builder().setSoztyps(type.value).build());
            } else {
                // This is always false in this branch, so VARIANT_GROUP rejects key types other
                // than KtyKeyObj and StoKeyObj before anything is added.
                SafeGuard.isTrue(objKeys.get(0) instanceof StoKeyObj, "Store keys were expected.");
            }
            break;

        case VARIANT:
            if (objKeys.get(0) instanceof KatKeyObj) {
                add(objKeys); //                                                              Array of catalogue keys
                add(new KavData()); //                                                        KAV data
                add(new SozData.Builder().setSoztyps(type.value).build());
                // For catalog and variant keys StoData follows SozData, unlike VARIANT_TYPE where
                // it comes first. Store keys add no StoData.
                add(new StoData()); //                                                        Store data
            } else if (objKeys.get(0) instanceof KavKeyObj) { // Variants are predetermined:
                add(objKeys); //                                                               Array of variant keys
                add(new SozData.Builder().setSoztyps(type.value).build());
                add(new StoData()); //                                                        Store data
            } else if (objKeys.get(0) instanceof StoKeyObj) { // Stores are predetermined:
                add(objKeys); //                                                               Array of store keys
                add(new SozData.Builder().setSoztyps(type.value).build());
            } else {
                // This is always false here, so VARIANT accepts only KatKeyObj, KavKeyObj or
                // StoKeyObj keys.
                SafeGuard.isTrue(objKeys.get(0) instanceof StoKeyObj, "Store keys were expected.");
            }
            break;
        default:
            // Any other type adds nothing, not even the keys.
            break;
        }

    }
}
