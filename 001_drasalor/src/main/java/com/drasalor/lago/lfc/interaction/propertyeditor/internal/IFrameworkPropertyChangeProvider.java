/*
 * Registers standard bean property change listeners for framework property change events.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

import java.beans.PropertyChangeListener;

public interface IFrameworkPropertyChangeProvider {
	void addFrameworkPropertyChangeListener(PropertyChangeListener listener);

	void removeFrameworkPropertyChangeListener(PropertyChangeListener listener);

}
