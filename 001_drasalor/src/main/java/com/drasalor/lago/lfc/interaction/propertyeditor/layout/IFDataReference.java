/*
 * Layout container tied to the property-editor model it belongs to.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;

public interface IFDataReference extends IFLayoutContainer {

	IPEModel getContainingModel();
}
