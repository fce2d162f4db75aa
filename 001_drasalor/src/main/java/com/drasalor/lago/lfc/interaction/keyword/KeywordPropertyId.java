/*
 * Ids of the two fixed popup properties. getPropertyId returns the constant's name, while getEnum
 * matches the separate id string and returns null when nothing matches.
 */
package com.drasalor.lago.lfc.interaction.keyword;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum KeywordPropertyId implements IPropertyId {
	KEYWORD_TYPE("KeywordType"), PROJECT_TYPE("ProjectType");

	final String id;

	KeywordPropertyId(String id) {
		this.id = id;
	}

	@Override
	public String getPropertyId() {
		return String.valueOf(this);
	}

	@Nullable
	public static KeywordPropertyId getEnum(String id) {
		for (KeywordPropertyId value : values()) {
			if (value.id.equals(id)) {
				return value;
			}
		}
		return null;
	}
}
