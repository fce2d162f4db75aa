/*
 * Layout container exposing its containing model, a bridge root group name, and a show flag for
 * the select-all-properties group.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;

public interface IFBridgeReference extends IFLayoutContainer {

	IPEModel getContainingModel();

	String getBridgeRootGroup();

	void showSelectAllPropertiesGroup(boolean show);

	boolean isSelectAllPropertiesGroup();
}
