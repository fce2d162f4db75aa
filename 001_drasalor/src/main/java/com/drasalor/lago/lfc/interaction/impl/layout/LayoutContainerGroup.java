/*
 * Base class for layout containers built on PropertiesGroup. Adding actions, action sets or
 * property data throws UnsupportedOperationException, and removing an action does too. Label width
 * and percent width always report -1 and ignore setters. Subclasses that need actions, such as a
 * toolbar, override these methods again.
 */
package com.drasalor.lago.lfc.interaction.impl.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;

public abstract class LayoutContainerGroup extends PropertiesGroup implements IFLayoutContainer {
	
	protected LayoutContainerGroup(String groupId) {
		super(groupId);
	}

	@Override
	public void addActionSet(PropertiesGroupActionSet actionSet) {
		// Action and property-data methods throw instead of storing anything; a subclass must
		// override them to accept such content.
		throw new UnsupportedOperationException();
	}

	@Override
	public void addAction(IPropertiesGroupAction action) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAction(String actionId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addPropertyData(IPropertyData<?> data) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int getLabelWidth() {
		// Both label widths report -1 regardless of the setters below, which store nothing.
		return -1;
	}
	
	@Override
	public int getLabelPercentWidth() {
		return -1;
	}

	@Override
	public void setLabelWidth(int labelWidth) {
	}
	
	@Override
	public void setLabelPercentWidth(int labelPercentWidth) {
	}

}
