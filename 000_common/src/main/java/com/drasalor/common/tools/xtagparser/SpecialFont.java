/*
 * Tells whether a font name starts with one of a fixed set of symbol font names, after trimming
 * and lowercasing. So "Wingdings 2" and " Symbol MT" both count.
 */
package com.drasalor.common.tools.xtagparser;

import java.util.Locale;

/**
 * Fonts whose characters are symbols rather than letters.
 */
public class SpecialFont {

	private static final String[] SYMBOL_FONTS = { "symbol", "zapf dingbats", "zapfdingbats", "itc zapf dingbats", "wingdings",
		"webdings", "dingbats" };

	private SpecialFont() {
	}

	public static boolean isSpecialFont(String font) {
		String f = font.trim().toLowerCase(Locale.ROOT);
		for (String s : SYMBOL_FONTS) {
			if (f.startsWith(s)) {
				return true;
			}
		}
		return false;
	}
}
