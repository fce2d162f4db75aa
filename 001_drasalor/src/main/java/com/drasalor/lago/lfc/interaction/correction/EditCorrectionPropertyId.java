package com.drasalor.lago.lfc.interaction.correction;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property ids of the correction mark editor. Each id is the constant name.
 */
public enum EditCorrectionPropertyId implements IPropertyId {

	AllElementData,
	Assignment,
	ChangedOn,
	Comments,
	CreatedBy,
	CreatedGroupLabel,
	CreatedOn,
	EditFlag,
	Element,
	ElementData,
	GlobalCheckbox,
	Info,
	MarkerType,
	NumberLabel,
	ProcessedBy,
	ProcessedCheckbox,
	ProcessedGroupLabel,
	ProcessedOn,
	ShortName,
	Status,
	Template;

	@Override
	public String getPropertyId() {
		return this.name();
	}

	/** The constant of the property id, or null for another id. */
	public static EditCorrectionPropertyId getEnum(String propertyId) {
		for (EditCorrectionPropertyId id : values()) {
			if (id.name().equals(propertyId)) {
				return id;
			}
		}
		return null;
	}
}
