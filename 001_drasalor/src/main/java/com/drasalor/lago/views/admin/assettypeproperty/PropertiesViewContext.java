/*
 * Holds the asset type key that this view's loaders, reorder and new-property calls use.
 */
package com.drasalor.lago.views.admin.assettypeproperty;

import com.drasalor.lago.model.datasets.BtyKeyObj;

public class PropertiesViewContext {
    public final BtyKeyObj assetTypeKey;

    public PropertiesViewContext(BtyKeyObj assetTypeKey) {
        this.assetTypeKey = assetTypeKey;
    }
}
