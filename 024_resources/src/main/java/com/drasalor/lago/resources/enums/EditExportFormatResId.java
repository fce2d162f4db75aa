/*
 * Lists thirty-one text keys of resource block 11238 and maps each to one int that carries both
 * the block and the key's @CMText id. The enum registers itself with CMResourceMgr on class
 * initialization.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The path names the XML file for this block; its id equals the 11238 used when packing in getId.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/EditExportFormatRes.xml", id = 11238)
public enum EditExportFormatResId implements BlockTextId {

	@CMText( id = 1 )
	Adapt,
	@CMText( id = 2 )
	AlignBottomRight,
	@CMText( id = 3 )
	AlignCenter,
	@CMText( id = 4 )
	AlignPopup,
	@CMText( id = 5 )
	AlignTopLeft,
	@CMText( id = 6 )
	ClippingAsCroppingCheckbox,
	@CMText( id = 7 )
	Color,
	@CMText( id = 8 )
	DpiLabel,
	@CMText( id = 9 )
	FillColorCheckbox,
	@CMText( id = 10 )
	FormatGif,
	@CMText( id = 11 )
	FormatJpeg,
	@CMText( id = 12 )
	FormatOriginal,
	@CMText( id = 13 )
	FormatPng,
	@CMText( id = 14 )
	FormatPopup,
	@CMText( id = 15 )
	FormatPreview,
	@CMText( id = 16 )
	HeightEditor,
	@CMText( id = 17 )
	MinHeightEditor,
	@CMText( id = 18 )
	MinWidthEditor,
	@CMText( id = 19 )
	NameEditor,
	@CMText( id = 20 )
	NoUpscalingCheckbox,
	@CMText( id = 21 )
	PercentLabel,
	@CMText( id = 22 )
	PixelLabel,
	@CMText( id = 23 )
	PrefixEditor,
	@CMText( id = 24 )
	QualityEditor,
	@CMText( id = 25 )
	QualityInPercent,
	@CMText( id = 26 )
	ResolutionOriginal,
	@CMText( id = 27 )
	ResolutionPopup,
	@CMText( id = 28 )
	ResolutionRadioButton,
	@CMText( id = 29 )
	SizeRadioButton,
	@CMText( id = 30 )
	WebImageCheckbox,
	@CMText( id = 31 )
	WidthEditor,
	;

	static {
		// Java initializes enum constants before this block, so every constant already exists when
		// the class is passed to the manager.
		CMResourceMgr.getInstance().init(EditExportFormatResId.class);
	}

	@Override
	public int getId() {
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (final NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// Because 11238 is below 32768, the shifted value stays positive: WidthEditor, id 31,
		// gives 736,493,568 + 31 = 736,493,599 (0x2BE6001F).
		return (11238 << 16) | (id & 0xFFFF);
	}
}
