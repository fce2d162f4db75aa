/*
 * Enum of six sort fields for the Bnu dataset, valued 1 to 6. getEnum finds the constant for a
 * short value by a linear search over a constants array it caches on first use, and returns null
 * when none matches, for example for 0.
 */
package com.drasalor.lago.model.datasets.extenders;

public enum BnuSortItemDataExt implements ISortItemDataExt{
    Name             ((short) 1),
    Type             ((short) 2),
    lastlogin        ((short) 3),
    roles            ((short) 4),
    ktys             ((short) 5),
    clus             ((short) 6)
;
    public final short value;
    BnuSortItemDataExt(short aValue){
        this.value = aValue;
    }
    private static BnuSortItemDataExt[] enums = null;

    public static BnuSortItemDataExt getEnum(short i){
        if (null == enums) {
            enums = BnuSortItemDataExt.class.getEnumConstants();
        }
        for ( int k = 0; k < enums.length; k++) {
            if ( enums[k].value == i)
                    return enums[k];
        }
        return null;
    }
}
