package com.drasalor.lago.lfc.interaction.propertyeditor.bridge;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;

/**
 * Allows to define a filter that can be used to filter fields of the sequencedGroup.<br>
 * The filter is dedicated for a particular group, and will be used during filtering
 *
 */
public interface BridgePropertiesGroupFilter
{
	/**
	 * Check if the property data passed as a parameter should be visible according to the given filter's value.
	 *
	 * @param propertyData
	 *            a properties group's field that will be filtered.<br>
	 * @param filterValue
	 *            a value that comes from the filter object/element.<br>
	 * @return <code>true</code> to show this data; <code>false</code> otherwise.
	 */
	boolean apply(ITypedPropertyData<?> propertyData, String filterValue);
}
