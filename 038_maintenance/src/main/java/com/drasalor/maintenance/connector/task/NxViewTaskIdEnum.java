/*
 * Lists the view task ids and maps their string form back to a constant.
 */
package com.drasalor.maintenance.connector.task;

public enum NxViewTaskIdEnum {

    API_LOGS("API_LOGS"), LAGO_MODULES("LAGO_MODULES"), SYSTEM_UPDATES("SYSTEM_UPDATES"), SYSTEM_CHECKS("SYSTEM_CHECKS"),
    SYSTEM_CHECKS_HISTORY("SYSTEM_CHECKS_HISTORY"), REPLICATOR_SNAPSHOTS("REPLICATOR_SNAPSHOTS");

    /**
     * Cache of values(), filled on the first lookup so later calls skip the array copy that
     * values() makes each time.
     */
    private static NxViewTaskIdEnum[] enums = null;

    public final String value;

    NxViewTaskIdEnum(final String value) {
        this.value = value;
    }

    public static NxViewTaskIdEnum getEnum(final String value) {
        if (NxViewTaskIdEnum.enums == null) {
            NxViewTaskIdEnum.enums = NxViewTaskIdEnum.values();
        }
        for (final NxViewTaskIdEnum anEnum : NxViewTaskIdEnum.enums) {
            if (anEnum.value.equals(value)) {
                return anEnum;
            }
        }
        // Reached for an unknown or null value, because equals against null is false and no
        // constant matches.
        return null;
    }
}
