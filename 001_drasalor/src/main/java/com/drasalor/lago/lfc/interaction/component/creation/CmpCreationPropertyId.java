/*
 * Names the component-creation properties; each constant pairs a field index with a string id that
 * serves both as the property id and as the key in the saved user settings.
 */
package com.drasalor.lago.lfc.interaction.component.creation;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum CmpCreationPropertyId implements IPropertyId {
	Name(9, "Name"), Template(3, "Template"), Category(4, "Category"), Scope(-1, "Scope");

	final int idx;
	final String id;

	CmpCreationPropertyId(final int eleFieldIdx, final String id) {
		this.idx = eleFieldIdx;
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return id;
	}

	public int getFieldIndex() {
		return idx;
	}

	/**
	 * Linear search over the constants; returns null for an unknown or null id.
	 */
	public static CmpCreationPropertyId getEnum(final String id) {
		CmpCreationPropertyId result = null;
		for (CmpCreationPropertyId values : values()) {
			if (values.id.equals(id)) {
				result = values;
				break;
			}
		}
		return result;
	}

}
