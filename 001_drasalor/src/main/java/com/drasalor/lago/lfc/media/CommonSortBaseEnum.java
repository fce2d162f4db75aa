/*
 * Defines media sort criteria with short codes and maps a code back to its constant.
 */
package com.drasalor.lago.lfc.media;

/**
 * minimum value for media related sortings
 *
 */
public enum CommonSortBaseEnum {
    mediaState((short)100)
    ,mediaType((short)101)
    ,keywords((short)102)
    ,clusters((short)103)
    ,identifiers((short)1000)
    ;

    public final short value;

    private CommonSortBaseEnum( final short value) {
        this.value = value;
    }
    /**
     * Filled lazily on the first lookup, so values() is not copied on every call.
     */
    static CommonSortBaseEnum[] enums = null;

    public static CommonSortBaseEnum getEnum(final short value) {
        if(null == enums) {
            enums = values();
        }

        for(int i = 0; i < enums.length; i++) {
            if( enums[i].value == value) {
                return enums[i];
            }
        }

        // A code without a constant, e.g. 104, returns null.
        return null;
    }

}
