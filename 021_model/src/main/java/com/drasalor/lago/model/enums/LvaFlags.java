/*
 * Defines one bit flag, KEEP_IMAGE_TRANSFORMATION, whose int value is 1.
 */
package com.drasalor.lago.model.enums;

public enum LvaFlags {

    KEEP_IMAGE_TRANSFORMATION(1);
    public final int value;

    private LvaFlags(int value) {
        this.value = value;
    }

}
