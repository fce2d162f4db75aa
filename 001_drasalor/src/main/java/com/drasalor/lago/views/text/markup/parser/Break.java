package com.drasalor.lago.views.text.markup.parser;

/**
 * A line break inside a paragraph. It always adds exactly one '\n' to the plain text and one
 * position to mark ranges.
 */
public class Break extends HtmlElement {

	/**
	 * A 'Break' element is always treated as an '\n'.
	 */
	public Break() {
		this.type = ELEMENT_BREAK;
	}

	@Override
	public String toString() {
		return "<br>";
	}

}
