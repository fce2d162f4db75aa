/*
 * String property data whose Properties enum names a single setting, labelText.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface ILabelPropertyData extends IPropertyData<String> {
	public static enum Properties {
		labelText;
	}
}
