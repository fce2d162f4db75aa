/*
 * Deletion states of an element, with codes 0 to 2.
 */
package com.drasalor.lago.model.enums;

public enum ElementDeletionStatusEnum {
    Active((short)0),
    MarkedForDeletion((short) 1),
    Inactive((short) 2),
    ;

    public final short value;

    ElementDeletionStatusEnum(final short value) {this.value = value;}

    private static final ElementDeletionStatusEnum[] VALUES = values();

    /**
     * Any code other than 0, 1 or 2 falls back to Active rather than null.
     */
    public static ElementDeletionStatusEnum getEnum(short v) {
        for (final ElementDeletionStatusEnum value : VALUES) {
            if (value.value == v) return value;
        }
        return Active;
    }

}
