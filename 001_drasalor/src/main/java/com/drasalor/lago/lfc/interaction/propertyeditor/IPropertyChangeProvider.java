package com.drasalor.lago.lfc.interaction.propertyeditor;

import java.util.List;

/**
 * The registration counterpart to IPropertyChangeListener. getAllListeners returns what
 * addPropertyChangeListener registered.
 */
public interface IPropertyChangeProvider {

    /**
     * Registers a property change listener.
     * 
     * @param listener
     */
    void addPropertyChangeListener(IPropertyChangeListener listener);

    /**
     * Removes a property change listener
     * 
     * @param listener
     */
    void removePropertyChangeListener(IPropertyChangeListener listener);

    /**
     * Returns all registered property change listeners
     */
    List<IPropertyChangeListener> getAllListeners();

}
