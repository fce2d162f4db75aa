/*
 * Marker type that adds no members to the property change listener it extends.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.remote;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;

public interface IInternalChangeListener extends IPropertyChangeListener {

}
