package com.drasalor.lago.lfc.interaction.assembly.modes.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Table Ids used in more than once bridge group
 */
public enum BridgeTableId implements IPropertyId {
	/**
	 * This id is shared by more than one bridge group. Changing its string affects all of them.
	 */
	ID_CHANGE_HISTORY_TABLE("ID_CHANGE_HISTORY_TABLE");
	
	private final String propertyId;

	private BridgeTableId(final String propertyId) {
		this.propertyId = propertyId;
	}

	@Override
	public String getPropertyId() {
		return this.propertyId;
	}
}
