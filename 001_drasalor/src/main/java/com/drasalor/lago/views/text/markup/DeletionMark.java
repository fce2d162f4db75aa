package com.drasalor.lago.views.text.markup;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks deleted text in a comparison; shown struck through on a red background.
 */
public class DeletionMark extends Mark {

	// Background Color
	public static final String BACKGROUND_COLOR = "#FFB4B4";

	public DeletionMark(int startPos, int length) {
		super(startPos, length);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.DELETE;
	}

	@Override
	public List<String> getHtmlStyleAttributes() {
		List<String> attributes = new ArrayList<>();
		attributes.add("background-color:" + BACKGROUND_COLOR);
		attributes.add("text-decoration:line-through");
		return attributes;
	}
}
