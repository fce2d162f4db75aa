/*
 * Identifies the project and template fields of the open-asset-in-proof dialog; each constant
 * carries a fixed string returned by getPropertyId.
 */
package com.drasalor.lago.views.mam.lighttable.dialogs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum OpenAssetInProofPropertyId implements IPropertyId {
    PROJECT("OpenAssetInProofPropertyId_Project"),
    TEMPLATE("OpenAssetInProofPropertyId_Template");

    private final String propertyId;

    private OpenAssetInProofPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    @Override
    public String getPropertyId() {
        return propertyId;
    }

}
