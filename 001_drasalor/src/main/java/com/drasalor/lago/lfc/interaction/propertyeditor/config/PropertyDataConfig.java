/*
 * Configuration of a single property, identified by the property name. That name is given to a
 * private IFObject subclass, which serves as the configured object inside an FOConfig delegate,
 * and every IConfigurable call is forwarded to it. For dialog configurations the object starts
 * with a readOnly flag set to false and an empty inputText. Equality and hashing depend only on
 * the id, which lets PropertiesGroupConfig replace entries by name.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;

import java.util.Set;

/**
 * The configuration of a single property data.
 * 
 */
public class PropertyDataConfig implements IConfigurable {
    /** The FOConfig delegate. */
    private FOConfig delegate;
    
    /**
     * Creates a new instance for a property data config.
     *
     * @param propertyName the property name
     * @param forDialog is the configuration for a dialog?
     */
    public PropertyDataConfig(String propertyName, boolean forDialog) {
        // A null name is rejected before any object is built.
        if (propertyName == null) {
            throw new IllegalArgumentException("The parameter groupId may not be NULL");
        }

        // forDialog decides only which properties the helper object starts with; the delegate
        // copies the ones the object reports as configuration properties.
        delegate = new FOConfig(new Dummy(propertyName, forDialog));
    }
    
    @Override
    public String getId() {
        return delegate.getId();
    }

    @Override
    public Set<IFrameworkObjectProperty<?>> getConfigurationProperties() {
        return delegate.getConfigurationProperties();
    }

    @Override
    public IFrameworkObjectProperty<?> getConfigurationProperty(String name) {
        return delegate.getConfigurationProperty(name);
    }

    @Override
    public void addConfigurationProperty(IFrameworkObjectProperty<?> property) {
        delegate.addConfigurationProperty(property);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id is hashed, matching equals, so two configs for the same property name
        // collide in a set regardless of their properties.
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
        // instanceof lets subclass instances with the same id compare equal.
        if (!(obj instanceof PropertyDataConfig))
        {
            return false;
        }
        PropertyDataConfig other = (PropertyDataConfig) obj;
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
        StringBuilder retval = new StringBuilder("PropertyDataConfig " + getId());
        retval.append('\n');
        printProperties(retval, getConfigurationProperties());
        return retval.toString();
    }
    
    /**
     * Each entry is tab-prefixed and has no trailing newline; PropertiesGroupConfig.toString adds
     * the line break after the whole entry.
     */
    private void printProperties(StringBuilder retval, Set<IFrameworkObjectProperty<?>> properties) {
        for( IFrameworkObjectProperty<?> property : properties) {
            retval.append('\t');
            retval.append(property.getName()+"\t");
            retval.append(property.getValue());
        }
    }
    
    /**
     * An implementation of the IFrameworkObject.
     */
    private static class Dummy extends IFObject {
        /** readOnly property for "for dialog" configuration. */
        private BooleanProperty readOnly;
        /** inputText property for "for dialog" configuration. */
        private StringProperty inputText;

        /**
         * Creates the object and, for dialogs, adds the dialog configuration properties.
         * @param id FO ID
         * @param forDialog whether to configure as dialog
         */
        private Dummy(String id, boolean forDialog) {
            // The property name is passed up as the object id.
            super(id);
            if(forDialog) {
                // The flag is named after the readOnly constant of IPropertyData.Properties, so
                // its name follows that enum constant.
                readOnly = new BooleanProperty(IPropertyData.Properties.readOnly.name());
                // Dialog properties default to editable.
                readOnly.setValue(false);
                addProperty(readOnly, true);
                
                // Unlike readOnly, this property is constructed with the owning object as its
                // second argument.
                inputText = new StringProperty("inputText", this);
                // Starts as an empty string, not null.
                inputText.setValue("");
                addProperty(inputText, true);
            }
        }
    }

}
