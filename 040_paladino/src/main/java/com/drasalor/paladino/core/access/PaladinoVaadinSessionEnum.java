package com.drasalor.paladino.core.access;

/**
 * Names of the attributes Paladino keeps in the HTTP session; value is the attribute name.
 */
public enum PaladinoVaadinSessionEnum {
    ;

    public final String value;

    PaladinoVaadinSessionEnum(final String value) {
        this.value = value;
    }
}
