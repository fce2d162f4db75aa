package com.drasalor.common.tools.misc;

/**
 * HTML entities of characters.
 */
public class CharacterEntities {

	private CharacterEntities() {
	}

	/** The entity of the character ("&amp;", "&#228;" ...), or null if it needs none. */
	public static String getEntity(char c) {
		switch (c) {
			case '&':
				return "&amp;";
			case '<':
				return "&lt;";
			case '>':
				return "&gt;";
			case '"':
				return "&quot;";
			case '\u00a0':
				return "&nbsp;";
			default:
				return c > 127 ? "&#" + (int) c + ";" : null;
		}
	}
}
