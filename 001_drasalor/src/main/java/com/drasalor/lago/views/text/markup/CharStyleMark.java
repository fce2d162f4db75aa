/*
 * Marks text formatted with a named character style (type CHAR_STYLE); a clone gets its own copy
 * of the font style.
 */
package com.drasalor.lago.views.text.markup;

/**
 * Character style mark for model.
 */
public class CharStyleMark extends StyleMark {

	public CharStyleMark(int startPos, int length, FontStyleModel fontStyle) {
		super(startPos, length, fontStyle);
	}

	public CharStyleMark(long id, int startPos, int length, FontStyleModel fontStyle) {
		super(id, startPos, length, fontStyle);
	}

	public CharStyleMark(int externalId, int startPos, int len, FontStyleModel fontStyle) {
		super(externalId, startPos, len, fontStyle);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.CHAR_STYLE;
	}

	@Override
	public CharStyleMark clone() throws CloneNotSupportedException {
		CharStyleMark copy = (CharStyleMark) super.clone();
		// The font style is cloned as well, so that changing the copy's style does not change this
		// mark's style.
		copy.setFontStyle(this.fontStyle.clone());
		return copy;
	}
}
