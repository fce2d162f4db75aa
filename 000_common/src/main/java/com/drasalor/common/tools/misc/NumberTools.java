package com.drasalor.common.tools.misc;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Number parsing that tolerates blanks and bad input (giving 0 or the default), and small
 * number helpers.
 */
public class NumberTools {

	private NumberTools() {
	}

	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	public static int parseInt(String str, int defaultValue) {
		try {
			return str == null ? defaultValue : Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long parseLong(String str) {
		try {
			return str == null ? 0L : Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static short parseShort(String str) {
		return parseShort(str, (short) 0);
	}

	public static short parseShort(String str, short defaultValue) {
		try {
			return str == null ? defaultValue : Short.parseShort(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String str) {
		return parseDouble(str, 0.0);
	}

	/** Parses with "." or "," as decimal separator. */
	public static double parseDouble(String str, double defaultValue) {
		try {
			return str == null ? defaultValue : Double.parseDouble(str.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The leading number of the string (e.g. "42 files" gives 42), or 0. */
	public static Number parseNumber(String str) {
		if (str == null) {
			return 0;
		}
		try {
			Number n = NumberFormat.getNumberInstance(Locale.ROOT).parse(str.trim());
			return n;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** True if both values are equal when rounded to the given number of decimals. */
	public static boolean equalsDoubles(double d1, double d2, int decimals) {
		return Math.abs(d1 - d2) < 0.5 * Math.pow(10, -decimals);
	}

	public static boolean isOdd(int value) {
		return (value & 1) != 0;
	}

	/**
	 * The union of two int arrays, optionally without duplicates (unique) and sorted.
	 */
	public static int[] unionOfArrays(boolean sort, boolean unique, int[] a, int[] b) {
		java.util.stream.IntStream s = java.util.stream.IntStream.concat(java.util.Arrays.stream(a), java.util.Arrays.stream(b));
		if (unique) {
			s = s.distinct();
		}
		if (sort) {
			s = s.sorted();
		}
		return s.toArray();
	}
}
