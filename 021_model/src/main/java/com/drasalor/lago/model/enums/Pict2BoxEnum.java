/*
 * Maps picture-to-box fitting modes to int codes from -1 to 12 and back, with
 * PICT2BOX_SCALE_LARGER as the default.
 */
package com.drasalor.lago.model.enums;

/**
 * Modes of fitting a picture into its box.
 */
public enum Pict2BoxEnum {

    /**
     * Code -1 is a mode of its own, not an error marker, so getEnum(-1) returns PICT2BOX_NONE.
     */
    PICT2BOX_NONE(-1),
    PICT2BOX_ADJUST(0),
    PICT2BOX_SCALE_LARGER(1),
    PICT2BOX_SCALE_SMALLER(2),
    PICT2BOX_CENTER(3),
    PICT2BOX_TOPLEFT(4),
    PICT2BOX_CENTER_WHOLE_IMAGE(5),
    PICT2BOX_TOPRIGHT(6),
    PICT2BOX_BOTTOMLEFT(7),
    PICT2BOX_BOTTOMRIGHT(8),
    PICTSCALE_TOPLEFT_WHOLE_IMAGE(9),
    PICTSCALE_TOPRIGHT_WHOLE_IMAGE(10),
    PICTSCALE_BOTTOMLEFT_WHOLE_IMAGE(11),
    PICTSCALE_BOTTOMRIGHT_WHOLE_IMAGE(12);
    
    public final int value;

    private Pict2BoxEnum(final int value) {
        this.value = value;
    }

    public static Pict2BoxEnum getDefault() {
        return Pict2BoxEnum.PICT2BOX_SCALE_LARGER;
    }

    public static Pict2BoxEnum getEnum(int value) {
        for (Pict2BoxEnum p2be : Pict2BoxEnum.values()) {
            if (p2be.value == value) {
                return p2be;
            }
        }
        // Unknown codes such as 13 throw instead of falling back to getDefault.
        throw new IllegalArgumentException("Illegal enum value '" + value + "'.");
    }
}
