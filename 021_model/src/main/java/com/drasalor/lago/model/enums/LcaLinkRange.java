/*
 * Names four link ranges whose short codes are the LagoDbObjType codes 100, 110, 130 and 270. A
 * stored range therefore compares directly with object type codes.
 */
package com.drasalor.lago.model.enums;

public enum LcaLinkRange {

      LINK_RANGE_GLOBAL(LagoDbObjType.DBOBJTYPE_KTY.value)
    , LINK_RANGE_VARTYPE(LagoDbObjType.DBOBJTYPE_KVT.value)
    , LINK_RANGE_PROJECT(LagoDbObjType.DBOBJTYPE_KAT.value)
    , LINK_RANGE_VARIANT(LagoDbObjType.DBOBJTYPE_KAV.value)
    ;


    //---[ Implementation ]--------------------------------------------------------------------------------------------

    public final short value;

    private LcaLinkRange(final short value) {
        this.value = value;
    }


    /**
     * Filled once at class load, so each lookup avoids the array copy that values() makes.
     */
    private static final LcaLinkRange[] VALUES = values();

    // falls back to LINK_RANGE_PROJECT for unknown values
    public static LcaLinkRange getEnum (final short value) {
        // getEnum((short) 270) returns LINK_RANGE_VARIANT; an unmatched code such as 0 returns
        // LINK_RANGE_PROJECT, the same result as 130.
        for (final LcaLinkRange lcaRng: VALUES)
        {
            if (lcaRng.value == value) {
                return lcaRng;
            }
        }

        return LINK_RANGE_PROJECT;
    }

}
