/*
 * Base for the pieces HtmlParser builds from HTML: type holds one of the ELEMENT_ constants, which
 * subclass constructors set and callers switch on to cast elements back, while startPosition and
 * lengthOfText place an element in the rebuilt plain text.
 */
package com.drasalor.lago.views.text.markup.parser;

/**
 * Base class which will associated with a type.
 * 
 */
public class HtmlElement {
	public static final int ELEMENT_SPAN = 0;
	public static final int ELEMENT_BREAK = 1;
	public static final int ELEMENT_TEXT = 2;
	public static final int ELEMENT_PLACEHOLDER = 3;
	public static final int ELEMENT_TABLE_PLACEHOLDER = 4;

	protected int type;
	protected int startPosition = 0;
	protected int lengthOfText = 0;

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getLengthOfText() {
		return lengthOfText;
	}

	public void setLengthOfText(int lengthOfText) {
		this.lengthOfText = lengthOfText;
	}

	/**
	 * Accumulates onto the current length, unlike setLengthOfText.
	 */
	public void addLengthOfText(int lengthOfText) {
		this.lengthOfText = this.lengthOfText + lengthOfText;
	}

	public int getType() {
		return type;
	}

}
