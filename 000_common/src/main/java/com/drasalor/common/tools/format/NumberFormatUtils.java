package com.drasalor.common.tools.format;

/**
 * Number formats.
 */
public class NumberFormatUtils {

	private NumberFormatUtils() {
	}

	/**
	 * The number written with the letters of the alphabet as digits, counting from 1 like column
	 * names: with "ABC...Z", 1 gives "A", 26 "Z", 27 "AA".
	 */
	public static String toAlphaNumber(int number, String alphabet) {
		int base = alphabet.length();
		StringBuilder sb = new StringBuilder();
		for (int n = number; n > 0; n = (n - 1) / base) {
			sb.insert(0, alphabet.charAt((n - 1) % base));
		}
		return sb.toString();
	}
}
