package com.drasalor.maintenance.connector.task;

/**
 * Toolbar tasks the client can open on their own; every toolbar of this application is part of a view, so there are none.
 */
public enum NxToolbarTaskIdEnum {
    ;

    private static NxToolbarTaskIdEnum[] enums = null;

    public final String value;

    NxToolbarTaskIdEnum(final String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on value; unknown or null input returns null.
     */
    public static NxToolbarTaskIdEnum getEnum(final String value) {
        if (NxToolbarTaskIdEnum.enums == null) {
            NxToolbarTaskIdEnum.enums = NxToolbarTaskIdEnum.values();
        }
        for (final NxToolbarTaskIdEnum anEnum : NxToolbarTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
