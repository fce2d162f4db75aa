/*
 * Identifies a property by the string that getPropertyId returns.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IPropertyId {
	public String getPropertyId();
}
