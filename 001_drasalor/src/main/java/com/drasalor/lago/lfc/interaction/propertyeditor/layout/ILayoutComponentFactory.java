/*
 * Creates each layout component type from a name, except the two reference kinds, which take a
 * containing model plus a uuid or a column reference instead; createVPanel returns the plain
 * IFPanel type.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;

public interface ILayoutComponentFactory {
	
	IFVBox createVBox(String name);

	IFHBox createHBox(String name);

	IFVDividedBox createVDividedBox(String name);

	IFHDividedBox createHDividedBox(String name);

	IFPanel createVPanel(String name);

	IFToolBar createToolBar(String name);
	
	IFBridgeReference createBridgeReference(IPEModel containingModel, String uuid);
	
	IFDataReference createDataReference(IPEModel tablePEModel, String columnReference);
	
	

}
