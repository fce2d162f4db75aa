/*
 * Numbers the three position numbering modes 0 to 2.
 */
package com.drasalor.lago.model.enums;

public enum DocPosNumberType {
    SinglePage((short) 0),
    DoublePage((short) 1),
    DocumentWide((short) 2);
    public final short value;
    /**
     * Overloads the built-in valueOf(String) with a short version; an unknown code throws
     * IllegalArgumentException naming the code instead of returning null.
     */
    public static DocPosNumberType valueOf(short v) {
        for (DocPosNumberType item : values()) {
            if (item.value == v) return item;
        }
        throw new IllegalArgumentException("No such enum: " + v);
    }
    DocPosNumberType (short v) {
        value = v;
    }
}
