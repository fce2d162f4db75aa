/*
 * A typed, named value that can be read from and written to a string, and copied.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

public interface IFrameworkObjectProperty<T> {
	
	String getName();

    T getValue();
    
    void setValue(T newValue);
    
    void readProperty(String input);
    
    String writeProperty();
    
    IFrameworkObjectProperty<T> copy();
    
}
