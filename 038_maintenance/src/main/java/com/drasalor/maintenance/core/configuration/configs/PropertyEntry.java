/*
 * Pairs a configuration key with a setter. setValue keeps the trimmed value and forwards the same
 * value to the setter.
 */
package com.drasalor.maintenance.core.configuration.configs;

import java.util.function.Consumer;

public class PropertyEntry {
    private final String name;
    private final Consumer<String> setter;

    private String value;

    public PropertyEntry(final String name, final Consumer<String> setter) {
        this.name = name;
        this.setter = setter;
    }

    /**
     * Null is not trimmed but is still passed on, which clears the target field. For example, " a
     * " becomes "a" in both places.
     */
    public void setValue(String value) {
        this.value = value;
        if (this.value != null ) {
            this.value = this.value.trim();
        }
        setter.accept(this.value);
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
