package com.drasalor.lago.lfc.interaction.corrdocview.corrdoc;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Enum class describing available property ids on CorrDoc views
 */
public enum CorrDocPropertyId implements IPropertyId {
	/* Enum values describing available property ids */
	ChangeFlag("CorrDocPropertyId_ChangeFlag"),
	SpreadWidth("CorrDocPropertyId_SpreadWidth"),
	SpreadHeight("CorrDocPropertyId_SpreadHeight")
	;


	/**
	 * Filled lazily by getEnum so that values(), which returns a new array per call, is copied
	 * only once.
	 */
	private static CorrDocPropertyId[] values = null;

	
	/*===============================+
	| constructor					 |
	+===============================*/

	/**
	 * contstructor used to create enum property id values
	 * used only internally in this class
	 *
	 * @param id -- the actual string used as id
	 */
	CorrDocPropertyId(String id) {
		this.id = id;
	}



	/*===============================+
	| getter / setter				 |
	+===============================*/

	@Override
	public String getPropertyId() {
		return this.id;
	}


	/**
	 * Linear search by id string. Returns null when nothing matches, including for a null id.
	 */
	public static CorrDocPropertyId getEnum(String id) {
		if (values == null) {
			CorrDocPropertyId.values = CorrDocPropertyId.values();
		}
		CorrDocPropertyId result = null;
		int i = 0;
		while (i < values.length && result == null) {
			if (values[i].id.equals(id)) {
				result = values[i];
			}
			i++;
		}
		return result;
	}


	private final String id;
}
