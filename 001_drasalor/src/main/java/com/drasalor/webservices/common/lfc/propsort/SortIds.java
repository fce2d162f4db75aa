/*
 * Property ids for the sort table and its returned text; each id is its constant name.
 */
package com.drasalor.webservices.common.lfc.propsort;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum SortIds implements IPropertyId
{
	SORT_INDEX,
	SORT_RETURN,
	;

	@Override
	public String getPropertyId()
	{
		return String.valueOf(this);
	}

}
