/*
 * Lists the data kinds a search field can have, keyed by lowercase strings such as "datetime".
 * getEnum returns only an exact match, so "DATE" or " date" throws IllegalArgumentException.
 */
package com.drasalor.lago.messagebus.linkmodels.v2;

public enum SearchFieldTypeEnum {
    CHAR("char"),
    INTEGER("integer"),
    FLOAT("float"),
    DATE("date"),
    DATETIME("datetime"),
    CURRENCY("currency"),
    OBJECT("object");

    public final String value;

    private SearchFieldTypeEnum(String value) {
        this.value = value;
    }

    public static SearchFieldTypeEnum getEnum(String value) {
        for (SearchFieldTypeEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("No SearchFieldTypeEnum with value '" + value + "' found");
    }
}
