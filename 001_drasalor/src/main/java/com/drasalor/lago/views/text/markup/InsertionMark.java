/*
 * Marks a span of text as inserted: it is typed INSERT and styled with one background color when
 * rendered as HTML.
 */
package com.drasalor.lago.views.text.markup;

import java.util.ArrayList;
import java.util.List;

public class InsertionMark extends Mark {

	// Background Color
	public static final String BACKGROUND_COLOR = "#C6FF96";
	
	public InsertionMark(int startPos, int length) {
		super(startPos, length);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.INSERT;
	}

	@Override
	public List<String> getHtmlStyleAttributes() {
		List<String> attributes = new ArrayList<>();
		// The list holds the single entry "background-color:#C6FF96".
		attributes.add("background-color:" + BACKGROUND_COLOR);
		return attributes;
	}
	

}
