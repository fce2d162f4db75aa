/*
 * Names the properties of a history view configuration as IPropertyId constants. The string id of
 * each constant equals the constant's own name and is returned by getPropertyId.
 */
package com.drasalor.lago.lfc.interaction.admin.history.viewconfig;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum HistoryViewPropertyId implements IPropertyId {
    CONFIG_NAME("CONFIG_NAME"), ARTICLE("ARTICLE"), ELEMENT("ELEMENT"), PRICE("PRICE"), ARTPROPERTY(
        "ARTPROPERTY"), ASSET("ASSET");

    private final String propertyId;

    HistoryViewPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    @Override
    public String getPropertyId() {
        return propertyId;
    }
}
