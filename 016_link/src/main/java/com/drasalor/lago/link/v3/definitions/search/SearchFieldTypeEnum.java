/*
 * Lists the field types a search can use, each paired with its lowercase string, and maps such a
 * string back to its constant.
 */
package com.drasalor.lago.link.v3.definitions.search;

public enum SearchFieldTypeEnum {
    CHAR("char"),
    INTEGER("integer"),
    FLOAT("float"),
    DATE("date"),
    DATETIME("datetime"),
    CURRENCY("currency"),
    MENU("menu"),
    OBJECT("object");

    public final String value;

    SearchFieldTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Scans the constants in order and compares exactly, case included. For example, "date" yields
     * DATE, while "Date" or null throws IllegalArgumentException.
     */
    public static SearchFieldTypeEnum getEnum(String value) {
        for (SearchFieldTypeEnum comander : values())
            if (comander.value.equals(value)) return comander;
        throw new IllegalArgumentException("No SearchFieldTypeEnum with value '" + value +"' found");
    }
}
