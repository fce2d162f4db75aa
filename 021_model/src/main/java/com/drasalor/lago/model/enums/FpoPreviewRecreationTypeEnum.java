/*
 * Which of FPO and preview to recreate, coded so that FPO_AND_PREVIEW's 3 equals FPO's 1 or-ed
 * with PREVIEW's 2.
 */
package com.drasalor.lago.model.enums;

public enum FpoPreviewRecreationTypeEnum {
    NONE((short) 0),
    FPO((short) 1),
    PREVIEW((short) 2),
    FPO_AND_PREVIEW((short) 3),
    ;
    public final short value;
    FpoPreviewRecreationTypeEnum(final short v) {value = v;}

    private static final FpoPreviewRecreationTypeEnum[] ENUMS = values();
    /**
     * Codes outside 0 to 3 return null.
     */
    public static FpoPreviewRecreationTypeEnum getEnum(short v) {
        for (FpoPreviewRecreationTypeEnum e : ENUMS) {
            if (e.value == v) return e;
        }
        return null;
    }
}
