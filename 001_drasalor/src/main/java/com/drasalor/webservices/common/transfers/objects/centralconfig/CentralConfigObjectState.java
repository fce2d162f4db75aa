/*
 * Gives each change state a short code held in value. getEnum turns a code back into its constant
 * by scanning a cached copy of values().
 */
package com.drasalor.webservices.common.transfers.objects.centralconfig;

/**
 * This class describes the change-state of objects.
 *
 */
public enum CentralConfigObjectState {

    UNCHANGED((short) 0), CHANGED((short) 1), CREATED((short) 2), DELETED((short) 3);

    public final short value;

    private CentralConfigObjectState(short val) {
        value = val;
    }

    /**
     * The loop stops at the first match; a code no constant carries, such as 4, yields null.
     */
    public static CentralConfigObjectState getEnum(short val) {
        CentralConfigObjectState valueAsEnum = null;
        for (int i = 0; i < enums.length && valueAsEnum == null; i++) {
            if (enums[i].value == val) {
                valueAsEnum = enums[i];
            }
        }
        return valueAsEnum;
    }

    /**
     * Cached once because values() builds a new array on every call.
     */
    private static final CentralConfigObjectState enums[];

    static {
        enums = CentralConfigObjectState.values();
    }
}
