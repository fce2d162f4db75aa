/*
 * Lists the two modules, each paired with its display name.
 */
package com.drasalor.aem;

public enum Module {
    AEM("AEM"),
    LAGOLINK("LagoLink");

    private final String value;

    Module(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
