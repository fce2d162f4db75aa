package com.drasalor.lago.lfc.interaction.cxepaperorder;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property ids of the CX epaper export order dialog. Each id is the constant name.
 */
public enum CxEpaperOrderPropertyId implements IPropertyId {

	VARIANT_TYPE_POPUP,
	AVAILABLE_PAGES_TABLE,
	ASSIGNED_PAGES_TABLE,
	ASSIGNED_PAGE_NAME_EDITOR,
	ASSIGNED_PAGE_MOVE_OFFSET_EDITOR;

	@Override
	public String getPropertyId() {
		return this.name();
	}
}
