/*
 * Layout container whose only extra setting is an integer vertical gap.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

public interface IFVBox extends IFLayoutContainer {

	int getVerticalGap();

	void setVerticalGap(int verticalGap);

}
