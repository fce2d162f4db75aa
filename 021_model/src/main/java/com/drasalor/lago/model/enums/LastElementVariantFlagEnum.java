/*
 * Maps short codes 0 and 1 to DeleteVariant and Delete, caching the constant array on the first
 * lookup.
 */
package com.drasalor.lago.model.enums;

public enum LastElementVariantFlagEnum {

    DeleteVariant((short) 0)
    ,
    Delete((short) 1)
    ;

    public final short value;

    private LastElementVariantFlagEnum(short value) {
        this.value = value;
    }

    private static LastElementVariantFlagEnum[] enums = null;
    /**
     * Returns null for any code other than 0 and 1.
     */
    public static LastElementVariantFlagEnum getEnum(short id) {
        if (null == enums)
            enums = values();
        for (int i = 0; i < enums.length; ++i)
            if (enums[i].value == id)
                return enums[i];
        return null;
    }

}
