package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the configurable properties of an {@link IFrameworkObject}.
 */
public class FOConfig {
    /** The map of properties. */
    private final Map<String, IFrameworkObjectProperty<?>> propertiesMap;
    /** The FO. */
    private final IFrameworkObject configuredObject;

    /**
     * sets up a new configurable FO which will hold all configurable properties 
     * of  the given FO.
     *
     * @param configuredObject configurable FO (has a unique ID)
     */
    public FOConfig(IFrameworkObject configuredObject) {
        this.configuredObject = configuredObject;

        // A null object is rejected with IllegalArgumentException before any property is read.
        if (configuredObject == null) {
            throw new IllegalArgumentException("The parameter configuredObject may not be NULL");
        }

        propertiesMap = new HashMap<>();
        // only the configurable properties of the given FO are taken over
        Set<IFrameworkObjectProperty<?>> properties = this.configuredObject.getObjectProperties();
        // Only properties the object marks as configuration properties are kept. They are keyed by
        // name, so a later property with the same name replaces an earlier one.
        for (IFrameworkObjectProperty<?> property : properties) {
            if (this.configuredObject.isConfigurationProperty(property.getName())) {
                propertiesMap.put(property.getName(), property);
            }
        }
    }

    /**
     * {@return the unique ID of the underlying configured FO}
     */
    public String getId() {
        return configuredObject.getObjectId();
    }

    /**
     * {@return all configurable properties of the configured FO}
     */
    public Set<IFrameworkObjectProperty<?>> getConfigurationProperties() {
        // Returns a new set, so changes to it do not reach this config.
        return new HashSet<>(propertiesMap.values());
    }

    /**
     * {@return configurable properties of the configured FO with the given name}
     * @param name of the configurable property to find
     */
    public IFrameworkObjectProperty<?> getConfigurationProperty(String name) {
        // Returns null if no property has that name.
        return propertiesMap.get(name);
    }

    /**
     * Adds a configurable property to the configured FO.
     *
     * @param property to be added
     */
    public void addConfigurationProperty(IFrameworkObjectProperty<?> property) {
        // Unlike the constructor, this does not check isConfigurationProperty. It replaces any
        // property with the same name.
        propertiesMap.put(property.getName(), property);
    }
}
