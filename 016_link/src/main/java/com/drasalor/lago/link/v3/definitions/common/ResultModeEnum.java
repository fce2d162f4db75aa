/*
 * Maps the strings "ids" and "details" to result-mode constants, with a lookup that can fall back
 * to a default.
 */
package com.drasalor.lago.link.v3.definitions.common;

public enum ResultModeEnum {
    IDS_ONLY("ids"),
    DETAILS("details");

    public final String value;

    ResultModeEnum(String value) {
        this.value = value;
    }

    public static ResultModeEnum getEnum(String value) {
        for (ResultModeEnum e : ResultModeEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        throw new IllegalArgumentException("No ResultModeEnum with value '" + value + "' found");
    }


    /**
     * Null or empty input returns defaultValue; any other unmatched text, such as "ID", still
     * throws from getEnum.
     */
    public static ResultModeEnum getEnum(String value, ResultModeEnum defaultValue) {
        return (value != null && value.length() > 0) ? getEnum(value) : defaultValue;
    }

    public static final String ALL_VALUES = "ids, details";
}
