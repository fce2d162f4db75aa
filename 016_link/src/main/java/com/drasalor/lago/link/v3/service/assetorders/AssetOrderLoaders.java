/*
 * Batch lookups that turn a set of IDs into a map from ID to loaded row. Each loader builds one
 * condition row per ID, passes them all to a DataSetSelector in one getRows call, and indexes the
 * rows it gets back by their inac field. An empty ID set returns an empty map without querying;
 * IDs with no matching row are just absent from the map.
 */
package com.drasalor.lago.link.v3.service.assetorders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Loader functions used in the AssetOrders API calls
 */
public class AssetOrderLoaders {

    /**
     * Only static helpers, so no instances.
     */
    private AssetOrderLoaders() {
    }

    public static Map<String, AdrData> loadPhotoStudios(final SQLAccess sqlAccess, final Set<String> photoStudioIds) throws ComoException {
        if (photoStudioIds.isEmpty()) {
            return new HashMap<>();
        }

        // Each condition row holds the ID together with the Photostudio address type, so the
        // selector gets both fields for every ID.
        List<AdrData> conditionAdrDatas = photoStudioIds.stream().map(id -> {
            AdrData adrData = new AdrData();
            adrData.setAdrinac(id);
            adrData.setAdrtyps(SupplierTypesEnum.Photostudio.value);
            return adrData;
        }).toList();
        List<AdrData> foundPhotoStudios = DataSetTools.getRows(sqlAccess, AdrData.class, new DataSetSelector(conditionAdrDatas), new int[0]);

        // Collectors.toMap throws IllegalStateException if two returned rows share the same inac.
        return foundPhotoStudios.stream().collect(Collectors.toMap(AdrData::getAdrinac, v -> v));
    }

    public static Map<String, AdrData> loadSuppliers(final SQLAccess sqlAccess, final Set<String> supplierIds) throws ComoException {
        if (supplierIds.isEmpty()) {
            return new HashMap<>();
        }

        // Same as for photo studios, but the condition rows carry the Supplier address type.
        List<AdrData> conditionAdrDatas = supplierIds.stream().map(id -> {
            AdrData adrData = new AdrData();
            adrData.setAdrinac(id);
            adrData.setAdrtyps(SupplierTypesEnum.Supplier.value);
            return adrData;
        }).toList();
        List<AdrData> foundSuppliers = DataSetTools.getRows(sqlAccess, AdrData.class, new DataSetSelector(conditionAdrDatas), new int[0]);

        return foundSuppliers.stream().collect(Collectors.toMap(AdrData::getAdrinac, v -> v));
    }

    public static Map<String, PotData> loadDeliveryTypes(final SQLAccess sqlAccess, final Set<String> deliveryTypeIds) throws ComoException {
        if (deliveryTypeIds.isEmpty()) {
            return new HashMap<>();
        }

        // Delivery type conditions set only the inac field, with no type field.
        List<PotData> conditionPotDatas = deliveryTypeIds.stream().map(id -> {
            PotData potData = new PotData();
            potData.setPotinac(id);
            return potData;
        }).toList();
        List<PotData> foundDeliveryTypes = DataSetTools.getRows(sqlAccess, PotData.class, new DataSetSelector(conditionPotDatas), new int[0]);

        // Duplicate inac values among the returned rows make toMap throw here as well.
        return foundDeliveryTypes.stream().collect(Collectors.toMap(PotData::getPotinac, v -> v));
    }
}
