/*
 * Names the two dialog properties, the variant popup and the logo tree, each with a string id, and
 * maps an id string back to its constant.
 */
package com.drasalor.lago.lfc.interaction.updatelogocmps;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum UpdateLogoCmpsPropertyId implements IPropertyId {
	Variant("Variant"),
	LogoTree("LogoTree");

	private final String id;

	private UpdateLogoCmpsPropertyId(String id) {
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return this.id;
	}

	/**
	 * Returns null when no constant has the given id.
	 */
	public static UpdateLogoCmpsPropertyId getEnum(String id) {
		UpdateLogoCmpsPropertyId result = null;
		for (final UpdateLogoCmpsPropertyId propertyIds : values()) {
			if (propertyIds.id.equals(id)) {
				result = propertyIds;
				break;
			}

		}
		return result;
	}

}
