package com.drasalor.maintenance.connector.task;

/**
 * Table tasks the client can open on their own (the other tables are parts of their views).
 */
public enum NxTableTaskIdEnum {
    API_LOGS("API_LOGS"), LAGO_MODULES("LAGO_MODULES");

    private static NxTableTaskIdEnum[] enums = null;

    public final String value;

    NxTableTaskIdEnum(final String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on value; unknown or null input returns null.
     */
    public static NxTableTaskIdEnum getEnum(final String value) {
        if (NxTableTaskIdEnum.enums == null) {
            NxTableTaskIdEnum.enums = NxTableTaskIdEnum.values();
        }
        for (final NxTableTaskIdEnum anEnum : NxTableTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
