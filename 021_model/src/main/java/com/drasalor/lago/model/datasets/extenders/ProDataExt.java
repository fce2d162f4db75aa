package com.drasalor.lago.model.datasets.extenders;

import java.util.Arrays;

public class ProDataExt {

    private ProDataExt() {
        // hidden constructor for static access
    }

    /**
     * Return an array with the user fields
     * @return The user fields in an int array
     */
    public static int[] getUserFields() {
        // Returns a copy, so callers that change the array never alter USERFIELDS.
        return Arrays.copyOf(USERFIELDS, USERFIELDS.length);
    }
    /**
     * Ten consecutive values, 27 to 36.
     */
    private static final int[] USERFIELDS = {27, 28, 29, 30, 31, 32, 33, 34, 35, 36};
}
