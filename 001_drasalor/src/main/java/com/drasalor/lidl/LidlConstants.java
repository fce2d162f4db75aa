/*
 * Holds a shared constant index; the private constructor blocks instantiation.
 */
package com.drasalor.lidl;

public class LidlConstants {

    public static final int PRO_ELEMENT_NUMMER_IDX = 29;

    private LidlConstants() {
        super();
    }

}
