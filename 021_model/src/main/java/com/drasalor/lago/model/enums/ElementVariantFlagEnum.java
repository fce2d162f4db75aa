/*
 * Two insert modes: code 0 for a plain insert and code 1 for a variant insert.
 */
package com.drasalor.lago.model.enums;

public enum ElementVariantFlagEnum {
    Insert((short)0),
    InsertVariant((short)1),
    ;

    public final short value;

    ElementVariantFlagEnum(short v) { value = v;}
    static private ElementVariantFlagEnum[] enums = null;
    /**
     * Returns null for any code other than 0 or 1.
     */
    public static ElementVariantFlagEnum getEnum(short v) {
        if (null == enums) enums = values();
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == v) return enums[i];
        }
        return null;
    }
}
