/*
 * A single type, Status, with code 1.
 */
package com.drasalor.lago.model.enums;

public enum FpjTypeEnum {
    Status ((short)1),
    ;
    public final short value;

    FpjTypeEnum(short flag) {
        value=flag;
    }
    static private FpjTypeEnum[] enums = null;
    /**
     * Code 1 gives Status; any other code returns null.
     */
    public static FpjTypeEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
