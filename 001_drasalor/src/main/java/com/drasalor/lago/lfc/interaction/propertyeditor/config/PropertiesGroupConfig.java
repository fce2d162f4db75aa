/*
 * Configuration of one properties group, identified by its group id. Group-level configurable
 * properties live in an FOConfig delegate built around a BridgePropertiesGroup, and the
 * IConfigurable methods forward to it. Per-property settings are kept separately as a set of
 * PropertyDataConfig entries. Identity, hashing and equality rest only on the id.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;

import java.util.HashSet;
import java.util.Set;

/**
 * The configuration of a {@link PropertiesGroup}.
 * 
 * 
 */
public class PropertiesGroupConfig implements IConfigurable {
    /** The FOConfig delegate. */
    private FOConfig delegate;
    /** The PropertyDataConfig. */
    private final Set<PropertyDataConfig> propertyConfigs;

    /**
     * Creates a new instance for a properties group config.
     *
     * @param groupId the groups id
     */
    public PropertiesGroupConfig(String groupId) {
        if (groupId == null) {
            throw new IllegalArgumentException("The parameter groupId may not be NULL");
        }

        // The delegate starts with whichever properties of the new bridge group that group reports
        // as configuration properties, since FOConfig copies only those.
        delegate = new FOConfig(new BridgePropertiesGroup(groupId, ""));
        propertyConfigs = new HashSet<>();
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public Set<IFrameworkObjectProperty<?>> getConfigurationProperties() {
        // FOConfig hands back a new HashSet, so changing the returned set does not change this
        // configuration; use addConfigurationProperty.
        return delegate.getConfigurationProperties();
    }

    @Override
    public IFrameworkObjectProperty<?> getConfigurationProperty(String name) {
        return delegate.getConfigurationProperty(name);
    }

    @Override
    public void addConfigurationProperty(IFrameworkObjectProperty<?> property) {
        // The delegate stores by property name, so adding a property whose name already exists
        // replaces the earlier one.
        delegate.addConfigurationProperty(property);
    }
    
    /**
     * {@return the set of current property configurations}
     */
    public Set<PropertyDataConfig> getPropertyDataConfigs() {
        // Returns the live set, not a copy, so callers that change it change this configuration
        // directly.
        return propertyConfigs;
    }
    
    /**
     * Adds a new property data configuration to the set, which may or may not yet be part of the
     * properties group in question.
     */
    public void addPropertyDataConfig(PropertyDataConfig propertyDataConfig) {
        // PropertyDataConfig equality uses only the id, so a plain add would keep the old entry;
        // removing first lets the new object replace it, e.g. a new "name" entry replaces the
        // older "name" entry with its properties.
        if (propertyConfigs.contains(propertyDataConfig)) {
            propertyConfigs.remove(propertyDataConfig);
        }
        propertyConfigs.add(propertyDataConfig);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the id, consistent with equals below.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // instanceof is used instead of a class check, so subclass instances with the same id
        // count as equal.
        if (!(obj instanceof PropertiesGroupConfig))
        {
            return false;
        }
        PropertiesGroupConfig other = (PropertiesGroupConfig) obj;
        if (getId() == null)
        {
            if (other.getId() != null)
            {
                return false;
            }
        }
        else if (!getId().equals(other.getId()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder("PropertiesGroupConfig " + getId());
        retval.append('\n');
        // Group properties come first, one tab-indented name and value per line, followed by each
        // property data config on its own line.
        printProperties(retval, getConfigurationProperties());
        for (PropertyDataConfig propertyDataConfig : getPropertyDataConfigs()) {
            retval.append(propertyDataConfig.toString());
            retval.append('\n');
        }
        return retval.toString();
    }
    
    private void printProperties(StringBuilder retval, Set<IFrameworkObjectProperty<?>> properties) {
        for( IFrameworkObjectProperty<?> property : properties) {
            retval.append('\t');
            retval.append(property.getName()+"\t");
            retval.append(property.getValue() + "\n");
        }
    }

}
