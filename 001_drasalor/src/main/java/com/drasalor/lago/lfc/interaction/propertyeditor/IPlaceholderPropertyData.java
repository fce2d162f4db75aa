/*
 * Typed String property data that also holds the full list of placeholder options, each a
 * PropertyOption of String.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;

import java.util.List;

public interface IPlaceholderPropertyData extends ITypedPropertyData<String> {

	public List<PropertyOption<String>> getAllPlaceholders();

	public void setAllPlaceholders(List<PropertyOption<String>> placeholders);

}
