/*
 * Maps password hashing schemes to stored short codes; BCRYPT, code 1, is the only one.
 */
package com.drasalor.lago.model.enums;

/**
 * Password hashing type enum.
 *
 */
public enum PasswordHashingType {

    BCRYPT((short) 1);
    public final short value;

    private PasswordHashingType(short value) {
        this.value = value;
    }

    public static PasswordHashingType getEnum(short value) {
        for (PasswordHashingType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any code other than 1 throws, so an unrecognized stored scheme fails instead of
        // defaulting.
        throw new IllegalArgumentException("Unknown password hashing type.");
    }
}
