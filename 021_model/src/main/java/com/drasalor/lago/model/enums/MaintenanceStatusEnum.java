/*
 * Maps maintenance task statuses to short codes 0 to 3 and back; getEnum fills a cached copy of
 * values() on first call, then scans it linearly.
 */
package com.drasalor.lago.model.enums;

/**
 * Maintenance task status
 */
public enum MaintenanceStatusEnum {

    New((short) 0),
    InWork((short) 1),
    Completed((short) 2),
    OnHold((short) 3);
    public final short value;

    MaintenanceStatusEnum(short v) {
        value = v;
    }
    static MaintenanceStatusEnum[] enums = null;

    public static MaintenanceStatusEnum getEnum(short value) {
        MaintenanceStatusEnum retval = null;
        // need not be somehow synchronized since we don't change the enums
        if (null == enums) {
            // Caching avoids the new array that each values() call returns.
            enums = MaintenanceStatusEnum.values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value == value) {
                retval = enums[i];
                break;
            }
        }
        // A code outside 0 to 3 gives null, not an exception, so callers must check the result.
        return retval;
    }
}
