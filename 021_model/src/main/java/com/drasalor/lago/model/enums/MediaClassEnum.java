/*
 * Maps media classes to short codes 0 to 3; getEnum scans values() on each call.
 */
package com.drasalor.lago.model.enums;

/**
 * Media class
 *
 */
public enum MediaClassEnum {

    OTHER((short) 0),
    IMAGE((short) 1),
    VIDEO((short) 2),
    SOUND((short) 3);
    // MediaClassEnum value
    public final short value;

    public static MediaClassEnum getEnum(short value) {
        for (MediaClassEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        // Unknown codes, for example 4, throw rather than falling back to OTHER, which is code 0.
        throw new IllegalArgumentException("Illegal media class value: " + value);
    }

    MediaClassEnum(final short value) {
        this.value = value;
    }
}
