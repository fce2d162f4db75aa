package com.drasalor.lago.model.datasets.extenders;

import java.util.Arrays;

public class PrsDataExt {
    /** Indices of prsvf1c to prsvf20c in PrsData. */
    private static final int[] USERFIELDS = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
        15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
    
    /**
     * Gets the user fields.
     * @return the user fields
     */
    public static int[] getUserFields(){
        return Arrays.copyOf(USERFIELDS, USERFIELDS.length);
    }

    /**
     * Private default ctor.
     */
    private PrsDataExt () {
    }
}
