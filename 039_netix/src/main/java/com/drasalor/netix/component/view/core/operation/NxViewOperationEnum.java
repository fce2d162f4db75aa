/*
 * Lists the view operation kinds, each with a string value used on transport objects, and maps a
 * string back to its constant.
 */
package com.drasalor.netix.component.view.core.operation;

public enum NxViewOperationEnum {
    ADD_CONTROLLER("ADD_CONTROLLER"),
    REMOVE_CONTROLLER("REMOVE_CONTROLLER"),
    SHOW_DIALOG("SHOW_DIALOG"),
    NOTIFICATION("NOTIFICATION");

    public final String value;
    /**
     * Lazily filled copy of values(), so repeated lookups reuse one array instead of cloning a new
     * one each call.
     */
    private static NxViewOperationEnum[] enums = null;

    NxViewOperationEnum(final String value) {
        this.value = value;
    }

    /**
     * Runs a linear, case-sensitive match on value. An unknown string or null returns null, for
     * example getEnum("add_controller") is null.
     */
    public static NxViewOperationEnum getEnum(final String value) {
        if (enums == null) {
            enums = NxViewOperationEnum.values();
        }
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value.equals(value)) {
                return enums[i];
            }
        }
        return null;
    }
}
