package com.drasalor.common.tools.xtagparser;

/**
 * Character classes of tagged texts.
 */
public class XP_Xtension {

	private XP_Xtension() {
	}

	/** true for characters that end a paragraph */
	public static boolean ISPARACHAR(char ch) {
		return ch == '\r' || ch == '\n' || ch == '\u2029';
	}
}
