/*
 * Maps the one cell background colour offered here to its Apache POI indexed colour.
 */
package com.drasalor.common.tools.excel;

import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Cell background colours.
 */
public enum CMColor {
	LIGHT_GREY(IndexedColors.GREY_25_PERCENT);

	final IndexedColors poiColor;

	CMColor(IndexedColors poiColor) {
		this.poiColor = poiColor;
	}
}
