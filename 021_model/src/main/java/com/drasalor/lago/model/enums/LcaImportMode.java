/*
 * Maps short codes 0 to 3 to import mode constants, with a lookup that never returns null.
 */
package com.drasalor.lago.model.enums;

public enum LcaImportMode {

      LCAIMO_MANUAL((short) 0)
    , LCAIMO_IMPORT((short) 1)
    , LCAIMO_BOTH((short) 2)
    , LCAIMO_LINKGENERATION((short) 3)
    ;


    //---[ Implementation ]--------------------------------------------------------------------------------------------

    public final short value;

    private LcaImportMode(final short value) {
        this.value = value;
    }


    /**
     * Filled once at class load, so each lookup avoids the fresh array copy that values() makes on
     * every call.
     */
    private static final LcaImportMode[] VALUES = values();

    // falls back to LCAIMO_MANUAL for unknown values
    public static LcaImportMode getEnum (final short value) {
        // getEnum((short) 2) returns LCAIMO_BOTH, while getEnum((short) 7) returns LCAIMO_MANUAL
        // just as getEnum((short) 0) does, so the result cannot tell an unknown code apart from a
        // real 0.
        for (final LcaImportMode lcaImo: VALUES)
        {
            if (lcaImo.value == value) {
                return lcaImo;
            }
        }

        return LCAIMO_MANUAL;
    }

}
