package com.drasalor.lago.views.text.markup.parser;

/**
 * The text content of a parsed span, placeholder or table placeholder.
 */
public class Text {

	private final String text;

	public Text(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
