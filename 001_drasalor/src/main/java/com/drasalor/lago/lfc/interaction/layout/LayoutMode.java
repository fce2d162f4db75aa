/*
 * Lists the layout modes; a mode may be tied to a feature flag that decides whether it is shown.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.lfc.feature.LagoFeature;

public enum LayoutMode {

    RASTER, ASSIGNMENT, LAYOUT, DATA_EDIT(LagoFeature.PRELAYOUT_PRODUCT_EDIT_MODE), ASSET_ORDER;

    public final LagoFeature feature;

    private LayoutMode() {
        this(null);
    }

    private LayoutMode(LagoFeature feature) {
        this.feature = feature;
    }

    /**
     * Modes built without a feature are always visible; only DATA_EDIT asks its feature.
     */
    public boolean isVisible() {
        return feature == null || feature.isVisible();
    }

}
