/*
 * Binds each history filter to the property-editor id built from a fixed string key; getPropertyId
 * hands that id back.
 */
package com.drasalor.lago.views.admin.history.enums;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;

/**
 * Enum used to hold the id-s of the filters.
 *
 */
public enum FilterType
{
	//FOR FILTERS
	ACTION_FILTER(DefaultPropertyId.valueOf("actionFilter")),
	PERIOD_OF_TIME_FILTER(DefaultPropertyId.valueOf("periodOfTimeFilter"));

	protected final IPropertyId filterId;

	private FilterType(IPropertyId filterId)
	{
		this.filterId = filterId;
	}

	public IPropertyId getPropertyId()
	{
		return filterId;
	}
}
