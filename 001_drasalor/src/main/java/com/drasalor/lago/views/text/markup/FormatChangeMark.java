/*
 * Tags a text range with the FORMAT_CHANGE mark type and renders it as one inline CSS
 * background-color declaration.
 */
package com.drasalor.lago.views.text.markup;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks text whose formatting changed in a comparison.
 */
public class FormatChangeMark extends Mark {

	// Background Color
	public static final String BACKGROUND_COLOR = "#FFE68C";

	public FormatChangeMark(int startPos, int length) {
		super(startPos, length);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.FORMAT_CHANGE;
	}

	@Override
	public List<String> getHtmlStyleAttributes() {
		// A new list is built on every call, so a caller can add to it without changing what other
		// calls return.
		List<String> attributes = new ArrayList<>();
		attributes.add("background-color:" + BACKGROUND_COLOR);
		return attributes;
	}
}
