/*
 * Supplies a shared icon-id style with the fixed value "variantizedData".
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;

public class DefaultStyles {
	public static IFStyles.Style iconId_varaiantizedData() {
		return IFStyles.StyleProperty.ICON_ID.makeStyle("variantizedData");
	}
}
