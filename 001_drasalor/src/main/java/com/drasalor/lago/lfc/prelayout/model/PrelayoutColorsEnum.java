/*
 * Fixed AWT colours for prelayout documents and their frames, pages, raster fields and elements,
 * each readable as a Color or as a packed int.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.lago.lfc.layout.tools.ColorUtils;

import java.awt.Color;

public enum PrelayoutColorsEnum {

	DOCUMENT_LOCKED(new Color(255, 204, 204)),
	DOCUMENT_DEFAULT(new Color(255, 255, 255)),
	DOCUMENT_FRAME_DEFAULT(new Color(0xf5f5f5)),
	DOCUMENT_FRAME_TEXT_DEFAULT(new Color(0, 0, 0)),
	DOCUMENT_FRAME_LOCKED(new Color(168,0,0)),
	DOCUMENT_FRAME_TEXT_LOCKED(new Color(255,255,255)),
	DOCUMENT_FRAME_WARNING(new Color(0xFFCE07)),
	DOCUMENT_FRAME_TEXT_WARNING(new Color(0,0,0)),
	PAGE_WARNING(new Color(255, 255, 0)),
	RASTERFIELD_TEXT_DEFAULT(new Color(255, 255, 255)),
	RASTERFIELD_FRAME_DEFAULT(new Color(0x669966)),
	RASTERFIELD_AREA_DEFAULT(new Color(0xCCFFCC)),
	RASTERFIELD_MULTIPLE_ELEMENT_ASSIGNMENTS(new Color(0xFFCCCC)),
	RASTERFIELD_ELEMENT_NOT_FOUND(new Color(0xFFFFCC)),
	ELEMENT_TEXT_DEFAULT(new Color(255, 255, 255)),
	ELEMENT_BORDER_DEFAULT(new Color(0x6060FF)),
	ELEMENT_DEFAULT(new Color(0xC0C0FF)),
	;

	/**
	 * Set once by the constructor and never reassigned, so every constant keeps its colour.
	 */
	private Color color;

	private PrelayoutColorsEnum(final Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Packing is delegated to ColorUtils on every call, and nothing is cached.
	 */
	public int getColorValue() {
		return ColorUtils.colorToInt(color);
	}
}
