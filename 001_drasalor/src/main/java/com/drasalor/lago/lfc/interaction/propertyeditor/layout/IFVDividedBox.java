/*
 * Layout container that adds no members of its own beyond IFLayoutContainer.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

public interface IFVDividedBox extends IFLayoutContainer {

}
