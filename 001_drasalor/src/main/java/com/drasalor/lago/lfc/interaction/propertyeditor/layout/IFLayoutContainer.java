/*
 * Marker type adding nothing to IFComponent, used as the common base of container kinds.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.layout;

public interface IFLayoutContainer extends IFComponent {

}
