/*
 * A static-only helper that copies a HirData record into an AssetHierarchyApiModel; the private
 * constructor keeps it from being instantiated.
 */
package com.drasalor.lago.link.v3.model.assethierarchy;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirData;

/**
 * API model converter class (V3)
 */
public class AssetHierarchyApiModelConverter {

    private AssetHierarchyApiModelConverter() {

    }

    /**
     * Checks the input through SafeGuard.notNull, then copies the key, id and name; the children
     * are not filled.
     */
    public static AssetHierarchyApiModel toApiModel(final HirData hirData) {
        SafeGuard.notNull(hirData);

        AssetHierarchyApiModel retModel = new AssetHierarchyApiModel();

        retModel.setAssetHierarchyDbKey(hirData.getHirkeyi());
        retModel.setAssetHierarchyId(hirData.getHirinac());
        retModel.setAssetHierarchyName(hirData.getHirbezc());

        return retModel;

    }
}
