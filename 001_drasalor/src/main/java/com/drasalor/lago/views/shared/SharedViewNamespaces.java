/*
 * Names the shared views' id strings, each read through getValue() and passed through
 * SafeGuard.notEmptyString when the enum is initialised.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.tools.exceptions.SafeGuard;

public enum SharedViewNamespaces {
    VIEW_ID_PROJECTS("Projects"),
    VIEW_ID_SEARCH_FOLDER("SearchFolder"),
    VIEW_ID_JOBS_SEARCH_FOLDER("VIEW_ID_JOBS_SEARCH_FOLDER"),
    VIEW_ID_CAMPAIGNS("Campaigns"),
    VIEW_ID_PROJECT_VARIANT_GROUP("Variant_group"),
    VIEW_ID_STORE_GROUP("Store_group"),
    VIEW_ID_ALL_ARTICLES("AllArticles"),
    VIEW_ID_ALL_ELEMENTS("AllElements");

    private String value = "";

    private SharedViewNamespaces (String value) {
        SafeGuard.notEmptyString(value);
        this.value = value;
    }

    public String getValue () {
        return value;
    }
}
