package com.drasalor.lago.lfc.export.tools.text;

/**
 * The formatting tags a converted text may contain.
 */
public enum HtmlTag {
	BOLD,
	BR,
	ITALIC,
	LI,
	NONBREAKING,
	STRIKETHRU,
	SUBSCRIPT,
	SUPERSCRIPT,
	TABLE,
	TD,
	TR,
	UL,
	UNDERLINE
}
