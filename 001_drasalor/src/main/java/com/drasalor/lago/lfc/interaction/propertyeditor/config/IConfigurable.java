package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;

import java.util.Set;

/**
 * The configuration of something.
 * 
 */
interface IConfigurable {
    /**
     * Returns the ID of the configurable element.
     * @return the ID
     */
    String getId();

    /**
     * Returns the configuration properties of the ID, which is normally the
     * configuration belonging to the properties group with the same ID.
     * @return the current set of properties which are configuration properties.
     */
    Set<IFrameworkObjectProperty<?>> getConfigurationProperties();

    /**
     * getter the configuration property with the given name if any.
     *
     * @param name property name
     * @return IFrameworkObjectProperty instance if any
     */
    IFrameworkObjectProperty<?> getConfigurationProperty(String name);

    /**
     * Adds a configuration property.
     * @param property the configuration property to add.
     */
    void addConfigurationProperty(IFrameworkObjectProperty<?> property);
}
