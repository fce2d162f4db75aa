package com.drasalor.lago.lfc.interaction.exportformat_old;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Property ids of the former export format editor. Each id is the constant name.
 */
public enum ExportFormatPropertyId_Old implements IPropertyId {

	NameEditor,
	WebImageCheckbox,
	FormatPopup,
	QualityEditor,
	PercentLabel,
	SizeResolutionPopup,
	WidthEditor,
	HeightEditor,
	MinWidthEditor,
	MinHeightEditor,
	PixelLabel,
	FillWithColorCheckbox,
	FillColorEditor,
	FillColorAlignmentPopup,
	ResolutionPopup,
	DpiLabel,
	PrefixEditor,
	ClippingAsCroppingCheckbox,
	NoUpscalingCheckbox;

	@Override
	public String getPropertyId() {
		return this.name();
	}

	/** The constant of the property id, or null for another id. */
	public static ExportFormatPropertyId_Old getEnum(String propertyId) {
		for (ExportFormatPropertyId_Old id : values()) {
			if (id.name().equals(propertyId)) {
				return id;
			}
		}
		return null;
	}
}
