/*
 * Marks an inline layout object, typed LAYOUT_OBJECT and rendered as a padded inline-block span
 * with a green background. The three-argument constructor passes an external id up to the parent.
 */
package com.drasalor.lago.views.text.markup;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles inline layout objects. Styled as a padded inline-block span.
 */
public class LayoutObjectMark extends ProtectedExternalMark {
	
	// Background color
	public static final String BACKGROUND_COLOR = "#addc54";

	public LayoutObjectMark(int startPos, int length) {
		super(startPos, length);
	}

	public LayoutObjectMark(int externalId, int startPos, int length) {
		super(externalId, startPos, length);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.LAYOUT_OBJECT;
	}

	@Override
	public List<String> getHtmlStyleAttributes() {
		List<String> attributes = new ArrayList<>();
		attributes.add("background-color:" + BACKGROUND_COLOR);
		// Inline-block lets the padding on the next line widen the span inside the line.
		attributes.add("display:inline-block");
		attributes.add("padding:1px 3px");
		return attributes;
	}

}
