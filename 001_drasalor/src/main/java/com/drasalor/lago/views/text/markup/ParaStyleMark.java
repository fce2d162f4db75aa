/*
 * Marks a paragraph-style range, typed PARA_STYLE. It exposes its style name as an HTML attribute
 * and, when cloned, gets its own copy of the font style.
 */
package com.drasalor.lago.views.text.markup;

import java.util.HashMap;
import java.util.Map;

/**
 * Paragraph style mark for model.
 *
 */
public class ParaStyleMark extends StyleMark {

	public ParaStyleMark(int startPos, int length, FontStyleModel fontStyle) {
		super(startPos, length, fontStyle);
	}

	public ParaStyleMark(long id, int startPos, int length, FontStyleModel fontStyle) {
		super(id, startPos, length, fontStyle);
	}

	public ParaStyleMark(int externalId, int startPos, int len, FontStyleModel fontStyle) {
		super(externalId, startPos, len, fontStyle);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.PARA_STYLE;
	}

	@Override
	public Map<String, String> getHtmlAttributes() {
		Map<String, String> attributes = new HashMap<>();
		String styleName = getStyleName();
		// A null style name leaves the map empty instead of storing a null value.
		if (styleName != null) {
			attributes.put("ps-name", styleName);
		}
		return attributes;
	}

	@Override
	public ParaStyleMark clone() throws CloneNotSupportedException {
		// The super clone shares the font style object, so it is replaced with a clone to keep
		// edits to the copy off the original. The font style must be non-null.
		ParaStyleMark copy = (ParaStyleMark) super.clone();
		copy.setFontStyle(this.fontStyle.clone());
		return copy;
	}

}
