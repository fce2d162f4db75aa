/*
 * Pairs a property key with the setter of a configuration bean. setValue keeps a trimmed copy for
 * checks such as checkMandatoryProperty and pushes that same value into the bean.
 */
package com.drasalor.lago.assetprocessor.configuration.configs;

import java.util.function.Consumer;

/**
 * Collects necessary information of the configuration properties.
 */
public class PropertyEntry
{
    private final String name;
    private final Consumer<String> setter;
    private String value;

    public PropertyEntry(final String name, final Consumer<String> setter)
    {
        this.name = name;
        this.setter = setter;
    }

    /**
     * null is passed through as null, while "  x " is stored and forwarded as "x", and
     * whitespace-only text becomes "".
     */
    public void setValue(String value)
    {
        this.value = value;
        if (this.value != null)
        {
            this.value = this.value.trim();
        }
        setter.accept(this.value);
    }

    public String getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }

    public Consumer<String> getSetter()
    {
        return setter;
    }
}
