/*
 * Registers listeners that are told when an object's direct child list changes.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

public interface IChildListChangeProvider {

	void addChildListChangeListener(IChildListChangeListener listener);

	void removeChildListChangeListener(IChildListChangeListener listener);
}
