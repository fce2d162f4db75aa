/*
 * Gives each correction type a short code from 0 to 11 and looks a code up again.
 */
package com.drasalor.lago.model.enums;

public enum CorrTypeEnum {
    COMMON((short) 0),
    GRAPHIC((short) 1),
    TEXT((short) 2),
    BUYER((short) 3),
    HIGHLIGHT((short) 4),
    STRIKEOUT((short) 5),
    RECT((short) 6),
    ELLIPSE((short) 7),
    ARROW((short) 8),
    CLIP((short) 9),
    DOCUMENT_COMMENT((short) 10),
    FREE_DRAW((short) 11),
    ;
    /**
     * Filled eagerly; static fields are initialized after the constants are built, so values()
     * already holds all twelve here.
     */
    private static CorrTypeEnum[] enums = values();
    public final short value;

    CorrTypeEnum(short value) {
        this.value = value;
    }

    /**
     * The loop does not break, so it keeps the last match; with distinct codes that is the only
     * one, and an unknown code returns null.
     */
    static public CorrTypeEnum getEnum(short value) {
        CorrTypeEnum result = null;
        for (int i = 0; i < enums.length; i++) {
            if (enums[i].value == value) {
                result = enums[i];
            }
        }
        return result;
    }
}
