/*
 * Holds one typed value plus the names and bean entries it is bound to; setValue stores the value
 * and reports the old and new values to each bound bean under each bound name.
 */
package com.drasalor.lago.views.beans;

import com.drasalor.common.tools.types.ListMap;

public class CMBeanProperty<T> {
    
    private final Class<T> type;

    private T value;

    /**
     * Keyed by bound name; filled by CMBean.bind and emptied by CMBean.unbind.
     */
    final ListMap<String, CMBean.Entry> beans = new ListMap<String, CMBean.Entry>();

    public CMBeanProperty(Class<T> type) {
        this(type, null);
    }

    public CMBeanProperty(Class<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        T oldValue = this.value;
        this.value = value;
        firePropertyChanged(oldValue);
    }

    /**
     * Called even when the value did not change; the receiving bean's PropertyChangeSupport drops
     * equal non-null values.
     */
    protected void firePropertyChanged(T oldValue) {
        for (String name : beans.keySet()) {
            for (CMBean.Entry entry : beans.get(name)) {
                entry.bean.propertyChanged(name, oldValue, value);
            }
        }
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
