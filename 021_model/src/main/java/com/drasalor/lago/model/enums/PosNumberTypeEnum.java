package com.drasalor.lago.model.enums;

/**
 * Position number types.
 * 
 */
public enum PosNumberTypeEnum {

    /**
     * Numeric position numbers.
     */
    Numeric((short) 0),
    Alpha((short) 1),
    None((short) 2),

    /**
     * Generate like [1, 2, ..., 9, 10]
     */
    Numeric_New((short)3),

    /**
     * Generate like A, B,..., Z, a, b, ...
     */
    Alpha_New((short)4)
    ;
    public final short value;

    /**
     * Returns Numeric whatever constant it is called on, the same fallback getEnum uses.
     */
    public PosNumberTypeEnum getDefault() {
        return PosNumberTypeEnum.Numeric;
    }

    private PosNumberTypeEnum(final short value) {
        this.value = value;
    }
    /**
     * Copied once at class initialisation, after the constants are built.
     */
    private final static PosNumberTypeEnum[] VALUES = values();

    /**
     *
     * @param value
     * @return {@link PosNumberTypeEnum} numeric by default.
     */
    public static PosNumberTypeEnum getEnum(short value) {
        // Never returns null. An unknown code such as 7 falls back to Numeric.
        for (PosNumberTypeEnum type : VALUES) {
            if (type.value == value) {
                return type;
            }
        }
        return PosNumberTypeEnum.Numeric;
    }
}
