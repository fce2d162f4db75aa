/*
 * Layout container whose only extra setting is an integer horizontal gap.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

public interface IFHBox extends IFLayoutContainer {

	int getHorizontalGap();

	void setHorizontalGap(int horizontalGap);
}
