package com.drasalor.lago.lfc.imagename.tools;

/**
 * A name split by {@link ImageNamingParser#parseName(String)} into its text part and its number part, e.g.
 * "img#12" into "img" and 12. A name without a positive number keeps its whole text and a number of 0 or -1.
 */
public class ParsedStringContainer {

	private final String text;
	private final int number;

	public ParsedStringContainer(String text, int number) {
		this.text = text;
		this.number = number;
	}

	public String getText() {
		return text;
	}

	public int getNumber() {
		return number;
	}
}
