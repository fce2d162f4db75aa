/*
 * Maps a view task id text to its constant; an unknown or null id returns null.
 */
package com.drasalor.dashboard.nxconnector.task;

/**
 * View tasks of the dashboard (only the sample).
 */
public enum NxViewTaskIdEnum {
    SAMPLE_VIEW("SAMPLE_VIEW");

    private static NxViewTaskIdEnum[] enums = null;

    public final String value;

    NxViewTaskIdEnum(final String value) {
        this.value = value;
    }

    public static NxViewTaskIdEnum getEnum(final String value) {
        // The values() array is cached on the first lookup, since values() returns a new copy on
        // each call.
        if (NxViewTaskIdEnum.enums == null) {
            NxViewTaskIdEnum.enums = NxViewTaskIdEnum.values();
        }
        for (final NxViewTaskIdEnum anEnum : NxViewTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        return null;
    }
}
