/*
 * Lists the search comparison operators as readable phrases and maps a phrase back to its
 * constant.
 */
package com.drasalor.lago.link.v3.definitions.search;

public enum SearchOperatorEnum {
    IS("is"),
    IS_NOT("is not"),
    CONTAINS("contains"),
    DOES_NOT_CONTAIN("doesn't contain"),
    STARTS_WITH("starts with"),
    DOES_NOT_START_WITH("doesn't start with"),
    ENDS_WITH("ends with"),
    DOES_NOT_END_WITH("doesn't end with"),
    IS_EMPTY("is empty"),
    IS_NOT_EMPTY("is not empty"),
    LESS("is less than"),
    GREATER("is greater than");

    public final String value;

    SearchOperatorEnum(String value) {
        this.value = value;
    }

    /**
     * Requires the exact phrase, spaces and apostrophe included. For example, "is not" yields
     * IS_NOT, while "is_not", "IS_NOT" or null throws IllegalArgumentException.
     */
    public static SearchOperatorEnum getEnum(String value) {
        for (SearchOperatorEnum comander : values())
            if (comander.value.equals(value)) return comander;
        throw new IllegalArgumentException("No SearchOperatorEnum with value '" + value +"' found");
    }
}
