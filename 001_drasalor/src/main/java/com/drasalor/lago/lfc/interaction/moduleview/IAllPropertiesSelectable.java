/*
 * Lets a view select or deselect all properties and report unselection.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

public interface IAllPropertiesSelectable {

    void selectAllProperties(boolean doSelectAll);

    boolean isAPropertieUnselected();
}
