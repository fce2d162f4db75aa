/*
 * Element kinds, with codes 0 to 3.
 */
package com.drasalor.lago.model.enums;

public enum ElementKindEnum {
    KIND_STANDARD((short)0),
    KIND_GROUP((short)1),
    KIND_PAGE((short)2),
    KIND_SHOP((short)3),

    ;

    public final short value;

    ElementKindEnum(final short value) {this.value = value;}

    private static final ElementKindEnum[] VALUES = values();

    /**
     * Scans the eagerly cached array; an unrecognized code is treated as KIND_STANDARD, the code-0
     * kind.
     */
    public static ElementKindEnum getEnum(short v) {
        for (final ElementKindEnum val : VALUES) {
            if (val.value == v) return val;
        }
        return KIND_STANDARD;
    }

}
