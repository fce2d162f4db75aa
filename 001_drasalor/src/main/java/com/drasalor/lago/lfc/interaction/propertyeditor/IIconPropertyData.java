/*
 * Property data with a String value. It adds no methods of its own.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IIconPropertyData extends IPropertyData<String> {
}
