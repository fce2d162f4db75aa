/*
 * Maps layout levels to short codes 0 to 3 and resolves a code through a lazily cached values()
 * array.
 */
package com.drasalor.lago.model.enums;

/**
 * Layout levels.
 */
public enum PlfTypeEnum {

    LEVEL_UNDEF((short) 0),
    LEVEL_TEMPLATE((short) 1),
    LEVEL_CATALOG((short) 2),
    LEVEL_COMPONENT((short) 3);
    public final short value;

    private PlfTypeEnum(final short value) {
        this.value = value;
    }
    private static PlfTypeEnum enums[] = null;

    public static PlfTypeEnum getEnum(short value) {
        PlfTypeEnum retval = null;
        // need not be somehow synchronized since we don't change the enums
        if (null == enums) {
            enums = values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value == value) {
                retval = enums[i];
                break;
            }
        }
        // Unknown codes give null, not LEVEL_UNDEF; LEVEL_UNDEF is returned only for code 0.
        return retval;
    }
}
