/*
 * Has only UNDEFINED, with code 0.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum DivTypeEnum {
    UNDEFINED((short) 0),
    ;
    public final short value;
    DivTypeEnum(final short value) {this.value = value;}

    private static DivTypeEnum[] enums = null;

    public static DivTypeEnum getEnum(short v) {
        // With a single constant, every code, known or not, resolves to UNDEFINED.
        return Arrays.stream(DivTypeEnum.values()).filter(t -> t.value == v).findFirst().orElse(UNDEFINED);
    }
}
