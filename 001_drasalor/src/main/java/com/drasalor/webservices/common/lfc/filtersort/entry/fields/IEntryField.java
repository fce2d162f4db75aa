/*
 * Typed entry value: kind tag, get/set, and fresh default-valued instance.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public interface IEntryField<T> {
    public FieldTypeEnum getType();

    public void setValue(T value);

    public T getValue();
    
    public IEntryField<T> createInstance();
}
