/*
 * Layout choices for a view, each with the string that getConfigurationDTO sends as the layout
 * type.
 */
package com.drasalor.netix.component.view.core.controller;

public enum NxViewLayoutTypeEnum {

    EMPTY("EMPTY"),
    TABLE_BRIDGE("TABLE_BRIDGE"),
    CUSTOM("CUSTOM"),
    ;

    private static NxViewLayoutTypeEnum[] enums = null;

    public final String value;

    NxViewLayoutTypeEnum(final String value) {
        this.value = value;
    }

    /**
     * Looks values up by string, caching values() on first call; unknown or null input gives null.
     */
    public static NxViewLayoutTypeEnum getEnum(String value) {
        if (NxViewLayoutTypeEnum.enums == null) {
            NxViewLayoutTypeEnum.enums = NxViewLayoutTypeEnum.values();
        }

        for (int i = 0; i < NxViewLayoutTypeEnum.enums.length; i++) {
            if (NxViewLayoutTypeEnum.enums[i].value.equals(value)) {
                return NxViewLayoutTypeEnum.enums[i];
            }
        }

        return null;
    }
}
