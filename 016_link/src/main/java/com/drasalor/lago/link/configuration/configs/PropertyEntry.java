/*
 * Binds one property key to a callback that receives the key's value.
 */
package com.drasalor.lago.link.configuration.configs;

import java.util.function.Consumer;

public class PropertyEntry {

    private String value;
    private final String name;
    private final Consumer<String> setter;

    public PropertyEntry(final String name, final Consumer<String> setter) {
        this.name = name;
        this.setter = setter;
    }

    /**
     * Trims non-null text and stores it, then always calls the setter, even with null: "  UTC "
     * arrives as "UTC", and null arrives as null.
     */
    public void setValue(String value) {
        this.value = value;
        if (this.value != null) {
            this.value = this.value.trim();
        }
        this.setter.accept(this.value);
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public Consumer<String> getSetter() {
        return setter;
    }
}
