package com.drasalor.common.tools.excel;

import org.apache.poi.ss.usermodel.BorderStyle;

/**
 * Line styles of a cell border.
 */
public enum CMBorderStyle {
	THIN(BorderStyle.THIN), DOUBLE(BorderStyle.DOUBLE);

	final BorderStyle poiStyle;

	CMBorderStyle(BorderStyle poiStyle) {
		this.poiStyle = poiStyle;
	}
}
