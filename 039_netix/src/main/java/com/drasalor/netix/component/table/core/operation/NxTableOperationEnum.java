/*
 * Kinds of table operation, each with the string put in operation DTOs. getEnum maps a string back
 * to its constant, caching the values array on first use, and returns null when nothing matches.
 */
package com.drasalor.netix.component.table.core.operation;

public enum NxTableOperationEnum {

    SELECTION_CHANGED("SELECTION_CHANGED"),
    UPDATE_ROWS("UPDATE_ROWS"),
    ADD_ROWS("ADD_ROWS"),
    DELETE_ROWS("DELETE_ROWS"),
    RELOAD_TABLE("RELOAD_TABLE");

    public final String value;

    private static NxTableOperationEnum[] enums = null;

    NxTableOperationEnum(final String value) {
        this.value = value;
    }

    public static NxTableOperationEnum getEnum(String value) {
        if (enums == null) {
            enums = NxTableOperationEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value.equals(value)) return enums[i];
        }
        return null;
    }

}
