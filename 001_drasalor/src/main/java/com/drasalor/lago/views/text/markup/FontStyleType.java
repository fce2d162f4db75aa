package com.drasalor.lago.views.text.markup;

/**
 * Kind of a font style: a character (text) style or a paragraph style.
 */
public enum FontStyleType {
	Text,
	Paragraph
}
