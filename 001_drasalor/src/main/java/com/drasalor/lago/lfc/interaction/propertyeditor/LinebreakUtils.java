package com.drasalor.lago.lfc.interaction.propertyeditor;

/**
 * Single-line text controls show line breaks as a symbol; these methods convert between the two.
 */
public final class LinebreakUtils {

	/** Shown in place of a line break. */
	private static final String LINEBREAK_SYMBOL = "\u21B5";

	private LinebreakUtils() {
	}

	/** Replaces each line break (CR LF, CR or LF) with the symbol. */
	public static String replaceSpecialCharsWithSymbols(String text) {
		return text != null ? text.replaceAll("\r\n|\r|\n", LINEBREAK_SYMBOL) : null;
	}

	/** Replaces each symbol with a line break (LF). */
	public static String replaceSymbolsWithSpecialChars(String text) {
		return text != null ? text.replace(LINEBREAK_SYMBOL, "\n") : null;
	}
}
