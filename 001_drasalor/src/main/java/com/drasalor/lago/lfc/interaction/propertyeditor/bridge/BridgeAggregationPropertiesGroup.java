/*
 * Group that only holds other groups: it is built with no icon, rejects actions, action sets,
 * action removal and property data with UnsupportedOperationException, and attaches nested groups
 * through addChild as its parent class does.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.bridge;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;

/**
 * A simplified version of the PropertiesGroup. It contains other group and allows to aggregate
 * them.
 *
 */
public class BridgeAggregationPropertiesGroup extends BridgePropertiesGroup
{
	public BridgeAggregationPropertiesGroup(String id, String localizedName)
	{
		super(id, localizedName, null);
	}

	/**
	 * Every action-related override throws, so code that fills groups generically must not pass
	 * this type to action setup.
	 */
	@Override
	public void addActionSet(PropertiesGroupActionSet actionSet)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void addAction(IPropertiesGroupAction action)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAction(String actionId)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Property data cannot be placed here directly; it belongs in a nested group added through
	 * addGroup.
	 */
	@Override
	public void addPropertyData(IPropertyData<?> data)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void addGroup(PropertiesGroup group)
	{
		this.addChild(group);
	}
}
