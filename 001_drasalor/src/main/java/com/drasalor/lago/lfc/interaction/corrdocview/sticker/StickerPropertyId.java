/*
 * Names the two sticker properties of a property editor, and maps each constant to its string id
 * and back again.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.sticker;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Id enumeration for property descriptor properties.
 */
public enum StickerPropertyId implements IPropertyId {
	StickerTypeConfig("StickerPropertyId_StickerTypeConfig"),
	Sticker("StickerPropertyId_Sticker");

	/**
	 * Caches the values() array the first time getEnum runs.
	 */
	private static StickerPropertyId[] values = null;
	private final String id;

	StickerPropertyId(final String id) {
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return this.id;
	}

	/**
	 * Matches on the id string, not the constant name: "StickerPropertyId_Sticker" gives Sticker,
	 * while "Sticker" gives null.
	 */
	public static StickerPropertyId getEnum(final String value) {
		if(values==null) {
			values = values();
		}

		StickerPropertyId result = null;

		for(int i=0; i<values.length && result==null; ++i) {
			if(values[i].id.equals(value)) {
				result = values[i];
			}
		}

		return result;
	}
}
