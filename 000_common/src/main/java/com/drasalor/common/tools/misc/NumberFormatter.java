/*
 * Formats byte counts with binary units from B to PB, using the decimal separator of the given
 * locale or of the default locale.
 */
package com.drasalor.common.tools.misc;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number display helpers.
 */
public class NumberFormatter {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private NumberFormatter() {
	}

	public static String formatBytesSize(long bytes) {
		return formatBytesSize(bytes, Locale.getDefault());
	}

	/** A byte count with binary unit, e.g. 1536 gives "1.5 KB" (en). */
	public static String formatBytesSize(long bytes, Locale locale) {
		double value = bytes;
		int unit = 0;
		// Divides by 1024 while the absolute value is at least 1024, e.g. 1536 becomes 1.5 KB;
		// values beyond PB stay in PB.
		while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// The pattern "0.#" keeps at most one decimal, e.g. 1000 gives "1000 B".
		return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(locale)).format(value) + " " + UNITS[unit];
	}
}
