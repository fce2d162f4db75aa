package com.drasalor.dashboard.nxconnector.task;

/**
 * Canvas tasks the client can open; the dashboard has no canvas, so there are none.
 */
public enum NxCanvasTaskIdEnum {
    ;

    private static NxCanvasTaskIdEnum[] enums = null;

    public final String value;

    NxCanvasTaskIdEnum(final String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on value; unknown or null input returns null.
     */
    public static NxCanvasTaskIdEnum getEnum(final String value) {
        if (NxCanvasTaskIdEnum.enums == null) {
            NxCanvasTaskIdEnum.enums = NxCanvasTaskIdEnum.values();
        }
        for (final NxCanvasTaskIdEnum anEnum : NxCanvasTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
