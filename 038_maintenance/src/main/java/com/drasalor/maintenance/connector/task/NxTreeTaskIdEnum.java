package com.drasalor.maintenance.connector.task;

/**
 * Tree tasks the client can open on their own; this application has no trees.
 */
public enum NxTreeTaskIdEnum {
    ;

    private static NxTreeTaskIdEnum[] enums = null;

    public final String value;

    NxTreeTaskIdEnum(final String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on value; unknown or null input returns null.
     */
    public static NxTreeTaskIdEnum getEnum(final String value) {
        if (NxTreeTaskIdEnum.enums == null) {
            NxTreeTaskIdEnum.enums = NxTreeTaskIdEnum.values();
        }
        for (final NxTreeTaskIdEnum anEnum : NxTreeTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
