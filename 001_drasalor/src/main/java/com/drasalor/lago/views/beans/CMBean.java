/*
 * Base bean whose values live in shared CMBeanProperty objects bound under names. Subclasses bind
 * properties first, then read and write them by name, and getProperty rejects unbound names. When
 * a property's value changes, every bean bound to it fires a property-change event through its own
 * PropertyChangeSupport, once under each name it used.
 */
package com.drasalor.lago.views.beans;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CMBean {

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final Map<String, CMBeanProperty<?>> properties = new HashMap<String, CMBeanProperty<?>>();
    /**
     * Token this bean registers in each bound property so the property can call back into it.
     */
    private final Entry entry;

    public CMBean() {
        entry = new Entry(this);
    }

    /**
     * Binding one property under two names, or into several beans, makes a single value change
     * fire once per name and bean. Binding an existing name again replaces its map entry.
     */
    protected void bind(String name, CMBeanProperty<?> property) {
        property.beans.put(name, entry);
        properties.put(name, property);
    }

    protected <T> void bind(String name, Class<T> type) {
        bind(name, new CMBeanProperty<T>(type));
    }

    /**
     * Removes this bean's entry from the property, then drops each name returned by removeValue
     * from this bean's map.
     */
    protected void unbind(CMBeanProperty<?> property) {
        List<String> names = property.beans.removeValue(entry);
        properties.keySet().removeAll(names);
    }

    protected List<String> getPropertyNames() {
        return new ArrayList<String>(properties.keySet());
    }

    /**
     * The cast is not checked against the property's type, so a wrong T surfaces as
     * ClassCastException where the value is used.
     */
    @SuppressWarnings("unchecked")
    protected <T> CMBeanProperty<T> getProperty(String name) {
        CMBeanProperty<?> property = properties.get(name);
        if (property == null) {
            throw new IllegalArgumentException("Property not bound: " + name);
        }
        return (CMBeanProperty<T>) property;
    }

    protected <T> T getValue(String name) {
        CMBeanProperty<T> property = getProperty(name);
        return property.getValue();
    }

    protected <T> void setValue(String name, T value) {
        CMBeanProperty<T> property = getProperty(name);
        property.setValue(value);
    }

    /**
     * PropertyChangeSupport sends nothing when the old and new values are equal and non-null, for
     * example setting "a" over "a".
     */
    void propertyChanged(String name, Object oldValue, Object newValue) {
        support.firePropertyChange(name, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public String toString() {
        return properties.toString();
    }
    
    /**
     * Handed to properties as the way back to the owning bean.
     */
    static class Entry {
        final CMBean bean;
        
        Entry(CMBean bean) {
            this.bean = bean;
        }
    }
}
