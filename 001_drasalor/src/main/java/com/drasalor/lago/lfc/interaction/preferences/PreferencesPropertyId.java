/*
 * Property keys for the preference pages. getPropertyId supplies the text that the holder uses as
 * an XML element name, so each id must be a legal element name. ID_Preferences names the page list
 * table.
 */
package com.drasalor.lago.lfc.interaction.preferences;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum PreferencesPropertyId implements IPropertyId {
    ID_Preferences("PreferencePage_ID_Preferences"),
    hidePageElements("hidePageElements"),
    showDataInCompressedMode("showDataInCompressedMode"),
    showScriptCalculation("showScriptCalculation"),
    bridgeTheme("bridgeTheme"),
    extentUnit("extentUnit"),
    showPlanningStateInVariantsView("showPlanningStateInVariantsView"),

    LAYOUT_SEARCH_SCOPE("LAYOUT_SEARCH_SCOPE"),

    ;

    private final String id;

    private PreferencesPropertyId(String id) {
        this.id = id;
    }

    @Override
    public String getPropertyId() {
        return this.id;
    }
}
