/*
 * Encodes parameter values so they can hold the separators of a key=value&key=value text and
 * characters ISO-8859-1 cannot carry; unEscape reverses escape.
 */
package com.drasalor.common.tools.lfs3;

/**
 * Escapes the values of LagoFS request parameters ("key=value&amp;key=value", sent as ISO-8859-1):
 * '%', '&amp;' and '=' become %25, %26 and %3D, characters beyond ISO-8859-1 %uXXXX.
 */
public class LFSEscape {

	private LFSEscape() {
	}

	/**
	 * Null becomes the empty string. For example "a=b&c" turns into "a%3Db%26c" and the euro sign
	 * U+20AC into "%u20AC"; other characters up to 0xFF pass unchanged.
	 */
	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '%' || c == '&' || c == '=') {
				buf.append('%').append(String.format("%02X", (int) c));
			} else if (c > 0xFF) {
				buf.append("%u").append(String.format("%04X", (int) c));
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * The %u form is tested first and needs five more characters. A '%' too near the end to hold
	 * its digits is copied as it is, and non-hex digits throw NumberFormatException.
	 */
	public static String unEscape(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '%' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				buf.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && i + 2 < text.length()) {
				buf.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				buf.append(c);
				i++;
			}
		}
		return buf.toString();
	}
}
