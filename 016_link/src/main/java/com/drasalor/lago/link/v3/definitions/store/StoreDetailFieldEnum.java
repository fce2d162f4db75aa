/*
 * Names the store detail fields by their camel-case strings and looks a constant up by that
 * string.
 */
package com.drasalor.lago.link.v3.definitions.store;

public enum StoreDetailFieldEnum {
    ASSIGNED_PRJ_VAR_TYPE_IDS("assignedPrjVarTypeIds"),
    ATTRIBUTES("attributes");

    public final String value;

    StoreDetailFieldEnum(String value) {
        this.value = value;
    }

    /**
     * Unlike the search enums, an unknown or null string returns null instead of throwing, so
     * callers must check the result.
     */
    public static StoreDetailFieldEnum getEnum(String value) {
        for (StoreDetailFieldEnum comander : values())
            if (comander.value.equals(value)) return comander;
        return null; //no match
    }
}
