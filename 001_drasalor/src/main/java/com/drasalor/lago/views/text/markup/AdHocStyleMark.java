package com.drasalor.lago.views.text.markup;

/**
 * Mark for formatting applied without a named style (font size and font attributes only).
 */
public class AdHocStyleMark extends StyleMark {

	public AdHocStyleMark(int startPos, int length, FontStyleModel fontStyle) {
		super(startPos, length, fontStyle);
	}

	public AdHocStyleMark(int externalId, int startPos, int len, FontStyleModel fontStyle) {
		super(externalId, startPos, len, fontStyle);
	}

	@Override
	public MarkType getMarkType() {
		return MarkType.ADHOC_STYLE;
	}

	@Override
	public AdHocStyleMark clone() throws CloneNotSupportedException {
		AdHocStyleMark copy = (AdHocStyleMark) super.clone();
		copy.setFontStyle(this.fontStyle.clone());
		return copy;
	}
}
