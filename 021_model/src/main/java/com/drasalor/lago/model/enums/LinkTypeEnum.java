/*
 * Maps short codes 0 and 1 to PRODUCTS and ARTICLES.
 */
package com.drasalor.lago.model.enums;

public enum LinkTypeEnum {

    PRODUCTS((short) 0)
    ,
    ARTICLES((short) 1)
    ;

    public final short value;

    private LinkTypeEnum(short value) {
        this.value = value;
    }

    static LinkTypeEnum[] enums = null;
    /**
     * Returns null for any other code; the constant array is cached on the first call.
     */
    public static LinkTypeEnum getEnum(short i) {
        if (null == enums)
            enums = values();
        for (int j = 0; j < enums.length; ++j)
            if (enums[j].value == i)
                return enums[j];
        return null;
    }

}
