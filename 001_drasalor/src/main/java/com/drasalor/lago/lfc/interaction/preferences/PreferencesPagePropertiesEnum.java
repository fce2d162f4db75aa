/*
 * Enumerates page property keys whose ids equal the constant names. getEnum finds a constant by
 * id, caching values() on first use, and returns null when no id matches, including for a null
 * value.
 */
package com.drasalor.lago.lfc.interaction.preferences;

public enum PreferencesPagePropertiesEnum {

    hidePageElements("hidePageElements"), showDataInCompressedMode("showDataInCompressedMode"),
    bridgeTheme("bridgeTheme"), showPlanningStateInVariantsView("showPlanningStateInVariantsView");

    String id;
    private static PreferencesPagePropertiesEnum[] enums = null;

    PreferencesPagePropertiesEnum(String id) {
        this.id = id;
    }

    public static PreferencesPagePropertiesEnum getEnum(String value) {
        if (enums == null) {
            enums = values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].id.equals(value)) {
                return enums[i];
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }
}
