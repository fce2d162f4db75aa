/*
 * Holds one dashboard flag, GLOBAL, with the integer value 1.
 */
package com.drasalor.lago.model.enums;

public enum DashboardFlagsEnum {
    GLOBAL(1),
    ;

    public final int value;

    DashboardFlagsEnum(final int value) {
        this.value = value;
    }
}
