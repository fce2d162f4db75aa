/*
 * Maps short codes 0 and 1 to SOURCE and TARGET.
 */
package com.drasalor.lago.model.enums;

public enum LpzTypsEnum {

    SOURCE((short) 0),
    TARGET((short) 1),
    ;

    public final short value;

    /**
     * Throws IllegalArgumentException for any other code. The parameter is a short, so an int
     * argument needs a cast to reach this overload instead of valueOf(String).
     */
    public static LpzTypsEnum valueOf(short value) {
        for (LpzTypsEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }

        throw new IllegalArgumentException("No such enum: " + value);
    }

    private LpzTypsEnum(short value) {
        this.value = value;
    }
}
