/*
 * Lists the preference pages. Each id serves as the row key in the page table and as the section
 * tag under which that page's values are stored, and getEnum maps an id back to its page.
 */
package com.drasalor.lago.lfc.interaction.preferences;

public enum PreferencesPageEnum {
    Pref_Lists              ("Lists"),
    Pref_WebLayout ("WebLayout");

    String id;
    private static PreferencesPageEnum[] enums = null;

    PreferencesPageEnum(String id) {
        this.id = id;
    }

    public static PreferencesPageEnum getEnum(String value) {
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
