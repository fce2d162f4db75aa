package com.drasalor.lago.lfc.interaction.exportformat;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property ids of the export format editor. Each id is the constant name.
 */
public enum ExportFormatPropertyId implements IPropertyId {

	NameEditor,
	WebImageCheckbox,
	FormatPopup,
	QualityEditor,
	Adaption,
	WidthEditor,
	HeightEditor,
	MinWidthEditor,
	MinHeightEditor,
	FillWithColorCheckbox,
	FillColorEditor,
	FillColorAlignmentPopup,
	ResolutionPopup,
	PrefixEditor,
	ClippingAsCroppingCheckbox,
	NoUpscalingCheckbox;

	@Override
	public String getPropertyId() {
		return this.name();
	}

	/** The constant of the property id, or null for another id. */
	public static ExportFormatPropertyId getEnum(String propertyId) {
		for (ExportFormatPropertyId id : values()) {
			if (id.name().equals(propertyId)) {
				return id;
			}
		}
		return null;
	}
}
