package com.drasalor.maintenance.connector.task;

/**
 * Bridge tasks the client can open on their own; every bridge of this application is part of a view, so there are none.
 */
public enum NxBridgeTaskIdEnum {
    ;

    private static NxBridgeTaskIdEnum[] enums = null;

    public final String value;

    NxBridgeTaskIdEnum(final String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on value; unknown or null input returns null.
     */
    public static NxBridgeTaskIdEnum getEnum(final String value) {
        if (NxBridgeTaskIdEnum.enums == null) {
            NxBridgeTaskIdEnum.enums = NxBridgeTaskIdEnum.values();
        }
        for (final NxBridgeTaskIdEnum anEnum : NxBridgeTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
