/*
 * Maps four status constants to codes 0 to 3 and resolves a stored short back to its status.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum DbuStatusEnum {
    AVAILABLE((short) 0),
    UPDATED((short) 1),
    FAILED((short) 2),
    IN_UPDATE((short) 3),
    ;
    public final short value;
    DbuStatusEnum(final short value) {
        this.value = value;
    }

    public static DbuStatusEnum getEnum(short v) {
        // The no-argument orElseThrow throws NoSuchElementException for an unknown code.
        return Arrays.stream(DbuStatusEnum.values()).filter(t -> t.value == v).findFirst().orElseThrow();
    }
}
