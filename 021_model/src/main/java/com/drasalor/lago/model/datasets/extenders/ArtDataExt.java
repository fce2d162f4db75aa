package com.drasalor.lago.model.datasets.extenders;

import java.util.Arrays;

public class ArtDataExt {
    private static final int[] USERFIELDS = {13, 14, 15, 16, 17, 18, 19,
        20, 21, 22};
    
    /**
     * Gets the user fields.
     * @return the user fields
     */
    public static int[] getUserFields(){
        // Returns a copy, so callers cannot change the shared table of ten user field numbers, 13
        // to 22.
        return Arrays.copyOf(USERFIELDS, USERFIELDS.length);
    }

    /**
     * Private default ctor.
     */
    private ArtDataExt () {
    }
}
