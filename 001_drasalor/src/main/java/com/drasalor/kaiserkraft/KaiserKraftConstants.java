/*
 * Holds integer index constants for other code; the class cannot be instantiated.
 */
package com.drasalor.kaiserkraft;

public class KaiserKraftConstants
{
    public static final int ART_STEP_ID_IDX = 13;
    public static final int PRO_STEP_ID_IDX = 27;
    public static final int DOK_VORGAENGER_IDX = 23;

    private KaiserKraftConstants()
    {

    }
}
