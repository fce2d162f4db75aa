package com.drasalor.lago.lfc.blob;

/**
 * Enumeration containing all the PROPER style attributes of an {@link IxStory}. <br />
 * DO NOT CONFUSE THIS WITH {@link IxStyle}.
 */
public enum StoryStyle {
	/*
	 * the elements are a combination of bitflags.
	 */
	FONT_STYLE_NORMAL(0), FONT_STYLE_ITALIC(1), FONT_STYLE_BOLD(2), FONT_STYLE_UNDERLINE(4), FONT_STYLE_OUTLINE(8),
	FONT_STYLE_SHADOW(16), FONT_STYLE_SUPERSCRIPT(32), FONT_STYLE_SUBSCRIPT(64), CHAR_STTRIBUTE_NON_BREAKING(128),
	FONT_STYLE_SUPERIOR(256), FONT_STYLE_STRIKE(512), FONT_STYLE_CAPS(1024), FONT_STYLE_SMALLCAPS(2048),
	FONT_STYLE_WUNDERLINE(4096);
	/**
	 * Every value except NORMAL (0) is a single bit, so styles combine by OR; e.g. BOLD|UNDERLINE
	 * = 6.
	 */
	private final int mask;

	StoryStyle(final int mask) {
		this.mask = mask;
	}

	/**
	 * Returns the bit mask, not the ordinal.
	 */
	public final int getValue() {
		return mask;
	}
}
