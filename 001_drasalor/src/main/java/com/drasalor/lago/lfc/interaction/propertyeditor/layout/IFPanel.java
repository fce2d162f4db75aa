/*
 * Layout container with a flag for spacing between its items.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

public interface IFPanel extends IFLayoutContainer {

	void setUseSpacingBetweenItems(boolean p);

	boolean isUseSpacingBetweenItems();
}
