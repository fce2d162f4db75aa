package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.common.nullable.NonNull;

/**
 * Listeners receive a non-null event, as the annotation requires.
 */
public interface IPropertyChangeListener {
    /**
     * This method is sent
     * <ul>
     * <li>when a property changes value </li>
     * </ul>
     *
     * @param event
     */
    public void propertyChanged(@NonNull PEPropertyChangeEvent event);
}
